/*
 * Fills a SIM slot's SMS profile manager with billing profiles, then drives the country and
 * carrier selection screens that pick the current profile. loadTnBProfile picks one source per
 * call: the server when the network is usable, otherwise a cached copy for the SIM operator,
 * otherwise bundled data. Depending on the wrapper config it loads on a background thread or on
 * the caller's thread. buildCountryButtons fills the country menu in name order, and
 * selectOperator turns a chosen country into a current profile plus a layout switch. The static
 * flags (useTnbPromo, deferLoadEnabled, cancelled, forceCarrierSelection, canComeBack,
 * currentLanguageCode) are shared between these steps and the rest of the wrapper.
 */
package com.solsatra.android2d.demounlocker;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;

import java.util.ArrayList;

public class SMSModel
{
    /**
     * Read only in buildCountryButtons once a country is detected: true lists every country except
     * the detected one, false lists only the detected one followed by an "others" button.
     */
    private static boolean pendingFlagB;
    /**
     * When true, a profile whose MNC matches is not auto-selected, and selectOperator falls
     * through after showing the carrier screen so that it sets carrierSelectedFlag.
     */
    public static boolean forceCarrierSelection;
    /**
     * Set only at the end of selectOperator, on the path where carrier selection was forced.
     */
    private static boolean carrierSelectedFlag;
    /**
     * Set to true on every buildCountryButtons call.
     */
    private static boolean adsAvailableFlag;
    public static boolean profileUpdated;
    private static int cachedAltSlot = -1;
    private static int previousLayoutId = -1;
    public static int adsLayoutState;
    public static boolean confirmationShown;
    public static int lastAction;
    public static boolean isSimReady;
    public static SMSProfileManager currentProfile;
    public static EventCallback listener;
    public static int profileSlotIndex = -1;
    public static int currentLayout = -1;
    public static boolean menuShown;
    public static String brandName;
    public static String componentPackage;
    public static String componentClass;
    private static int retryCount;
    public static long lastRequestTime;
    /**
     * Rebuilt on every selectOperator call, so it only holds the profiles of the last country
     * chosen.
     */
    private static ArrayList<SMSProfile> carrierProfiles;
    /**
     * Stays an empty list outside promo mode; in promo mode it holds the country's type-0 promo
     * profiles.
     */
    private static ArrayList<SMSProfile> activeListeners;
    /**
     * Replaced and sorted in place by buildCountryButtons.
     */
    private static ArrayList<SMSCountry> availableCountries;
    public static final Uri MAGICBOX_URI = Uri.parse("content://com.solsatra.android.magicbox");
    public static boolean waitingForProfile = false;
    /**
     * Both server-loading conditions require this to be non-empty, so with the default value
     * profiles never come from the server.
     */
    public static String digpSuffix = "";
    public static boolean canComeBack = false;
    /**
     * Taken from property 14 of the current profile whenever selectOperator picks one, and passed
     * to the locale manager when localization is supported.
     */
    public static String currentLanguageCode = "";
    public static String carrierName = "";
    private static boolean profilesInitialized = false;
    public static boolean firstLaunch = true;
    public static boolean useTnbPromo = false;
    /**
     * When enabled, every fallback to cached or bundled profiles also calls loadProfilesTnC and
     * sets cancelled to true.
     */
    public static boolean deferLoadEnabled = false;
    /**
     * Reset to false before a threaded load starts (only with deferral on), and set to true by any
     * fallback load.
     */
    public static boolean cancelled = false;
    public static boolean isProfileAvailableFlag = false;
    public static boolean scoreSaved = false;
    public static boolean useProfileCache = false;
    public static int attemptCount = 0;
    public static String[] operatorCodes = null;
    public static String[] cheatMccMncCodes = null;
    private ArrayList<Button> buttons;


    /**
     * Loads the SMS profiles for one SIM slot and sets that slot's isReady from a server load.
     * With USE_LOADING_WHEN_DOWNLOAD_DYNAMIC_PROFILE the work runs on the slot's loaderThread and
     * this method returns at once; otherwise it blocks until the load finishes. Exceptions are
     * caught and logged, never rethrown.
     */
    public static void loadTnBProfile(final int slot)
    {
        SMSUtils.log("********* loadTnBProfile() ********* for slot " + slot);
        SMSUtils.log("SMSWrapperConfig.isUseLoadingWhenDownloadDynamicProfile = " + WRAPPER_CONFIG.USE_LOADING_WHEN_DOWNLOAD_DYNAMIC_PROFILE);

        // A slot without SIM info loads nothing; the later getSimOperator() calls depend on this
        // check having passed.
        if (Start.model.getSimDeviceInfoFormSlot(slot) == null)
            return;


        // In promo mode the map and texts are initialised on the calling thread, before any
        // loading starts.
        if (useTnbPromo)
        {
            SMSUtils.log("Init map profile and texts in initProfile");

            Start.model.getSMSProfileManagerFormSlot(slot).initProfileMap();
            Start.model.getSMSProfileManagerFormSlot(slot).initProfileTexts();
        }
        if (WRAPPER_CONFIG.USE_LOADING_WHEN_DOWNLOAD_DYNAMIC_PROFILE)
        {
            // Cancels a download that is still running, so the join below does not wait for it to
            // finish.
            if (Start.model.getSMSProfileListFormSlot(slot).getXPlayer() != null && Start.model.getSMSProfileListFormSlot(slot).getXPlayer().isRunning())
            {
                Start.model.getSMSProfileListFormSlot(slot).getXPlayer().cancel();
            }
            if (Start.model.getSMSProfileListFormSlot(slot).loaderThread != null && Start.model.getSMSProfileListFormSlot(slot).loaderThread != null)
            {
                try
                {
                    // Waits for the previous loader of this slot to end, so two threads never
                    // write the same manager at once; interruption and other exceptions are
                    // ignored.
                    Start.model.getSMSProfileListFormSlot(slot).loaderThread.join();
                }
                catch (Exception ex)
                {
                }
            }
            if (deferLoadEnabled)
                cancelled = false;
            // Set before the thread starts and cleared at the end of run(), so isLoading is true
            // for the whole time the load is in flight.
            Start.model.getSMSProfileListFormSlot(slot).isLoading = true;
            Start.model.getSMSProfileListFormSlot(slot).loaderThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        SMSUtils.log("loadTnBProfile Creating device instance in initProfile");
                        SMSUtils.log("loadTnBProfile Creating xplayer instance slotID= " + slot);
                        Start.model.getSMSProfileListFormSlot(slot).createXPlayer();
                        ConnectivityManager cm = (ConnectivityManager) Start.instance.getSystemService(Start.CONNECTIVITY_SERVICE);
                        cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        SMSUtils.log("1 loadTnBProfile set s_loadProfilesSuccess false on initProfile ");

                        // Cleared first so that isReady only becomes true through a successful
                        // loadProfilesFromServer; the cache and data branches below do not assign
                        // it.
                        Start.model.getSMSProfileManagerFormSlot(slot).isReady = false;

                        // SIM states 1 and 0 fall back to the cached or bundled profiles
                        if (UtilsWrapper.hasConnectivity()
                                && Start.model.hasFastConnection()
                                && !Start.model.isAirplaneModeOn(Start.instance.getApplicationContext())
                                && !(Start.model.getSimDeviceInfoFormSlot(slot) != null && Start.model.getSimDeviceInfoFormSlot(slot).getSimState() == 1)
                                && !(Start.model.getSimDeviceInfoFormSlot(slot) != null && Start.model.getSimDeviceInfoFormSlot(slot).getSimState() == 0)
                                && digpSuffix != null && !digpSuffix.equalsIgnoreCase(""))
                        {
                            // Reached only when there is connectivity, a fast connection, no
                            // airplane mode, a SIM state other than 0 or 1, and a non-empty
                            // digpSuffix.
                            Start.model.getSMSProfileManagerFormSlot(slot).isReady = Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesFromServer(Start.model.getSMSProfileListFormSlot(slot).getXPlayer());
                            SMSUtils.log("1 loadTnBProfile set s_loadProfilesSuccess 2 " + Start.model.getSMSProfileManagerFormSlot(slot).isReady);
                        }
                        else if (Start.model.isProfileCached(Start.model.getSimDeviceInfoFormSlot(slot).getSimOperator()))
                        {
                            // With deferral on, the terms are loaded before the cached profiles;
                            // in the bundled-data branch the order is reversed.
                            if (deferLoadEnabled)
                            {
                                cancelled = true;
                                Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesTnC();
                            }

                            Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesFromCache();
                        }
                        else
                        {
                            // Neither a usable network nor a cache entry for the SIM operator: the
                            // profiles shipped with the app are used.
                            Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesFromData();
                            if (deferLoadEnabled)
                            {
                                cancelled = true;
                                Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesTnC();
                            }
                        }

                    }
                    catch (Exception ex)
                    {
                        SMSUtils.log("1 *********** loadTnBProfile() Exception: " + ex);
                    }
                    // Runs after the catch, so a failed load still clears isLoading.
                    Start.model.getSMSProfileListFormSlot(slot).isLoading = false;
                }
            });
            Start.model.getSMSProfileListFormSlot(slot).loaderThread.start();
        }
        else
        {
            // Inline variant: the same source choice, but on the caller's thread, with
            // createXPlayer called after isReady is cleared.
            try
            {
                SMSUtils.log("loadTnBProfile Creating device instance in initProfile ");
                ConnectivityManager cm = (ConnectivityManager) Start.instance.getSystemService(Start.CONNECTIVITY_SERVICE);
                cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                SMSUtils.log("2 loadTnBProfile set s_loadProfilesSuccess false on initProfile ");
                Start.model.getSMSProfileManagerFormSlot(slot).isReady = false;
                SMSUtils.log("loadTnBProfile Creating xplayer instance in initProfile slotID= " + slot);
                Start.model.getSMSProfileListFormSlot(slot).createXPlayer();
                // SIM states 1 and 0 fall back to the cached or bundled profiles
                if (UtilsWrapper.hasConnectivity()
                        && !Start.model.isAirplaneModeOn(Start.instance.getApplicationContext())
                        && !(Start.model.getSimDeviceInfoFormSlot(slot) != null && Start.model.getSimDeviceInfoFormSlot(slot).getSimState() == 1)
                        && !(Start.model.getSimDeviceInfoFormSlot(slot) != null && Start.model.getSimDeviceInfoFormSlot(slot).getSimState() == 0)
                        && digpSuffix != null && !digpSuffix.equalsIgnoreCase("")
                        && Start.model.hasFastConnection())
                {
                    // With scoreSaved set, the silent dynamic load is started and profiles are
                    // then taken from the cache or bundled data straight away; isReady is not
                    // assigned on this path.
                    if (scoreSaved)
                    {
                        Start.model.LoadDynamicProfileInSilent(slot);
                        if (Start.model.isProfileCached(Start.model.getSimDeviceInfoFormSlot(slot).getSimOperator()))
                        {
                            if (deferLoadEnabled)
                            {
                                cancelled = true;
                                Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesTnC();
                            }
                            Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesFromCache();
                        }
                        else
                        {
                            Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesFromData();
                            if (deferLoadEnabled)
                            {
                                cancelled = true;
                                Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesTnC();
                            }
                        }
                    }
                    else
                    {
                        // Without scoreSaved, the server result decides isReady, as in the
                        // threaded variant.
                        Start.model.getSMSProfileManagerFormSlot(slot).isReady = Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesFromServer(Start.model.getSMSProfileListFormSlot(slot).getXPlayer());
                        SMSUtils.log("2 loadTnBProfile set s_loadProfilesSuccess 2 " + Start.model.getSMSProfileManagerFormSlot(slot).isReady);
                    }
                }
                else if (Start.model.isProfileCached(Start.model.getSimDeviceInfoFormSlot(slot).getSimOperator()))
                {
                    // Offline, or a SIM state of 0 or 1: the cached profiles are used, with terms
                    // loaded first if deferral is on.
                    if (deferLoadEnabled)
                    {
                        cancelled = true;
                        Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesTnC();
                    }
                    Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesFromCache();
                }
                else
                {
                    // Offline with no cache entry: bundled data, then the terms if deferral is on.
                    Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesFromData();
                    if (deferLoadEnabled)
                    {
                        cancelled = true;
                        Start.model.getSMSProfileManagerFormSlot(slot).loadProfilesTnC();
                    }
                }

            }

            catch (Exception ex)
            {
                // The stack trace is printed here, while the threaded variant logs only the
                // exception text.
                SMSUtils.log("2 *********** loadTnBProfile() Exception: ");
                ex.printStackTrace();
            }
        }

    }


    /**
     * Fills the country menu with one styled button per available country except "International",
     * sorted by name. A detected country narrows the list according to pendingFlagB. It then shows
     * or hides the "other countries" button.
     */
    private void buildCountryButtons()
    {
        adsAvailableFlag = true;

        LinearLayout menuCardList = (LinearLayout) Start.instance.findViewById(R.id.menu_country_selection);
        SMSCountry selectedCountry = null;
        // Detection is attempted only when the resource flag is on and SMS.igpAction is not 4;
        // otherwise selectedCountry stays null and every country is listed.
        if (Start.instance.getResources().getBoolean(R.integer.showMoreCountriesWhenAutoDetected))
        {
            if (SMS.igpAction != 4)
            {
                selectedCountry = findSelectedProfile();
            }
        }

        availableCountries = getAvaiableCountries();

        //////////////////////////////////////////////////////////////////////
        // sort countries
        int SIZE = availableCountries.size();
        SMSCountry temp;
        int i, j;
        // Exchange sort in place, ascending by String.compareTo, which is case-sensitive. For
        // example Peru, Chile, Brazil becomes Chile, Peru, Brazil, then Brazil, Peru, Chile, and
        // finally Brazil, Chile, Peru.
        for (i = 0; i < SIZE - 1; i++)
        {
            for (j = i + 1; j < SIZE; j++)
            {
                if (availableCountries.get(i).getCountryName().compareTo(availableCountries.get(j).getCountryName()) > 0)
                {
                    temp = availableCountries.get(i);
                    availableCountries.set(i, availableCountries.get(j));
                    availableCountries.set(j, temp);
                }
            }
        }
        ////////////////////////////////////////////////////////////////////////
        int childCount = 0;
        // "International" (any case) gets no button of its own, but its presence can keep the
        // other-countries button visible.
        boolean hasInternational = false;
        for (SMSCountry country : availableCountries)
        {
            if (country.getCountryName().equalsIgnoreCase("International"))
            {
                hasInternational = true;
            }
            else
            {
                SMSUtils.log(" country.getCountryName() = " + country.getCountryName());
                Button b = (Button) Start.instance.getLayoutInflater().inflate(R.layout.button_styled, menuCardList, false);
                b.setText(country.getCountryName());
                // Ids are offset by childCount, the number of views added so far, so the first
                // added button gets 0x1545 and each later one the next value.
                b.setId(0x1545 + childCount);
                // The tag carries the SMSCountry itself, so the click handler can recover which
                // country was pressed.
                b.setTag(country);
                b.setOnClickListener(this.clickListener);

                // Detected country with pendingFlagB: the detected country's button is dropped and
                // all others are listed.
                if (selectedCountry != null && pendingFlagB)
                {
                    if (!country.equals(selectedCountry))
                    {
                        menuCardList.addView(b, childCount++);
                    }
                }
                else if (selectedCountry != null && !pendingFlagB)
                {
                    // only the detected country is listed, followed by an "others" entry
                    if (country.equals(selectedCountry))
                    {
                        // The detected button is added, and the "others" button (id 222) goes
                        // directly after it.
                        menuCardList.addView(b, childCount++);

                        b = (Button) Start.instance.getLayoutInflater().inflate(R.layout.button_styled, menuCardList, false);
                        b.setText(Start.instance.getString(R.string.MENUITEM_OTHERS));
                        b.setId(222);
                        b.setOnClickListener(this.clickListener);
                        menuCardList.addView(b, childCount++);
                    }
                }
                else
                {
                    // Nothing detected: every non-International country is listed.
                    menuCardList.addView(b, childCount++);
                }

            }
        }
        // The other-countries button is kept (added to getButtons()) only when the full list is
        // shown and either the WAP option is enabled or an International entry exists; otherwise
        // it is hidden.
        if (((selectedCountry != null && pendingFlagB) || selectedCountry == null)
                && (Start.instance.getResources().getBoolean(R.integer.useWAPOptionInCountrySelection) || hasInternational))
        {
            getButtons().add((Button) Start.instance.findViewById(R.id.button_other_countries));
        }
        else
        {
            ((Button) Start.instance.findViewById(R.id.button_other_countries)).setVisibility(View.GONE);
        }
    }


    /**
     * Turns a chosen country into a current profile. It auto-selects a profile when the MNC
     * matches or only one profile exists, otherwise it shows the carrier selection screen.
     * Depending on the profile it opens the buy menu or the WAP store. canComeBack is true only
     * when the buy menu was shown.
     */
    private void selectOperator(SMSCountry country)
    {
        // A country without profiles goes straight to the WAP store, with no change to the current
        // profile.
        if (country.getProfiles() == null)
        {
            openWapStore();
            return;
        }

        canComeBack = false;
        boolean hasProfileSelected = false;
        ArrayList<SMSProfile> profiles = Start.model.getSMSProfileManagerFormCurrentSlot().getProfilesList2();
        carrierProfiles = new ArrayList<SMSProfile>();
        activeListeners = new ArrayList<SMSProfile>();

        carrierProfiles.clear();
        // Outside promo mode the profiles are filtered by country equality; in promo mode the list
        // for the current profile type and the type-0 list are fetched by country code.
        if (!useTnbPromo)
        {
            for (final SMSProfile p : profiles)
            {
                if (p.getCountry().equals(country))
                    carrierProfiles.add(p);
            }
        }
        else
        {
            carrierProfiles = Start.model.getSMSProfileManagerFormCurrentSlot().getPromoProfilesListFromCountry(country.getCountryCode(), SMSProfileManager.getProfileType());
            activeListeners = Start.model.getSMSProfileManagerFormCurrentSlot().getPromoProfilesListFromCountry(country.getCountryCode(), 0);
            SMSUtils.log("Select Operator CurrentProfile In List");
            for (SMSProfile m : carrierProfiles)
                SMSUtils.log("p ID =" + m.getProperty(0));
        }

        // The first profile whose property 3 passes checkMNC wins, so the order of carrierProfiles
        // decides between several matches; forceCarrierSelection disables this auto-pick.
        for (final SMSProfile p : carrierProfiles)
        {
            if (checkMNC(p.getProperty(3)) && !forceCarrierSelection)
            {
                SMSUtils.log(" setCurrentProfile at selectOperator 1 ");

                Start.model.getSMSProfileManagerFormCurrentSlot().setCurrentProfile2(p);

                // Read after setCurrentProfile2, so the language comes from the profile that was
                // just chosen.
                currentLanguageCode = getCurrentProfileProperty(14, 0);

                if (WRAPPER_CONFIG.I_SUPPORT_LOCALIZATION)
                    SMSLocaleManager.restoreWrapperLocalization(currentLanguageCode);

                this.setLayout(R.layout.layout_sms_buy_menu);

                canComeBack = true;
                hasProfileSelected = true;
                break;
            }
        }
        if (!hasProfileSelected)
        {
            boolean profileready = Start.model.getSMSProfileManagerFormCurrentSlot().isReady;
            // Several candidates and no MNC match: the user picks the carrier on its own screen.
            if (carrierProfiles.size() > 1)
            {
                this.setLayout(R.layout.layout_carrier_selection);
                this.fixCarrierButtons(country);
                if (!forceCarrierSelection)
                {
                    return;
                }
            }
            else
            {
                // A single candidate is auto-selected when lastAction is 0 or less, or when its
                // MNC is missing or starts with "*", provided the network operator string is
                // non-empty.
                String mnc = carrierProfiles.get(0).getProperty(3);
                if ((lastAction <= 0 || mnc == null || mnc.startsWith("*"))
                        && getSimDeviceInfoFormCurrentSlot().getNetworkOperator() != null
                        && !getSimDeviceInfoFormCurrentSlot().getNetworkOperator().equalsIgnoreCase(""))
                {
                    SMSUtils.log(" setCurrentProfile at selectOperator 2 ");
                    Start.model.getSMSProfileManagerFormCurrentSlot().setCurrentProfile2(carrierProfiles.get(0));

                    currentLanguageCode = getCurrentProfileProperty(14, 0);
                    // A WAP-type profile opens the store instead of the SMS buy menu, and
                    // canComeBack stays false.
                    if (checkWapProfile(carrierProfiles.get(0)))
                    {
                        openWapStore();
                    }
                    else
                    {
                        SMSUtils.log(" setCurrentProfile at selectOperator 3 ");
                        Start.model.getSMSProfileManagerFormCurrentSlot().setCurrentProfile2(carrierProfiles.get(0));
                        if (activeListeners != null && activeListeners.size() > 0)
                        {
                            // Only in promo mode can activeListeners be non-empty; its first entry
                            // becomes the standard profile.
                            Start.model.getSMSProfileManagerFormCurrentSlot().setStandardProfile(activeListeners.get(0));
                        }
                        currentLanguageCode = getCurrentProfileProperty(14, 0);
                        this.setLayout(R.layout.layout_sms_buy_menu);
                        canComeBack = true;
                    }
                    // Localization is restored on both the WAP and buy-menu paths before
                    // returning.
                    if (WRAPPER_CONFIG.I_SUPPORT_LOCALIZATION)
                        SMSLocaleManager.restoreWrapperLocalization(currentLanguageCode);
                    return;
                }
                // A single candidate that fails the auto-select test is still shown on the carrier
                // screen.
                this.setLayout(R.layout.layout_carrier_selection);
                this.fixCarrierButtons(country);
                if (!forceCarrierSelection)
                {
                    return;
                }
            }
            // Reached only with forceCarrierSelection set, after the carrier screen has been
            // shown.
            carrierSelectedFlag = true;
        }
    }
}
