/*
 * Builds the screens of the SMS unlock purchase and loads per-slot DIGP profile data in the
 * background. fixCarrierButtons turns the carrier profiles of the current SIM slot into a column
 * of buttons. updateCostWarning fills in the cost warning and promo price for the chosen profile,
 * and chooseCountry is its fallback when no profile is selected: it shows the country picker or
 * opens the WAP store. The loaders walk simProfilesMap, which must be filled first, and run one
 * worker thread per slot. Nearly all state is static and reached through Start.model and
 * Start.instance, so the UI methods need the activity and the slot maps to be set up beforehand.
 */
package com.solsatra.android2d.demounlocker;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SMSModel {
    /**
     * Set by chooseCountry to the only available country when the list holds exactly one entry.
     */
    private static SMSCountry cachedState;
    private static boolean adPaused;
    private static boolean carrierSelectedFlag;
    private static boolean statusFlag;
    private static int cachedAltSlot = -1;
    public static SMSProfileManager profileManager;
    public static SMSLocaleManager localeManager;
    public static SMSSession session;
    public static int selectionIndex = -1;
    public static int previousSelectionIndex = -1;
    public static boolean initialized;
    public static String statusMessage;
    public static String statusCode;
    public static long lastUpdateTime;
    /**
     * Keys are SIM slot numbers stored as strings; the loaders parse each one with
     * Integer.parseInt, and a null map makes them log a message and return without loading.
     */
    public static HashMap<String, SMSProfileList> simProfilesMap;
    /**
     * When null, fixCarrierButtons shows the country selection layout instead of building carrier
     * buttons.
     */
    private static ArrayList<SMSProfile> carrierProfiles;
    /**
     * Filled lazily by chooseCountry and kept once it is non-null, so later calls reuse the first
     * list fetched.
     */
    private static ArrayList<SMSCountry> availableCountries;
    public static final Uri MAGICBOX_URI = Uri.parse("content://magicbox.provider.example");
    /**
     * A null or empty value sends loadDIGPProfileInPromoBuild down its offline branch (cache or
     * embedded data) even when a network is available.
     */
    public static String digpSuffix = "";
    /**
     * Reset to false at the start of each slot load; only the result of the plain online-feed
     * branch can set it to true.
     */
    public static boolean digpCached = false;
    public static String currentGameLanguage = "";
    public static String lastMessage = "";
    public static boolean wapFlowActive = false;
    private static boolean layoutReady = false;
    public static boolean soundEnabled = true;
    public static boolean purchaseInProgress = false;
    public static boolean digpFlow = false;
    /**
     * Selects the operator-list branch of fixCarrierButtons, turns on promo pricing in
     * updateCostWarning and the Thai price rewrite in loadCacheProfile, and gates all work in the
     * DIGP loader thread.
     */
    public static boolean useTnbPromo = false;
    public static boolean isPromoState = false;
    public static boolean USE_BLUE_DESIGN = false;
    public static boolean isUnlocked = false;
    /**
     * When true, the DIGP loader does a silent online load and then reads from cache or embedded
     * data, instead of recording the online result in digpCached.
     */
    public static boolean scoreSaved = false;
    public static boolean isTestMode = false;
    public static int retryCount = 0;
    public static int currentSimSlot = 0;
    public static String[] simSlotKeys = null;
    private ArrayList<Button> buttons;

    private void fixCarrierButtons(SMSCountry country) {
        SMSUtils.log(" fixCarrierButtons ");
        // With no carrier profiles there is nothing to list, so the country picker is shown
        // instead.
        if (SMSModel.carrierProfiles == null) {
            setLayout(R.layout.layout_country_selection);
        } else {
            LinearLayout linearLayout = (LinearLayout) Start.instance
                    .findViewById(R.id.menu_carrier_selection);
            // Clearing the container first keeps repeated calls from stacking a second set of
            // buttons under the old ones.
            linearLayout.removeAllViews();
            ArrayList<Button> carrierButtonList = new ArrayList<>();
            int carrier_buttons_it = 0;
            // Counts only buttons actually kept, so ids stay consecutive from 2245 even when
            // duplicates are skipped.
            int count_buttons = 0;
            int k;
            if (!useTnbPromo) {
                for (SMSProfile prof : SMSModel.carrierProfiles) {
                    Button carrier_button = (Button) Start.instance
                            .getLayoutInflater().inflate(R.layout.button_styled,
                                    linearLayout, false);

                    // Field 3 holds the carrier name text, which may end in a '<' suffix or pack
                    // several names into one string.
                    String carrierName = prof.getString(3);
                    SMSUtils.log(" carrier " + carrierName);

                    // Example: "*Alpha<~Beta<" yields two buttons: at i=0 '*' the scan stops at
                    // '<' (index 6), giving "Alpha"; at i=7 '~' it stops at index 12, giving
                    // "Beta".
                    if ((carrierName != null) && carrierName.startsWith("*")) {
                        // several carriers packed in one name, each starting with '~' or '*' and ending at '<'
                        int i = 0;
                        for (; i < carrierName.length(); i++) {
                            if ((carrierName.charAt(i) == '~')
                                    || carrierName.charAt(i) == '*') {
                                Button carrier_button2 = (Button) Start.instance
                                        .getLayoutInflater().inflate(
                                                R.layout.button_styled,
                                                linearLayout, false);
                                int j = i;
                                // Each name must be followed by a '<' somewhere later in the
                                // string, because this scan has no length bound.
                                while (carrierName.charAt(j) != '<') {
                                    j++;
                                }

                                String substr = carrierName.substring(i + 1, j);
                                boolean varf = false;
                                // Names are compared ignoring case, so "Beta" and "BETA" from any
                                // profile produce only one button, and the first profile seen
                                // keeps it.
                                for (Button btn : carrierButtonList) {
                                    String txtButton = (String) btn.getText();
                                    if (txtButton.equalsIgnoreCase(substr)) {
                                        varf = true;
                                        break;
                                    }
                                }
                                if (!varf) {
                                    carrier_button2.setText(substr);
                                    carrier_button2
                                            .setId(2245 + count_buttons);
                                    // Every name unpacked from one profile carries that same
                                    // profile as its tag, so the click listener resolves each of
                                    // them to the same profile.
                                    carrier_button2.setTag(prof);
                                    carrier_button2
                                            .setOnClickListener(clickListener);
                                    carrierButtonList.add(carrier_button2);
                                    count_buttons++;
                                }
                            }
                        }
                    } else {
                        if (carrierName != null) {
                            // Keeps only the text before the first '<': "Gamma<x" becomes "Gamma",
                            // and a name without '<' is used whole.
                            int op_id = carrierName.indexOf('<');
                            if (op_id != -1) {
                                carrierName = carrierName
                                        .substring(0, op_id);
                            }
                            boolean varf = false;
                            for (Button btn : carrierButtonList) {
                                String txtButton = (String) btn.getText();
                                if (txtButton.equalsIgnoreCase(carrierName)) {
                                    varf = true;
                                    break;
                                }
                            }
                            if (!varf) {
                                carrier_button.setText(carrierName);
                                carrier_button
                                        .setId(2245 + count_buttons);
                                carrier_button.setTag(prof);
                                carrier_button.setOnClickListener(clickListener);
                                carrierButtonList.add(carrier_button);
                                count_buttons++;
                            }
                        }
                    }
                }

            } else {
                // In promo mode the buttons come from the profile manager's carrier list, with
                // each entry formatted as "name|id".
                ArrayList<String> operators;

                // The lookup key is the country passed in; failing that, the current profile's
                // country; failing that, the SIM operator code passed in its place.
                if (country != null) {
                    operators = Start.model.getSMSProfileManagerFormCurrentSlot()
                            .getCarriersNameInCountry(country.getName(),
                                    Start.model.getSMSProfileManagerFormCurrentSlot()
                                            .getProfileType());
                } else {
                    if (Start.model.getSMSProfileManagerFormCurrentSlot()
                            .getCurrentProfile() != null) {
                        operators = Start.model.getSMSProfileManagerFormCurrentSlot()
                                .getCarriersNameInCountry(
                                        Start.model.getSMSProfileManagerFormCurrentSlot()
                                                .getCurrentProfile().getCountry().getName(),
                                        Start.model.getSMSProfileManagerFormCurrentSlot()
                                                .getProfileType());
                    } else {
                        operators = Start.model.getSMSProfileManagerFormCurrentSlot()
                                .getCarriersNameInCountry(
                                        Start.model.getSimDeviceInfoFormCurrentSlot()
                                                .getOperatorCode(),
                                        Start.model.getSMSProfileManagerFormCurrentSlot()
                                                .getProfileType());
                    }
                }

                int carrier_buttons_it1 = 0;
                for (String operator : operators) {
                    Button carrier_button = (Button) Start.instance
                            .getLayoutInflater().inflate(R.layout.button_styled,
                                    linearLayout, false);
                    SMSUtils.log(" carrier name and ID " + operator);

                    // Every entry must contain a '|'; for example "Name|42" gives name "Name" and
                    // id "42".
                    String name = operator.split("\\|")[0];
                    String id = operator.split("\\|")[1];
                    SMSUtils.log(" carrier name= " + name + " ID= " + id);

                    boolean varf = false;
                    for (Button btn : carrierButtonList) {
                        String txtButton = (String) btn.getText();
                        if (txtButton.equalsIgnoreCase(name)) {
                            varf = true;
                            break;
                        }
                    }
                    if (!varf) {
                        carrier_button.setText(name);
                        carrier_button.setId(2245
                                + carrier_buttons_it1);
                        // The tag is the profile found by id, so clicking the button selects that
                        // profile and not the whole carrier list.
                        carrier_button.setTag(Start.model
                                .getSMSProfileManagerFormCurrentSlot()
                                .getProfileById(id));
                        carrier_button.setOnClickListener(clickListener);
                        carrierButtonList.add(carrier_button);
                        carrier_buttons_it1++;
                    }
                }
            }

            Button carrier_button = (Button) Start.instance
                    .getLayoutInflater().inflate(R.layout.button_styled,
                            linearLayout, false);
            carrier_button.setText(Start.instance
                    .getString(R.string.MENUITEM_OTHER_OPERATORS));
            // The fixed id 333 lies outside the range from 2245 used by carrier buttons, so the
            // listener can tell this button apart.
            carrier_button.setId(333);
            carrier_button.setOnClickListener(clickListener);
            carrierButtonList.add(carrier_button);

            // move the "other operators" button to the end of the list
            int size = carrierButtonList.size();
            // The button is located by comparing its text with the localized "other operators"
            // string and then swapped with the last entry.
            int p = -1;
            for (k = 0; k < size; k++) {
                String txtButton =
                        (String) carrierButtonList.get(k).getText();
                if (txtButton
                        .equals(Start.instance.getResources().getString(
                                R.string.MENUITEM_OTHER_OPERATORS))) {
                    p = k;
                    break;
                }
            }
            if (p != -1) {
                Button btn = carrierButtonList.get(p);
                carrierButtonList
                        .set(p, carrierButtonList.get(size - 1));
                carrierButtonList.set(size - 1, btn);
            }

            // inject listeners and add all buttons to carriers list
            for (Button btn : carrierButtonList) {
                // The listener is set again on every button, including the "other operators" one,
                // before each is added at the next index so list order becomes display order.
                btn.setOnClickListener(clickListener);
                linearLayout.addView(btn, carrier_buttons_it);
                carrier_buttons_it++;
            }
        }
    }

    private void updateCostWarning() {
        SMSUtils.log(" useTnBPromo " + SMSModel.useTnbPromo
                + "  isPromoState " + SMSModel.isPromoState);

        // With no current profile there is no price to show, so control passes to the country
        // selection flow.
        if (Start.model.getSMSProfileManagerFormCurrentSlot()
                .getCurrentProfile() == null) {
            chooseCountry();
        } else {
            TextView cost_warning = (TextView) Start.instance
                    .findViewById(R.id.textView_cost_warning);
            TextView cost_warning_india_region = (TextView) Start.instance
                    .findViewById(R.id.textView_cost_warning_India_region);

            String price_point = getPricePoint();
            // In promo mode a Denmark profile takes its price text from a different pair of
            // profile properties than getPricePoint.
            if (useTnbPromo) {
                if (getCurrentProfileProperty(2)
                        .equalsIgnoreCase("Denmark")) {
                    price_point = getCurrentProfileProperty(14, 12);
                }
            }
            // The text is set when promo is off, or when a promo profile is in Denmark or Sri
            // Lanka with a non-null price; otherwise the warning is hidden.
            if (!useTnbPromo
                    || (useTnbPromo
                    && (getCurrentProfileProperty(2).equalsIgnoreCase(
                    "Denmark") || getCurrentProfileProperty(2)
                    .equalsIgnoreCase("Sri Lanka")) && price_point != null)) {
                cost_warning.setText(Html.fromHtml(price_point));
            } else {
                cost_warning.setVisibility(View.GONE);
            }

            String currentProfileProperty = getCurrentProfileProperty(15);
            // In the blue design, a profile whose property 15 is "45" has its warning hidden.
            if (SMSModel.USE_BLUE_DESIGN) {
                if (currentProfileProperty.equals("45")) {
                    cost_warning.setVisibility(View.GONE);
                }
            }

            // These lines run on every path after the checks above, so the warning ends up visible
            // with the price_point text and the India-region warning ends up hidden.
            cost_warning.setText(Html.fromHtml(price_point));
            cost_warning.setVisibility(View.VISIBLE);
            cost_warning_india_region.setVisibility(View.GONE);

            if (useTnbPromo) {
                // Promo pricing needs a standard profile to compare with; without one the purchase
                // moves to the WAP store.
                if (Start.model.getSMSProfileManagerFormCurrentSlot()
                        .getStandardProfile() == null) {
                    SMSUtils.log(
                            "Start.s_SMSModel.getSMSProfileManagerFormCurrentSlot().getStandardProfile() == null");
                    openWapStore();
                } else {
                    Button getGameButton = (Button) Start.instance
                            .findViewById(R.id.button_get_the_game_confirmed);
                    String title = Start.instance
                            .getString(R.string.MENUITEM_BUY_FULL_VERSION);

                    String formattedPriceStandard =
                            Start.model
                                    .getSMSProfileManagerFormCurrentSlot()
                                    .getStandardProfile().getString(4);
                    // The button title is the localized buy label, then a newline, then the
                    // standard price, for example "Buy\n" + standard price.
                    String titleWithPrice = title + "\n"
                            + formattedPriceStandard;

                    String formattedPricePromo = Start.model
                            .getSMSProfileManagerFormCurrentSlot()
                            .getCurrentProfile().getString(4);
                    SMSUtils.log(" formattedPriceStandard = "
                            + formattedPriceStandard
                            + "  formattedPricePromo "
                            + formattedPricePromo);

                    SMSProfile curProf = null;

                    // While SMS.wrapperPending is set, the WAP and DIGP check uses the second
                    // backup profile instead of the current one.
                    if (SMS.wrapperPending) {
                        curProf = Start.model
                                .getSMSProfileManagerFormCurrentSlot()
                                .getSecondBackupProfile();
                    } else {
                        curProf = Start.model
                                .getSMSProfileManagerFormCurrentSlot()
                                .getCurrentProfile();
                    }

                    // The standard and promo prices are shown on the buy button only when the
                    // chosen profile is not a WAP profile and the DIGP flow is off.
                    if (!checkWapProfile(curProf) && !SMSModel.digpFlow) {
                        setPromoPrice(getGameButton, titleWithPrice,
                                formattedPriceStandard, formattedPricePromo);
                    }
                }
            }
        }
    }

    private void chooseCountry() {
        // The country list is fetched once and cached in the static field for later calls.
        if (SMSModel.availableCountries == null) {
            SMSModel.availableCountries = SMSModel.getAvaiableCountries();
        }

        // No country data at all means SMS purchase cannot go on, so the WAP store is opened.
        if (SMSModel.availableCountries == null) {
            openWapStore();
            return;
        }

        // Several countries require a choice by the user; a non-null list must hold at least one
        // entry, because the single-country path reads index 0.
        if (SMSModel.availableCountries.size() > 1) {
            setLayout(R.layout.layout_country_selection);
            return;
        }
        // With a single country the picker is skipped: that country is cached in cachedState and
        // passed straight to operator selection.
        cachedState = SMSModel.availableCountries.get(0);
        selectOperator(SMSModel.availableCountries.get(0));
    }

    /**
     * Uses the SIM serial of currentSimSlot, so each SIM card has its own cached DIGP profile
     * entry.
     */
    public static String loadCacheDIGPProfileForPromoBuild() {
        return SMSModel.loadCacheDIGPProfileForPromoBuild(SMSModel
                .getSimDeviceInfoFormSlot(SMSModel.currentSimSlot)
                .getSimSerial());
    }

    /**
     * The preference key is the fixed prefix followed directly by the SIM serial.
     */
    public static String loadCacheDIGPProfileForPromoBuild(String simSerial) {
        return SMSUtils
                .getPreferenceString("PREFERENCES_CACHED_DIGP_PROFILE_FOR_PROMO_BUILD"
                        + simSerial);
    }

    /**
     * Reads the cached profile text stored under the fixed prefix plus the given key.
     */
    public static String loadCacheProfile(String key) {
        String profile = SMSUtils
                .getPreferenceString("PREFERENCES_CACHED_PROFILE" + key);
        // Only for a Thai game language in a promo build, every occurrence of that literal in the
        // cached text is replaced with "THB"; a missing preference must not reach this line as
        // null.
        if (SMSModel.currentGameLanguage.equalsIgnoreCase("TH")
                && SMSModel.useTnbPromo) {
            profile = profile.replaceAll("บาท", "THB");
        }

        return profile;
    }

    public static void loadDIGPProfileInPromoBuild() {
        if (SMSModel.simProfilesMap == null) {
            SMSUtils
                    .log("loadDIGPProfileInPromoBuild(): mapSimProfilesMap is null, are you calling initSimCardValues first?");
            return;
        }

        // Starts a load for every known slot; a slot key that is not a number makes parseInt throw
        // and stops the loop.
        Iterator iterator = SMSModel.simProfilesMap.keySet().iterator();
        while (iterator.hasNext()) {
            int slotId = Integer.parseInt((String) iterator.next());
            SMSUtils.log("loadDIGPProfileInPromoBuild slotID= " + slotId);
            SMSModel.loadDIGPProfileInPromoBuild(slotId);
        }
    }

    public static void loadDIGPProfileInPromoBuild(final int slotID) {
        SMSUtils.log("********* loadDIGPProfileInPromoBuild() ********* slotID= "
                + slotID);
        SMSUtils.log("Current mXPlayerForDIGP = "
                + Start.model.getSMSProfileListFormSlot(slotID)
                .getXPlayer());
        // The slot's xplayer is activated only when it exists and reports itself as active.
        if (Start.model.getSMSProfileListFormSlot(slotID).getXPlayer() != null
                && Start.model.getSMSProfileListFormSlot(slotID)
                .getXPlayer().isActive()) {
            Start.model.getSMSProfileListFormSlot(slotID).getXPlayer()
                    .activate();
        }

        // wait for a previous load of this slot to finish
        if (Start.model.getSMSProfileListFormSlot(slotID).loadThread != null
                && Start.model.getSMSProfileListFormSlot(slotID).loadThread != null) {
            try {
                Start.model.getSMSProfileListFormSlot(slotID).loadThread
                        .join();
            } catch (Exception e) {
            }
        }

        // loadRunning is set before the thread is created and cleared at the end of run even after
        // an exception, so anything polling the flag sees the load finish.
        Start.model.getSMSProfileListFormSlot(slotID).loadRunning = true;
        Start.model.getSMSProfileListFormSlot(slotID).loadThread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Outside promo builds the thread does nothing except clear
                            // loadRunning.
                            if (SMSModel.useTnbPromo) {
                                SMSUtils
                                        .log("loadDIGPProfileInPromoBuild Creating device instance");
                                SMSUtils
                                        .log("loadDIGPProfileInPromoBuild Creating xplayer instance");
                                Start.model
                                        .getSMSProfileListFormSlot(slotID)
                                        .reload();
                                ((ConnectivityManager) Start.instance
                                        .getSystemService("connectivity")).getNetworkInfo(1);
                                // Cleared before loading so a failed or offline load never leaves
                                // an older success in place.
                                SMSModel.digpCached = false;
                                // No connectivity, airplane mode, SIM status 1 or 0, an empty
                                // digpSuffix or a slow connection all select local data: the
                                // cached DIGP profile if one exists for the slot, otherwise the
                                // embedded one.
                                if (!UtilsWrapper.hasConnectivity()
                                        || SMSModel.isAirplaneModeOn(Start.instance
                                        .getApplicationContext())
                                        || (SMSModel.getSimDeviceInfoFormSlot(slotID) != null && SMSModel
                                        .getSimDeviceInfoFormSlot(slotID)
                                        .getSimStatus() == 1)
                                        || (SMSModel.getSimDeviceInfoFormSlot(slotID) != null && SMSModel
                                        .getSimDeviceInfoFormSlot(slotID)
                                        .getSimStatus() == 0)
                                        || SMSModel.digpSuffix == null
                                        || SMSModel.digpSuffix.equalsIgnoreCase("")
                                        || !SMSModel.hasFastConnection()) {
                                    if (!SMSModel
                                            .isDIGPProfileCachedForPromoBuild(slotID)) {
                                        Start.model
                                                .getSMSProfileManagerFormSlot(
                                                        slotID)
                                                .loadDigpFromEmbedded();
                                    } else {
                                        Start.model
                                                .getSMSProfileManagerFormSlot(
                                                        slotID)
                                                .loadDigpFromCache();
                                    }
                                } else if (SMSModel.scoreSaved) {
                                    Start.model
                                            .getSMSProfileManagerFormSlot(
                                                    slotID)
                                            .loadDigpFromOnlineFeedSilently(
                                                    Start.model
                                                            .getSMSProfileListFormSlot(
                                                                    slotID)
                                                            .getXPlayer());
                                    if (SMSModel
                                            .isDIGPProfileCachedForPromoBuild(slotID)) {
                                        Start.model
                                                .getSMSProfileManagerFormSlot(
                                                        slotID)
                                                .loadDigpFromCache();
                                    } else {
                                        Start.model
                                                .getSMSProfileManagerFormSlot(
                                                        slotID)
                                                .loadDigpFromEmbedded();
                                    }
                                } else {
                                    // Otherwise the online feed's boolean result is stored as the
                                    // overall success flag.
                                    SMSModel.digpCached = Start.model
                                            .getSMSProfileManagerFormSlot(
                                                    slotID)
                                            .loadDigpFromOnlineFeed(
                                                    Start.model
                                                            .getSMSProfileListFormSlot(
                                                                    slotID)
                                                            .getXPlayer());
                                    SMSUtils
                                            .log("loadDIGPProfileInPromoBuild s_loadDIGPProfilesForPromoBuilSuccess "
                                                    + SMSModel.digpCached);
                                }
                            }
                        } catch (Exception e) {
                            SMSUtils
                                    .log(" *********** loadDIGPProfileInPromoBuild() Exception: "
                                            + e);
                        }
                        Start.model.getSMSProfileListFormSlot(slotID).loadRunning = false;
                    }
                });
        // The thread is stored on the slot before it starts, so a later call for the same slot can
        // find it and join it.
        Start.model.getSMSProfileListFormSlot(slotID).loadThread.start();
    }

    /**
     * Runs the single-slot TnB profile load for each slot in simProfilesMap, pausing 10 ms between
     * slots; a null map is logged and nothing is loaded.
     */
    public static void loadTnBProfile() {
        if (SMSModel.simProfilesMap == null) {
            SMSUtils
                    .log("loadTnBProfile(): mapSimProfilesMap is null, are you calling initSimCardValues first?");
            return;
        }

        new ArrayList<>();
        Iterator iterator = SMSModel.simProfilesMap.keySet().iterator();
        while (iterator.hasNext()) {
            // Slot keys are parsed as integers here too, so each key must be a numeric string.
            int slotId = Integer.parseInt((String) iterator.next());
            SMSUtils.log("loadTnBProfile slotID= " + slotId);
            SMSModel.loadTnBProfile(slotId);

            try {
                Thread.sleep(10L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
