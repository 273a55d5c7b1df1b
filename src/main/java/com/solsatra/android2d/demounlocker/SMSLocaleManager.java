/*
 * Chooses and applies the language used by the unlock screens. All state is held in static fields:
 * the device locale captured when the single instance is first built, the current selection, and
 * the last locale pushed into resources. The Activity stored by the latest getInstance call is
 * what setLocaleToSystem updates, so getInstance must run before any apply. Language codes come
 * from the SMS profiles through getLanguageList and become sorted buttons in
 * createLanguageButtons. A click is turned back into a locale by selectLanguageById, which also
 * saves the choice to preferences so that restoreWrapperLocalization can reuse it.
 */
package com.solsatra.android2d.demounlocker;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.Button;

import com.solsatra.android.GloftROLP.R;

import java.util.ArrayList;
import java.util.Locale;

public class SMSLocaleManager
{
  /**
   * Default locale read when the instance is first built; getSystemLocale and setWrapperLanguage
   * can overwrite it later.
   */
  private static Locale mOriginalLocale;
  /**
   * Last locale handed to updateConfiguration. It stays null until the first apply, so the first
   * call never takes the same-language early return.
   */
  private static Locale mAppliedLocale;
  /**
   * Language currently chosen for the screens, either picked by the user, read back from
   * preferences, or derived from the system or SIM.
   */
  private static Locale mSelectedLocale;
  private static SMSLocaleManager instance;
  private static Activity activity;
  /**
   * Buttons from the last createLanguageButtons call; selectLanguageById searches only these, so
   * it needs that call to have run first.
   */
  private static ArrayList<Button> languageButtons;
  
  private SMSLocaleManager()
  {
    SMSUtils.log("****************** SMSLocaleManager() ******************");
    mOriginalLocale = Locale.getDefault();
    SMSUtils.log("****************** mOriginalLocale.getLanguage() : " + mOriginalLocale.getLanguage());
    SMSUtils.log("****************** mOriginalLocale.getCountry() : " + mOriginalLocale.getCountry());
  }
  
  /**
   * Replaces the stored Activity on every call, even when the instance already exists, so later
   * locale updates target the most recent caller.
   */
  public static SMSLocaleManager getInstance(Activity activity)
  {
    SMSLocaleManager.activity = activity;
    if (instance == null) {
      instance = new SMSLocaleManager();
    }
    return instance;
  }
  
  public static SMSLocaleManager getInstance(Start activity)
  {
    return getInstance((Activity)activity);
  }
  
  /**
   * Merges the language codes of every profile into one lowercase list with no duplicates, kept in
   * first-seen order. Some codes are widened into fixed groups: a profile whose value at (0,0) is
   * "12" yields EN, ZH and ZT, and a first code of VS/VI, ID/IN or BR/BP is replaced by that pair.
   * Example: profiles ["FR","EN"] and ["BP"] give fr, en, br, bp.
   */
  public static ArrayList<String> getLanguageList(ArrayList<SMSProfile> smsProfileArray)
  {
    ArrayList<String> vLanguages = new ArrayList();
    
    String logLanguage = "";
    for (SMSProfile profilesList : smsProfileArray)
    {
      String[] languages = profilesList.getKeys(14);
      if (profilesList.getProperty(0, 0).equalsIgnoreCase("12")) {
        languages = new String[] { "EN", "ZH", "ZT" };
      }
      if ((languages[0].equalsIgnoreCase("VS")) || (languages[0].equalsIgnoreCase("VI"))) {
        languages = new String[] { "VI", "VS" };
      }
      if ((languages[0].equalsIgnoreCase("ID")) || (languages[0].equalsIgnoreCase("IN"))) {
        languages = new String[] { "ID", "IN" };
      }
      if ((languages[0].equalsIgnoreCase("BR")) || (languages[0].equalsIgnoreCase("BP"))) {
        languages = new String[] { "BR", "BP" };
      }
      for (int i = 0; i < languages.length; i++) {
        // The duplicate test uses the lowercased code, so "EN" and "en" from different profiles
        // are added once.
        if (!vLanguages.contains(languages[i].toLowerCase()))
        {
          logLanguage = logLanguage + " " + languages[i];
          vLanguages.add(languages[i].toLowerCase());
        }
      }
    }
    SMSUtils.log("SMSLanguage list " + logLanguage);
    
    return vLanguages;
  }
  
  public static Locale getSystemLocale()
  {
    // Also overwrites the remembered original locale with the current default.
    return mOriginalLocale = Locale.getDefault();
  }
  
  /**
   * Lookup order: do nothing in the digp flow; reapply an existing selection; if the current
   * profile is enabled and an SMS was already sent, use the saved preference; otherwise derive a
   * locale from the system (or the SIM) and save it.
   */
  public static void restoreWrapperLocalization()
  {
    if (SMSModel.digpFlow) {
      return;
    }
    if (mSelectedLocale != null)
    {
      Locale loc = mSelectedLocale;
      setLocaleToSystem(loc);
    }
    else if ((SMSModel.getSMSProfileManagerFormCurrentSlot().isReady) && (SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)))
    {
      // The Locale constructor lowercases the language, so the saved code ends up lowercase
      // despite toUpperCase.
      mSelectedLocale = new Locale(SMSUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE").toUpperCase());
      Locale loc = new Locale(mSelectedLocale.getLanguage().toUpperCase());
      setLocaleToSystem(mSelectedLocale);
    }
    else
    {
      mSelectedLocale = getSystemLocale();
      SMSUtils.log(" mSelectedLocale " + mSelectedLocale.getLanguage());
      SMSUtils.log(" SMSWrapperConfig.detectLanguageBySim " + SMSWrapperConfig.detectLanguageBySim);
      // System pt_BR and zh_TW are mapped to the custom codes br and ZT, matching the BR and ZT
      // codes that getLanguageList produces.
      if ((mSelectedLocale.getLanguage().equalsIgnoreCase("PT")) && 
        (mSelectedLocale.getCountry().equalsIgnoreCase("BR"))) {
        mSelectedLocale = new Locale("br");
      }
      if ((mSelectedLocale.getLanguage().equalsIgnoreCase("ZH")) && 
        (mSelectedLocale.getCountry().equalsIgnoreCase("TW"))) {
        mSelectedLocale = new Locale("ZT");
      }
      SMSUtils.log("SMSModel.getCurrentLanguage() " + SMSModel.getCurrentLanguage());
      // When SIM detection is on, the SIM language replaces everything derived above, including
      // the BR and ZT mappings.
      if (SMSWrapperConfig.detectLanguageBySim) {
        mSelectedLocale = new Locale(SMSModel.getCurrentLanguage());
      }
      Locale locWrapper = new Locale(mSelectedLocale.getLanguage().toUpperCase());
      setLocaleToSystem(mSelectedLocale);
      SMSUtils.log("Save wrapper language in restoreWrapperLocalization: " + mSelectedLocale.getLanguage().toLowerCase());
      // Saved lowercase so the sent-SMS branch above can restore the same language on a later
      // call.
      SMSUtils.setPreference("PREFERENCES_SELECTED_LANGUAGE", mSelectedLocale.getLanguage().toLowerCase());
    }
  }
  
  public static void restoreWrapperLocalization(String language) {}
  
  /**
   * Skips the update when a locale has been applied before and the Activity's current
   * configuration has exactly the same language string (a case-sensitive match). A locale with an
   * empty language is ignored. Otherwise it records the locale, sets the JVM default, and updates
   * the base context's resources. Any exception is logged rather than thrown.
   */
  private static void setLocaleToSystem(Locale locale)
  {
    SMSUtils.log("SMSLocaleManager.setLocaleToSystem(" + locale.getLanguage() + ")");
    if ((mAppliedLocale != null) && (activity.getResources().getConfiguration().locale.getLanguage().equals(locale.getLanguage()))) {
      return;
    }
    if ((locale != null) && ((locale == null) || (!locale.getLanguage().equalsIgnoreCase(""))))
    {
      try
      {
        mAppliedLocale = locale;
        Locale.setDefault(locale);
        
        Configuration config = new Configuration();
        config.locale = locale;
        SMSUtils.log("SMSLocaleManager.setLocaleToSystem Update Config");
        if (activity.getBaseContext() != null) {
          activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
        }
      }
      catch (Exception ex)
      {
        SMSUtils.log(ex);
      }
    }
  }
  
  /**
   * Keeps the original country with the new language. For example, "EN" on a de_DE device gives
   * en_DE.
   */
  public static void setWrapperLanguage(String language)
  {
    if (mOriginalLocale == null) {
      mOriginalLocale = Locale.getDefault();
    }
    mSelectedLocale = new Locale(language.toLowerCase(), mOriginalLocale.getCountry());
    setLocaleToSystem(mSelectedLocale);
  }
  
  /**
   * Inflates one styled button per language that has a string resource named after its code (for
   * example "fr"). Codes without such a resource are logged and skipped without using up an ID, so
   * the IDs stay consecutive from the fixed base. The buttons are then reordered by their visible
   * names, so list order no longer follows ID order.
   */
  public ArrayList<Button> createLanguageButtons(ViewGroup group)
  {
    SMSModel model = Start.model;ArrayList<String> LanguageList = getLanguageList(SMSModel.getSMSProfileManagerFormCurrentSlot().getProfilesList());
    
    languageButtons = new ArrayList();
    int id = 0;
    for (String language : LanguageList) {
      if (language != null)
      {
        Button newButton = (Button)Start.instance.getLayoutInflater().inflate(R.layout.button_styled, group, false);
        
        newButton.setId(912873 + id);
        
        // getIdentifier returns 0 when no string resource has that name, which is the skip case
        // below.
        int resourceInt = activity.getResources().getIdentifier(language, "string", activity.getPackageName());
        if (resourceInt == 0)
        {
          SMSUtils.log("Start: Language name not found: " + language);
        }
        else
        {
          newButton.setText(activity.getString(resourceInt));
          // The tag holds the lowercase code; selectLanguageById builds the locale from it.
          newButton.setTag(language);
          languageButtons.add(newButton);
          id++;
        }
      }
    }
    // Sort the buttons by their displayed language name
    Button first;
    Button second;
    // Each pair i<j is compared and swapped when out of order, so after pass i, slot i holds the
    // alphabetically smallest remaining name. The comparison ignores case.
    for (int i = 0; i < languageButtons.size() - 1; i++) {
      for (int j = i + 1; j < languageButtons.size(); j++)
      {
        first = (Button)languageButtons.get(i);
        second = (Button)languageButtons.get(j);
        // The text is cast to String because it was set from getString.
        if (((String)first.getText()).compareToIgnoreCase((String)second.getText()) > 0)
        {
          Button aux = (Button)languageButtons.get(i);
          languageButtons.set(i, languageButtons.get(j));
          languageButtons.set(j, aux);
        }
      }
    }
    return languageButtons;
  }
  
  public Locale getOriginalLocale()
  {
    return mOriginalLocale;
  }
  
  /**
   * Reapplies the current selection; does nothing when no language has been selected yet.
   */
  public void applySelectedLocale()
  {
    if (mSelectedLocale != null) {
      SMSUtils.log("mSelectedLocale.getLanguage().toLowerCase() = " + mSelectedLocale.getLanguage().toLowerCase());
    }
    if (mSelectedLocale != null)
    {
      Locale loc = mSelectedLocale;
      setLocaleToSystem(loc);
    }
  }
  
  /**
   * Reapplies the locale captured at construction, or the one last refreshed by getSystemLocale or
   * setWrapperLanguage.
   */
  public void restoreDefaultLocale()
  {
    SMSUtils.log(" restoreLocalizationDefault ");
    if (mOriginalLocale != null)
    {
      Locale loc = mOriginalLocale;
      setLocaleToSystem(loc);
    }
  }
  
  public void reset() {}
  
  /**
   * IDs below the base, or beyond base plus the button count, return false at once. Otherwise the
   * button with that ID supplies its tag as the new locale, which is applied and saved to
   * preferences in lowercase. Returns false when no button matches.
   */
  public boolean selectLanguageById(int id)
  {
    if ((id < 912873) || (id > 912873 + languageButtons.size())) {
      return false;
    }
    for (Button button : languageButtons) {
      if (button.getId() == id)
      {
        mSelectedLocale = new Locale(button.getTag().toString());
        Locale locWrapper = new Locale(button.getTag().toString());
        setLocaleToSystem(mSelectedLocale);
        SMSUtils.log("Save wrapper language in setLocal: " + mSelectedLocale.getLanguage().toLowerCase());
        SMSUtils.setPreference("PREFERENCES_SELECTED_LANGUAGE", mSelectedLocale.getLanguage().toLowerCase());
        return true;
      }
    }
    return false;
  }
}
