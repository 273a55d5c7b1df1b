/*
 * Keeps the purchase profiles used to unlock the game by SMS or other delivery types, loading them
 * from a server feed, from a response cached per MCC/MNC, or from embedded text resources, and
 * tracks which profile is current for the SIM's network. Online loaders send a request through an
 * SMSXPlayer and poll until it finishes. When the request fails or returns nothing, they fall back
 * to the cache and then to the embedded 'profiles' text. Embedded lines are ';'-separated fields
 * parsed into SMSProfile properties, filtered by the DefaultProfiles list and matched against the
 * device's MCC/MNC. A 'profilesMap' resource maps each MCC to operator sections that list
 * standard, promo and glclub profile IDs. setDevice must run before any loader or getter, and the
 * loaders must run before lookups that read mapProfiles, profileMap or profileTexts2.
 */
package com.solsatra.android2d.demounlocker;

import android.telephony.TelephonyManager;

import com.solsatra.android.GloftROLP.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class SMSProfileManager {
    /**
     * Supplies SIM state, MCC and MNC; every loader, cache key and SIM check reads it, so it must
     * be set through setDevice first.
     */
    private SMSDevice device;
    /**
     * Maps profile ID (property 0) to profile. Every loader replaces the whole map: the online and
     * dynamic paths leave exactly one entry, the embedded path one entry per accepted line. It
     * stays null until the first load.
     */
    private HashMap<String, SMSProfile> mapProfiles;
    /**
     * Maps each MCC to the whole 'profilesMap' line listing that country's operators; filled by
     * loadProfilesMap and read by every map-based ID lookup.
     */
    private HashMap<String, String> profileMap;
    /**
     * Maps profile ID to its raw 'profileTexts' line with every '|' removed; getProfileText fills
     * it on first use.
     */
    private HashMap<String, String> profileTexts;
    /**
     * Maps profile ID to its per-language terms and buy-screen texts from 'profilesTnC'. The
     * lookups end at entry "0", so that entry must exist once loadProfilesTnC has run.
     */
    private HashMap<String, ProfileTexts> profileTexts2;
    /**
     * Holds the SMSXPlayer from the last online request; the online loaders' fallbacks read the
     * device's MCC/MNC through it.
     */
    private SMSXPlayer player;
    /**
     * Endpoint for every DIGP request and for profile requests when the promo build flag is off.
     */
    public static String profileUrl = "https://secure.publisher.example/android/unlock/android_2d.php";
    /**
     * Replaces profileUrl for profile requests when Start.model.useTnbPromo is true; DIGP requests
     * never use it.
     */
    public static String promoProfileUrl = "https://secure.publisher.example/android/unlock/android_2d_pp.php";
    /**
     * Profile used for purchase. Only setCurrentProfile assigns it, and that call also persists
     * its ID, currency and price.
     */
    private SMSProfile currentProfile;
    /**
     * Standard, promo and glclub profiles come from parse types 0, 1 and 2 of a server response,
     * or, in a promo build fed by embedded data, from the profile map through initTempProfiles.
     */
    private SMSProfile standardProfile = null;
    private SMSProfile promoProfile = null;
    private SMSProfile glclubProfile = null;
    private SMSProfile digpProfile = null;
    /**
     * Filled from parse type 3 only when SMSModel.fallbackEnabled is set; its fields are also
     * copied into Wallet statics.
     */
    private SMSProfile walletProfile = null;
    /**
     * Backup profiles change only through their setters, which ignore null, so a backup once set
     * cannot be cleared.
     */
    private SMSProfile backupProfile = null;
    private SMSProfile secondBackupProfile = null;
    public boolean isReady = false;
    /**
     * Cleared at the start of loadProfilesFromCache and set only when it completes, so it stays
     * false if that method returns early for a missing profile list; an online load that succeeds
     * also clears it.
     */
    public boolean isLoaded = false;

    /**
     * Returns 1 only when the promo build flag and the promo state are both true; for example,
     * useTnbPromo true with isPromoState false gives 0.
     */
    public static int getProfileType() {
        return (!Start.model.useTnbPromo || !Start.model.isPromoState) ? 0 : 1;
    }

    /**
     * Treats null, empty, the literal text "null" and whitespace-only text as invalid: "  " trims
     * to empty and returns true, while " x " returns false.
     */
    static boolean isInfoInvalid(String str) {
        if (str == null || str.length() == 0 || str.equals("null") || str.trim().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * A profile has a delivery type when property 6 is present, not empty and not the text "null"
     * in any letter case; getProfileTextType uses this to choose "psms" over "http".
     */
    public static boolean isProfileHaveDeliveryType(SMSProfile p) {
        if (p == null || p.getProperty(6) == null || p.getProperty(6).equalsIgnoreCase("")
                || p.getProperty(6).equalsIgnoreCase("null")) {
            return false;
        }
        return true;
    }

    /**
     * Case-insensitive membership test of Needle among the delim-separated parts of Hay. delim is
     * a regular expression, so '|' must be passed escaped: ("208|310", "310", "\\|") splits into
     * "208" and "310" and returns true. Any null argument returns false.
     */
    public static boolean is_ContainString(String Hay, String Needle,
            String delim) {
        int idx = -1;
        if (Hay == null || Needle == null || delim == null) {
            return false;
        }

        String mnc_s[] = Hay.split(delim);
        // String.split drops trailing empty parts, so the array is empty only when Hay consists
        // solely of delimiters, such as "||"; then the whole Hay is compared with Needle.
        if (mnc_s == null || mnc_s.length == 0) {

            return Hay.equalsIgnoreCase(Needle);
        }

        for (int i = 0; i < mnc_s.length; i++) {
            if (mnc_s[i].equalsIgnoreCase(Needle)) {
                idx = i;
                break;
            }
        }
        if (idx >= 0) {
            return true;
        }
        return false;

    }

    /**
     * Sets SMSModel.digpCached before parsing the cached text for the device's
     * MCC/MNC. If parsing yields null, setDIGPProfile ignores it and the previous DIGP profile
     * stays.
     */
    public void loadDIGPFromCacheProfile() {
        SMSUtils.log("********* SMSProfileManager: loadDIGPFromCacheProfile from cached *********");
        SMSModel.digpCached = true;
        setDIGPProfile(SMSUtils.parseXmlDIGPProfile(
                SMSModel.loadCacheDIGPProfileForPromoBuild(device.getSimOperator())));
    }

    /**
     * Matches the embedded DIGP lines against the device's own MCC and MNC.
     */
    public boolean loadDIGPFromOfflineFeed() {
        return loadDIGPFromOfflineFeedByMccMnc(device.getMcc(), device.getMnc());
    }

    /**
     * Scans the embedded 'profiles' lines and makes the first accepted line matching mcc/mnc the
     * DIGP profile, returning true. It returns false when no line matches, and also returns true
     * when the resource cannot be read, so true does not prove a profile was set.
     */
    public boolean loadDIGPFromOfflineFeedByMccMnc(String mcc, String mnc) {
        SMSUtils.log("********* SMSProfileManager: loadDIGPFromOfflineFeed from data *********");
        String[] profiles = SMSUtils.readTextFile("profiles", "UTF-8", "\n");
        if (profiles == null) {
            SMSUtils.log("profilesis null");
            return true;
        }
        String[] defaultProfile = SMSUtils.readTextFile("DefaultProfiles", "UTF-8", ";");

        for (int i = 0; i < profiles.length; ++i) {
            int location = 0;
            SMSProfile digp = null;

            // The profile ID is the text before the first ';'; a line with no ';' makes substring
            // throw.
            int q1 = profiles[i].indexOf(";", 0);
            String profile_id = profiles[i].substring(0, q1);
            boolean isDefaultProfile = false;
            // Check whether current profile(SMSProfileId) is on
            // default profile list.
            if (defaultProfile.length == 1 && defaultProfile[0].equals("0")) {
                isDefaultProfile = true;
            } else {
                for (int j = 0; j < defaultProfile.length; ++j) {
                    if (defaultProfile[j].equals(profile_id)) {
                        isDefaultProfile = true;
                        break;
                    }
                }
            }
            if (!isDefaultProfile) {
                continue;
            }

            // Walks 17 ';'-terminated fields: location is set to the next ';', the field is the
            // text before it, and location++ steps past it. For "12;A;B;..." field 0 is "12" (end
            // at 2, next start 3) and field 1 is "A". A line with fewer than 17 terminators makes
            // substring throw.
            for (int index = 0; index < 17; index++) {
                int TmpLocation = location;
                location = profiles[i].indexOf(";", location);
                String str = profiles[i].substring(TmpLocation, location);
                if (index == 0) {
                    digp = new SMSProfile(str);
                } else if (index == 2) {
                    String crName;
                    String crMcc;
                    String crMnc;
                    String crProcessor;
                    String crSmartMatrix;
                    // Field 2 is "name(mcc:mnc:processor:matrix)". For "Op(208:01:P1:SM)" this
                    // gives name "Op", mcc "208", mnc "01" (always two characters), processor "P1"
                    // and matrix "SM". Without '(' the whole field is the name and the other four
                    // parts are null.
                    int pindex = str.indexOf('(');
                    if (pindex != -1) {
                        int vindex = str.indexOf(':', pindex);
                        crName = str.substring(0, pindex);
                        crMcc = str.substring(pindex + 1, vindex);
                        int reindex = vindex + 1;
                        crMnc = str.substring(reindex, reindex + 2);
                        int processorStart = str.indexOf(':', reindex) + 1;
                        int ueindex = str.indexOf(':', processorStart);
                        if (ueindex != -1) {
                            crProcessor = str.substring(processorStart, ueindex);
                            ueindex++;
                            crSmartMatrix = str.substring(ueindex, str.indexOf(')', ueindex));
                        } else {
                            crProcessor = null;
                            crSmartMatrix = null;
                        }
                    } else {
                        crName = str;
                        crMnc = null;
                        crProcessor = null;
                        crSmartMatrix = null;
                        crMcc = null;
                    }
                    digp.setProperty(2, new String[] { crName, crMcc, crMnc, crProcessor, crSmartMatrix });
                    // These counters increase for every accepted line carrying the exact marker
                    // text, before the MCC/MNC match is checked, so lines that later fail to match
                    // still count and repeated loads keep adding.
                    if (str.equals("s_isTurkey(90:TR)"))
                        SMSModel.profileSlotIndex++;
                    if (str.equals("s_isSFR(33:FR)"))
                        SMS.optionCode++;
                } else if (index == 6) {
                    // Each accepted line with delivery type "WAP" increments SMSModel.attemptCount
                    // as it is parsed.
                    if (str.equals("WAP")) {
                        SMSModel.attemptCount++;
                    }
                    digp.setProperty(6, str);
                } else if (index == 14) {
                    // Field 14 holds "||"-separated segments. The first is "[lang]text" and feeds
                    // slots 0 and 1; the following ones fill slots 2 to 6. For
                    // "[en]Buy||Terms||a||b||c||d" the slots are en, Buy, Terms, a, b, c, d.
                    String str_temp = profiles[i].substring(TmpLocation, location);
                    String[] strings = { "", "", "", "", "", "", "" };
                    int index_1 = 0;
                    // Fields never contain ';' because they end at one, so the loop runs while
                    // index_1 is inside the text; an empty field skips the loop and leaves all
                    // seven slots as "".
                    while (str_temp.indexOf(";", index_1) != -1
                            || index_1 < str_temp.length()) {
                        q1 = str_temp.indexOf("||", index_1);
                        String str1_temp;
                        if (q1 >= 0) {
                            str1_temp = str_temp.substring(index_1, q1);
                        } else {
                            str1_temp = str_temp.substring(index_1);
                        }
                        int q = str1_temp.indexOf('[');
                        if (q != -1) {
                            int q1_1 = str1_temp.indexOf(']', q);
                            strings[0] = str1_temp.substring(q + 1, q1_1);
                            strings[1] = str1_temp.substring(q1_1 + 1, str1_temp.length());
                        }
                        if (q1 == -1)
                            break;
                        int start = q1 + 2;
                        q1 = str_temp.indexOf("||", start);
                        if (q1 < 0) {
                            strings[2] = str_temp.substring(start);
                            break;
                        }
                        strings[2] = str_temp.substring(start, q1);

                        start = q1 + 2;
                        q1 = str_temp.indexOf("||", start);
                        if (q1 < 0) {
                            strings[3] = str_temp.substring(start);
                            break;
                        }
                        strings[3] = str_temp.substring(start, q1);

                        start = q1 + 2;
                        q1 = str_temp.indexOf("||", start);
                        if (q1 < 0) {
                            strings[4] = str_temp.substring(start);
                            break;
                        }
                        strings[4] = str_temp.substring(start, q1);

                        start = q1 + 2;
                        q1 = str_temp.indexOf("||", start);
                        if (q1 < 0) {
                            strings[5] = str_temp.substring(start);
                            break;
                        }
                        strings[5] = str_temp.substring(start, q1);

                        // index_1 moves to the segment that fills slot 6. If another "||" follows,
                        // the loop restarts there, and later segments are parsed again into slots
                        // from 2 upward, overwriting earlier values.
                        start = q1 + 2;
                        index_1 = start;
                        q1 = str_temp.indexOf("||", start);
                        if (q1 < 0) {
                            strings[6] = str_temp.substring(start);
                            break;
                        }
                        strings[6] = str_temp.substring(start, q1);
                    }
                    digp.setProperty(14, strings);
                } else {
                    digp.setProperty(index, str);
                }
                location++;
            }
            // A line is chosen only when mcc is in the operator's '|'-separated MCC list and
            // SMSModel.checkMCCMNC accepts mcc/mnc against property 3; the first such line ends
            // the scan.
            String mccMncList = digp.getProperty(3);
            if (digp.getCurrentSmsEntry().getTitle() != null
                    && is_ContainString(digp.getCurrentSmsEntry().getTitle(), mcc, "\\|")
                    && SMSModel.checkMCCMNC(mccMncList, mcc, mnc)) {
                setDIGPProfile(digp);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when the server returned a non-empty response, which is parsed, made the
     * DIGP profile and cached for the device's MCC/MNC. Every failure falls back to the cache or
     * the embedded feed and returns false, even when that fallback sets a profile.
     */
    public boolean loadDIGPFromOnlineFeed(SMSXPlayer xplayer) {
        try {
            SMSUtils.log("********* loadDIGPFromOnlineFeed: from server *********");
            this.player = xplayer;
            SMSUtils.log("********* loadDIGPFromOnlineFeed: send profile request");
            xplayer.sendProfileRequest(profileUrl, true);
            SMSUtils.log("********* loadDIGPFromOnlineFeed: Profile request sent");
            // Polls every 10 ms until the request finishes, so the calling thread stays blocked
            // for the whole request.
            while (xplayer.isRequestPending()) {
                Thread.sleep(10);
            }
            if (xplayer.getRequest().isError()) {
                SMSUtils.log(" ********* loadDIGPFromOnlineFeed: Error when get online feed " + xplayer);
                SMSUtils.log(" ********* loadDIGPFromOnlineFeed: Use embeed profile");
                // The fallback order is the cached response for this MCC/MNC first, and the
                // embedded lines only when nothing is cached.
                if (SMSModel.isDIGPProfileCachedForPromoBuild(device.getSimOperator())) {
                    loadDIGPFromCacheProfile();
                } else {
                    loadDIGPFromOfflineFeed();
                }
                return false;
            }
            String response = xplayer.getResponse();
            SMSUtils.log(" ********* loadDIGPFromOnlineFeed: response = ");
            if (response != null && response.length() >= 1) {
                SMSUtils.log("3 ********* loadDIGPFromOnlineFeed: parse response");
                SMSProfile profile = SMSUtils.parseXmlDIGPProfile(response);
                // When an SMS was sent but the game is not unlocked, and the demo has not started
                // or the glclub is unavailable, the embedded DIGP profile is loaded first. The
                // online profile then replaces it unless parsing returned null, which
                // setDIGPProfile ignores.
                if (SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)
                        && !SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")
                        && (!SMSModel.demoStarted || !SMSModel.isGLClubAvailable())) {
                    SMSModel.isDemoTimerStarted = true;
                    loadDIGPFromOfflineFeed();
                }
                setDIGPProfile(profile);
                // The raw response is cached even when parsing yielded null, so a later cache load
                // parses the same text again.
                SMSModel.saveCacheDIGPProfileForPromoBuild(response, device.getSimOperator());
                return true;
            }
            if (SMSModel.isDIGPProfileCachedForPromoBuild(device.getSimOperator())) {
                loadDIGPFromCacheProfile();
            } else {
                loadDIGPFromOfflineFeed();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            SMSUtils.log("4 ********* loadDIGPFromOnlineFeed: parse response");
            // Unlike loadDIGPFromCacheProfile, this path leaves SMSModel.digpCached
            // unchanged.
            if (SMSModel.isDIGPProfileCachedForPromoBuild(device.getSimOperator())) {
                setDIGPProfile(SMSUtils.parseXmlDIGPProfile(
                        SMSModel.loadCacheDIGPProfileForPromoBuild(device.getSimOperator())));
            } else {
                loadDIGPFromOfflineFeed();
            }
            return false;
        }
    }

    /**
     * Only refreshes the cached DIGP response for the device's MCC/MNC: it never changes the DIGP
     * profile and has no fallback. It returns true only when a non-empty response was cached.
     */
    public boolean loadDIGPFromOnlineFeedForSilentMode(SMSXPlayer xplayer) {
        try {
            SMSUtils.log("********* loadDIGPFromOnlineFeedForSilentMode: from server *********");
            this.player = xplayer;
            SMSUtils.log("********* loadDIGPFromOnlineFeedForSilentMode: send profile request");
            xplayer.sendProfileRequest(profileUrl, true);
            SMSUtils.log("********* loadDIGPFromOnlineFeedForSilentMode: Profile request sent");
            while (xplayer.isRequestPending()) {
                Thread.sleep(10);
            }
            if (xplayer.getRequest().isError()) {
                SMSUtils.log(" ********* loadDIGPFromOnlineFeedForSilentMode: Error when get online feed " + xplayer);
                SMSUtils.log(" ********* loadDIGPFromOnlineFeedForSilentMode: Use embeed profile");
                return false;
            }
            String response = xplayer.getResponse();
            SMSUtils.log(" ********* loadDIGPFromOnlineFeedForSilentMode: response = ");
            if (response != null && response.length() >= 1) {
                SMSUtils.log("3 ********* loadDIGPFromOnlineFeedForSilentMode: parse response");
                SMSModel.saveCacheDIGPProfileForPromoBuild(response, device.getSimOperator());
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fetches the profile feed and only caches it; no profile is parsed or made current. A request
     * error shows up here only as a null or empty response, which returns false.
     */
    public boolean loadDynamicProfilesInSilentMode(SMSXPlayer xplayer) {
        // With deferred loading, a new request clears the cancelled flag that the failure paths of
        // loadOnlineProfiles set.
        if (SMSModel.deferLoadEnabled) {
            SMSModel.cancelled = false;
        }
        String response = null;
        try {
            SMSUtils.log("********* loadDynamicProfilesInSilentMode: loadProfiles from server *********");
            this.player = xplayer;
            SMSUtils.log("********* loadDynamicProfilesInSilentMode: loadProfiles: send profile request");
            String url = Start.model.useTnbPromo ? promoProfileUrl : profileUrl;
            xplayer.sendProfileUnlock(url);
            SMSUtils.log("********* loadDynamicProfilesInSilentMode: loadProfiles: Profile request sent");
            while (xplayer.isRequestPending()) {
                Thread.sleep(10);
            }
            response = xplayer.getResponse();
            if (response == null || response.length() < 1) {
                SMSUtils.log(" ********* loadDynamicProfilesInSilentMode: response is null or error");
                return false;
            }
            SMSUtils.log("1 ********* loadDynamicProfilesInSilentMode: save reponse");

            // cache profile
            SMSModel.saveCacheProfile(response, device.getSimOperator());
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            SMSUtils.log("2 ********* loadDynamicProfilesInSilentMode: parse response");

        }

        return false;

    }

    /**
     * Rebuilds the profile set from the response cached for the device's MCC/MNC. If the cached
     * profile's language differs from the game locale, its eight language slots are patched from
     * local data.
     */
    public void loadProfilesFromCache() {
        this.isLoaded = false;
        String response = null;
        SMSUtils.log("********* SMSProfileManager: loadProfiles from cached *********");
        response = SMSModel.loadCacheProfile(device.getSimOperator());
        // initDynamicProfile leaves exactly one entry in mapProfiles, so index 0 of the list below
        // is the cached profile.
        initDynamicProfile(response);
        // The list is null when no profile map exists or no usable SIM is present; the early
        // return leaves isLoaded false.
        if (getProfilesList() == null) {
            return;
        }
        SMSUtils.log(" cache language  "
                + getProfilesList().get(0).getProperty(14, 0));
        SMSUtils.log(" game language  "
                + Start.model.localeManager.getOriginalLocale().getLanguage());
        // Slot 0 of property 14 is the language code; the patch is skipped in promo builds.
        if (!getProfilesList().get(0).getProperty(14, 0)
                .equalsIgnoreCase(Start.model.localeManager.getOriginalLocale().getLanguage())
                && !Start.model.useTnbPromo) {
            // load another language from default profile
            SMSProfile defaultProfile = loadEmbeddedProfileForMccMnc();
            // Without a matching embedded profile, the cached profile stands in for it below.
            if (defaultProfile == null) {
                defaultProfile = getProfilesList().get(0);
            }
            String[] newStrings = { "", "", "", "", "", "", "", "" };

            // When deferred loading was cancelled, texts come from profileTexts2, so
            // loadProfilesTnC must have run first; loadOnlineProfiles calls it before this method
            // for that reason.
            if (SMSModel.deferLoadEnabled && SMSModel.cancelled) {
                String lang = SMSModel.currentGameLanguage;
                if (lang == null || lang.equalsIgnoreCase("")) {
                    lang = Start.model.localeManager.getOriginalLocale().getLanguage();
                }
                String profileID = getProfilesList().get(0).getProperty(0);
                String buyScreenText = getProfileBuyScreen(profileID, lang);
                String tnc = getProfileTnc(profileID, lang);
                String price = getProfilesList().get(0).getProperty(4);
                // Fills the price into both texts: "Pay <formatted_price>" with property 4 "1.99"
                // becomes "Pay 1.99". An empty or null price leaves the placeholder.
                if (price != null && !price.equalsIgnoreCase("")) {
                    buyScreenText = buyScreenText.replace("<formatted_price>", price);
                    tnc = tnc.replace("<formatted_price>", price);
                }
                newStrings[0] = lang;
                newStrings[1] = buyScreenText;
                newStrings[2] = tnc;

            } else {
                // Otherwise slots 0 to 2 come from the embedded profile that matches the device's
                // MCC/MNC.
                newStrings[0] = defaultProfile.getProperty(14, 0);
                newStrings[1] = defaultProfile.getProperty(14, 1);
                newStrings[2] = defaultProfile.getProperty(14, 2);
            }
            // Slot 3 always comes from the embedded profile, slots 4 to 6 from this manager's
            // current profile, and slot 7 from the current slot's manager, which need not be this
            // instance.
            newStrings[3] = defaultProfile.getProperty(14, 3);
            newStrings[4] = getCurrentProfile().getProperty(14, 4);
            newStrings[5] = getCurrentProfile().getProperty(14, 5);
            newStrings[6] = getCurrentProfile().getProperty(14, 6);
            newStrings[7] = SMSModel.getSMSProfileListFormCurrentSlot().getProfileManager()
                    .getCurrentProfile().getProperty(14, 7);

            SMSUtils.log("CachedProfileLanguages leng = " + newStrings.length);
            for (int v = 0; v < 8; v++) {
                SMSUtils.log("i = " + v + " " + newStrings[v]);
            }

            // Replaces property 14 of the cached profile, which is also the current profile set by
            // initDynamicProfile.
            getProfilesList().get(0).setProperty(14, newStrings);
        }
        this.isLoaded = true;
    }

    /**
     * Loads 'profileTexts' into profileTexts, keyed by the text before the first ';'; a duplicate
     * ID replaces the earlier line. It returns true when the resource is missing and false after
     * loading.
     */
    public boolean loadProfileTexts() {
        SMSUtils.log("********* loadProfileTexts: load Profile Texts from data *********");
        String[] profileTextString = SMSUtils.readTextFile("profileTexts",
                "UTF-8", "\n");
        if (profileTextString == null) {
            SMSUtils.log("profileTextsis null");
            return true;
        }

        profileTexts = new HashMap<String, String>();

        for (int i = 0; i < profileTextString.length; ++i) {
            // Every '|' is removed before the ID is taken, so neither the keys nor the texts can
            // contain '|'.
            profileTextString[i] = profileTextString[i].replace("|", "");
            String profileID = profileTextString[i].split(";")[0];
            profileTexts.put(profileID, profileTextString[i]);
            try {
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Parses 'profilesTnC' into profileTexts2, returning false only when the resource is missing.
     * For the lines "profile_id:5", "tnc:en`One", "Two", "buyscreen:en`Buy" the entry "5" gets the
     * terms "One<br/>Two" under en and the buy screen "Buy" under en.
     */
    public boolean loadProfilesTnC() {
        profileTexts2 = new HashMap<String, ProfileTexts>();

        int LINETYPE_TNC = 1;
        int LINETYPE_BUYSCREEN = 2;
        int LINETYPE_PROFILE_ID = 0;

        String[] profilesTnC = SMSUtils.readTextFile("profilesTnC", "UTF-8", "\n");
        if (profilesTnC == null) {
            SMSUtils.log("profilesTnCis null");
            return false;
        }

        String line;
        String key = "";
        String value = "";
        // linetype records which block the pending key/value belong to, so the value can be stored
        // in the right map when the next header or the end is reached.
        int linetype = -1; //-1:nothing, 0: profile_id, 1: tnc, 2:buyscreen
        String profile_id = "";
        HashMap<String, String> tncMap = new HashMap<String, String>();
        HashMap<String, String> buyscreenMap = new HashMap<String, String>();

        for (int i = 0; i < profilesTnC.length; i++) {
            line = profilesTnC[i];
            if (line.equalsIgnoreCase("")) {
                // skip empty lines
            } else if (line.startsWith("profile_id:")) {
                // A new profile header first stores the pending text of the previous block; a pair
                // with an empty key or value is dropped.
                if (linetype == LINETYPE_TNC) {
                    if (!key.equalsIgnoreCase("") && !value.equalsIgnoreCase("")) {
                        tncMap.put(key, value);
                        key = "";
                        value = "";
                    }
                }
                else if (linetype == LINETYPE_BUYSCREEN) {
                    if (!key.equalsIgnoreCase("") && !value.equalsIgnoreCase("")) {
                        buyscreenMap.put(key, value);
                        key = "";
                        value = "";
                    }
                }

                // Stores the previous profile's maps. Blocks that appear before the first
                // profile_id line have an empty ID and are discarded when the maps are replaced
                // below.
                if (!profile_id.equalsIgnoreCase("")) {
                    ProfileTexts pf = new ProfileTexts(tncMap, buyscreenMap);
                    profileTexts2.put(profile_id, pf);
                }

                profile_id = line.substring("profile_id:".length());
                tncMap = new HashMap<String, String>();
                buyscreenMap = new HashMap<String, String>();
                linetype = LINETYPE_PROFILE_ID;
            }
            else if (line.startsWith("tnc:")) {
                if (linetype == LINETYPE_TNC) {
                    if (!key.equalsIgnoreCase("") && !value.equalsIgnoreCase("")) {
                        tncMap.put(key, value);
                    }
                }
                else if (linetype == LINETYPE_BUYSCREEN) {
                    if (!key.equalsIgnoreCase("") && !value.equalsIgnoreCase("")) {
                        buyscreenMap.put(key, value);
                    }
                }

                // Header lines are "tnc:lang`text"; a header without a backtick makes tmp[1]
                // throw. Terms texts have '|' removed, while buy-screen texts keep it.
                String[] tmp = line.substring("tnc:".length()).split("`");
                key = tmp[0];
                value = tmp[1];
                value = value.replace("|", "");
                linetype = LINETYPE_TNC;
            }
            else if (line.startsWith("buyscreen:")) {
                if (linetype == LINETYPE_TNC) {
                    if (!key.equalsIgnoreCase("") && !value.equalsIgnoreCase("")) {
                        tncMap.put(key, value);
                    }
                }
                else if (linetype == LINETYPE_BUYSCREEN) {
                    if (!key.equalsIgnoreCase("") && !value.equalsIgnoreCase("")) {
                        buyscreenMap.put(key, value);
                    }
                }

                String[] tmp = line.substring("buyscreen:".length()).split("`");
                key = tmp[0];
                value = tmp[1];
                linetype = LINETYPE_BUYSCREEN;
            }
            else {
                // Any other non-empty line continues the current text and is joined with "<br/>".
                value += "<br/>";
                value += line;
            }
        }

        // Process the last profile
        if (linetype == LINETYPE_TNC) {
            if (!key.equalsIgnoreCase("") && !value.equalsIgnoreCase("")) {
                tncMap.put(key, value);
            }
        }
        else if (linetype == LINETYPE_BUYSCREEN) {
            if (!key.equalsIgnoreCase("") && !value.equalsIgnoreCase("")) {
                buyscreenMap.put(key, value);
            }
        }

        if (!profile_id.equalsIgnoreCase("")) {
            ProfileTexts pf = new ProfileTexts(tncMap, buyscreenMap);
            profileTexts2.put(profile_id, pf);
        }

        return true;
    }

    /**
     * Replaces mapProfiles with every accepted embedded line, keyed by ID, from 'profilesPromo' in
     * promo builds or 'profiles' otherwise. It returns true only when the resource cannot be read,
     * leaving the map untouched, and false otherwise.
     */
    public boolean loadProfiles() {
        SMSUtils.log("********* SMSProfileManager: loadProfiles from data *********"
                + " Start.s_SMSModel.useTnBPromo = "
                + Start.model.useTnbPromo);
        String[] profiles = SMSUtils.readTextFile(
                Start.model.useTnbPromo ? "profilesPromo" : "profiles",
                "UTF-8", "\n");
        if (profiles == null) {
            SMSUtils.log(Start.model.useTnbPromo ? "profilesPromois null"
                    : "profilesis null");
            return true;
        }
        String[] defaultProfile = SMSUtils.readTextFile("DefaultProfiles",
                "UTF-8", ";");

        mapProfiles = new HashMap<String, SMSProfile>();

        for (int i = 0; i < profiles.length; ++i) {
            int location = 0;
            int index = 0;
            SMSProfile currentProfile = null;

            int q1 = profiles[i].indexOf(";", 0);
            String profile_id = profiles[i].substring(0, q1);
            boolean isDefaultProfile = false;
            // Check whether current profile(SMSProfileId) is on
            // default profile list.
            if (defaultProfile.length == 1 && defaultProfile[0].equals("0")) {
                isDefaultProfile = true;
            } else {
                for (int j = 0; j < defaultProfile.length; ++j) {
                    if (defaultProfile[j].equals(profile_id)) {
                        isDefaultProfile = true;
                        break;
                    }
                }
            }
            if (!isDefaultProfile) {
                continue;
            }

            int TmpLocation = 0;
            // Reads SMSProfile.PROFILE_MAX ';'-terminated fields, with the same walk as the
            // DIGP parser; a line with fewer terminators throws out of this method.
            while (index < SMSProfile.PROFILE_MAX) {
                TmpLocation = location;
                location = profiles[i].indexOf(";", location);
                String str = profiles[i].substring(TmpLocation, location);
                if (index == 0)
                    currentProfile = new SMSProfile(str);
                else if (index == 2) {

                    String cr;
                    String smartMatrix;
                    String processor;
                    String mcc;
                    String mnc;
                    int pindex = str.indexOf('(');
                    if (pindex != -1) {
                        int vindex = str.indexOf(':', pindex);
                        cr = str.substring(0, pindex);
                        mcc = str.substring(pindex + 1, vindex);
                        int reindex = vindex + 1;
                        mnc = str.substring(reindex, reindex + 2);
                        int processorStart = str.indexOf(':', reindex) + 1;
                        int ueindex = str.indexOf(':', processorStart);
                        if (ueindex != -1) {
                            processor = str.substring(processorStart, ueindex);
                            ueindex++;
                            smartMatrix = str.substring(ueindex, str.indexOf(')', ueindex));
                        } else {
                            processor = null;
                            smartMatrix = null;
                        }
                    } else {
                        cr = str;
                        processor = null;
                        mnc = null;
                        smartMatrix = null;
                        mcc = null;
                    }
                    String[] mResult = { cr, mcc, mnc, processor, smartMatrix };
                    currentProfile.setProperty(2, mResult);
                    // Here both markers are found with contains, so field 2 may carry extra text
                    // around them, unlike the exact matches in the DIGP and MCC/MNC parsers.
                    if (str.contains("Turkey(90:TR"))
                        SMSModel.profileSlotIndex++;
                    if (str.contains("s_isSFR(33:FR)"))
                        SMS.optionCode++;
                } else if (index == 6) {
                    if (str.equals("WAP")) {
                        SMSModel.attemptCount++;
                    }
                    currentProfile.setProperty(6, str);
                } else if (index == 14) {

                    String str_temp = profiles[i].substring(TmpLocation,
                            location);
                    int index_1 = 0;
                    // This parser keeps eight language slots; the eighth segment fills slot 7.
                    String strings[] = { "", "", "", "", "", "", "", "" };

                    while (str_temp.indexOf(";", index_1) != -1
                            || index_1 < str_temp.length()) {
                        q1 = str_temp.indexOf("||", index_1);
                        String str1_temp;
                        if (q1 >= 0)
                            str1_temp = str_temp.substring(index_1, q1);
                        else {
                            str1_temp = str_temp.substring(index_1);
                        }
                        int q = str1_temp.indexOf('[');
                        if (q != -1) {
                            int q1_1 = str1_temp.indexOf(']', q);
                            strings[0] = str1_temp.substring(q + 1, q1_1);
                            strings[1] = str1_temp.substring(q1_1 + 1, str1_temp.length());
                        }
                        if (q1 == -1)
                            break;
                        int start = q1 + 2;
                        q1 = str_temp.indexOf("||", start);
                        if (q1 < 0) {
                            strings[2] = str_temp.substring(start);
                            break;
                        }
                        strings[2] = str_temp.substring(start, q1);

                        start = q1 + 2;
                        q1 = str_temp.indexOf("||", start);
                        if (q1 < 0) {
                            strings[3] = str_temp.substring(start);
                            break;
                        }
                        strings[3] = str_temp.substring(start, q1);

                        start = q1 + 2;
                        q1 = str_temp.indexOf("||", start);
                        if (q1 < 0) {
                            strings[4] = str_temp.substring(start);
                            break;
                        }
                        strings[4] = str_temp.substring(start, q1);

                        start = q1 + 2;
                        q1 = str_temp.indexOf("||", start);
                        if (q1 < 0) {
                            strings[5] = str_temp.substring(start);
                            break;
                        }
                        strings[5] = str_temp.substring(start, q1);

                        start = q1 + 2;
                        q1 = str_temp.indexOf("||", start);
                        if (q1 < 0) {
                            strings[6] = str_temp.substring(start);
                            break;
                        }
                        strings[6] = str_temp.substring(start, q1);

                        // If a further "||" follows slot 7's segment, index_1 restarts at that
                        // segment and later segments refill slots 0 to 7 from there.
                        start = q1 + 2;
                        q1 = str_temp.indexOf("||", start);
                        if (q1 >= 0) {
                            strings[7] = str_temp.substring(start, q1);
                            index_1 = start;
                            continue;
                        }
                        strings[7] = str_temp.substring(start);
                        break;
                    }
                    currentProfile.setProperty(14, strings);
                } else if (index == 17) {
                    currentProfile.setProperty(15, str);
                }

                else {
                    currentProfile.setProperty(index, str);
                }
                index++;
                location++;
            }
            // A failure to store the profile is logged and only that line is lost; a repeated ID
            // replaces the earlier profile.
            try {
                SMSUtils.log(" ADD profile "
                        + currentProfile.getProperty(0));
                mapProfiles.put(currentProfile.getProperty(0), currentProfile);
            } catch (Exception e) {
                SMSUtils.log(e);
            }
        }

        // Promo builds then pick the standard, promo and glclub profiles through the profile map,
        // which loadProfilesMap must already have filled.
        if (Start.model.useTnbPromo) {
            initTempProfiles(device.getMcc(),
                    device.getMnc());
        }

        return false;

    }

    /**
     * Returns true only when a server response was parsed, made current and cached. Errors, empty
     * responses and exceptions fall back to the cached response for the MCC/MNC, or to the
     * embedded profiles, and return false.
     */
    public boolean loadOnlineProfiles(SMSXPlayer xplayer) {
        if (SMSModel.deferLoadEnabled) {
            SMSModel.cancelled = false;
        }
        String response = null;
        try {
            SMSUtils.log("********* SMSProfileManager: loadProfiles from server *********");
            this.player = xplayer;
            SMSUtils.log("********* SMSProfileManager: loadProfiles: send profile request");
            String url = Start.model.useTnbPromo ? promoProfileUrl : profileUrl;
            xplayer.sendProfileUnlock(url);
            SMSUtils.log("********* SMSProfileManager: loadProfiles: Profile request sent");
            while (xplayer.isRequestPending()) {
                Thread.sleep(10);
            }
            // On the cache path the texts are loaded first, because loadProfilesFromCache reads
            // profileTexts2 when cancelled is true.
            if (xplayer.getRequest().isError()) {
                SMSUtils.log(" ********* SMSProfileManager: Error when get online feed xplayer = "
                        + xplayer);
                if (SMSModel.isProfileCached(this.player.getDevice().getSimOperator())) {
                    SMSUtils.log(" ********* SMSProfileManager: try to get cache profile");
                    if (SMSModel.deferLoadEnabled) {
                        SMSModel.cancelled = true;
                        loadProfilesTnC();
                    }
                    loadProfilesFromCache();
                    return false;
                }
                SMSUtils.log(" ********* SMSProfileManager: Use embeed profile");
                // loadProfiles does not read profileTexts2, so on the embedded path the texts can
                // be loaded after it.
                loadProfiles();
                if (SMSModel.deferLoadEnabled) {
                    SMSModel.cancelled = true;
                    loadProfilesTnC();
                }
                return false;
            }
            // An empty response takes the same fallback as a request error.
            response = xplayer.getResponse();
            if (response == null || response.length() < 1) {
                SMSUtils.log(" ********* SMSProfileManager: response is null or error");
                if (SMSModel.isProfileCached(this.player.getDevice().getSimOperator())) {
                    if (SMSModel.deferLoadEnabled) {
                        SMSModel.cancelled = true;
                        loadProfilesTnC();
                    }
                    loadProfilesFromCache();
                    return false;
                }
                loadProfiles();
                if (SMSModel.deferLoadEnabled) {
                    SMSModel.cancelled = true;
                    loadProfilesTnC();
                }
                return false;
            }
            SMSUtils.log("1 ********* SMSProfileManager: parse response");
            SMSProfile profile = null;
            // Promo builds parse types 1 (promo) and 0 (standard), and type 2 (glclub) only after
            // the demo started; otherwise glclubProfile keeps its previous value.
            if (Start.model.useTnbPromo) {
                promoProfile = SMSUtils.parseXmlProfile(response, 1);
                if (promoProfile != null) {
                    SMSUtils.log("currentProfilePromo: "
                            + promoProfile.getProperty(0));
                }
                standardProfile = SMSUtils.parseXmlProfile(response, 0);
                if (SMSModel.demoStarted) {
                    glclubProfile = SMSUtils.parseXmlProfile(response, 2);
                }
                if (glclubProfile != null) {
                    SMSUtils.log("currentProfileGlclub: "
                            + glclubProfile.getProperty(0));
                }
                SMSUtils.log("currentProfileStandard: "
                        + standardProfile.getProperty(0));
                // The promo profile becomes current only in promo state and only when it parsed;
                // otherwise the standard one is used.
                if (SMSModel.isPromoState && promoProfile != null) {
                    profile = promoProfile;
                } else {
                    profile = standardProfile;
                }
            }
            else {
                profile = SMSUtils.parseXmlProfile(response);
                // With fallback enabled, the type 3 profile's properties 0, 5, 9, 10, 7 and 8 are
                // copied into Wallet statics, and the full response is also passed to
                // Wallet.ParseProfilePayTM.
                if (SMSModel.fallbackEnabled) {
                    walletProfile = SMSUtils.parseXmlProfile(response, 3);
                    if (walletProfile != null) {
                        SMSUtils.log("PROFILE_WALLET_ID "
                                + walletProfile.getProperty(0));
                        SMSUtils.log("PRICE "
                                + walletProfile.getProperty(5));
                        SMSUtils.log("MERCHANTID "
                                + walletProfile.getProperty(9));
                        SMSUtils.log("MERCHANTKEY "
                                + walletProfile.getProperty(10));
                        SMSUtils.log("FURL " + walletProfile.getProperty(7));
                        SMSUtils.log("SURL " + walletProfile.getProperty(8));
                        Wallet.defaultPackId = walletProfile.getProperty(0);
                        Wallet.defaultPrice = walletProfile.getProperty(5);
                        Wallet.merchantId = walletProfile.getProperty(9);
                        Wallet.transactionId = walletProfile.getProperty(10);
                        Wallet.merchantKey = walletProfile.getProperty(7);
                        Wallet.paymentToken = walletProfile.getProperty(8);
                    }

                    Wallet.ParseProfilePayTM(response);
                }
            }

            // The map now holds only the online profile. A null parsed profile makes getProperty
            // throw, which leads into the catch fallback.
            mapProfiles = new HashMap<String, SMSProfile>();
            SMSUtils.log("Set current online profile id : "
                    + profile.getProperty(0));
            mapProfiles.put(profile.getProperty(0), profile);

            // When an SMS was sent but the game is not unlocked, and the demo has not started or
            // the glclub is unavailable, loadProfiles replaces the map with the embedded profiles.
            // The online profile then stays current without being in mapProfiles.
            if (SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)
                    && !SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")
                    && (!SMSModel.demoStarted || !SMSModel.isGLClubAvailable())) {
                SMSModel.isDemoTimerStarted = true;
                loadProfiles();
                if (SMSModel.deferLoadEnabled) {
                    SMSModel.cancelled = true;
                    loadProfilesTnC();
                }
            }

            SMSUtils.log("Save wrapper language in loadProfiles(SMSXPlayer player) 1: "
                    + Start.model.localeManager.getOriginalLocale().getLanguage());
            // The game's locale language is saved as the selected language before the profile is
            // made current.
            SMSUtils.setPreference("PREFERENCES_SELECTED_LANGUAGE",
                    Start.model.localeManager.getOriginalLocale().getLanguage());

            SMSUtils.log(" setCurrentProfile loadProfiles(SMSXPlayer player) online profile ");
            setCurrentProfile(profile);
            this.isLoaded = false;
            // save profile
            SMSModel.saveCacheProfile(response, device.getSimOperator());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            SMSUtils.log("2 ********* SMSProfileManager: parse response");
            if (SMSModel.isProfileCached(this.player.getDevice().getSimOperator())) {
                if (SMSModel.deferLoadEnabled) {
                    SMSModel.cancelled = true;
                    loadProfilesTnC();
                }
                loadProfilesFromCache();
            } else {

                loadProfiles();
                if (SMSModel.deferLoadEnabled) {
                    SMSModel.cancelled = true;
                    loadProfilesTnC();
                }
            }
            return false;
        }
    }

    /**
     * Each 'profilesMap' line is stored under every MCC in its second ';'-field: "X;208|209;..."
     * is stored under both "208" and "209". A later line listing the same MCC replaces the earlier
     * one. It returns true when the resource is missing, with the map already reset to empty.
     */
    public boolean loadProfilesMap() {
        SMSUtils.log("********* SMSProfileManager: loadProfiles map from data *********");
        this.profileMap = new HashMap<String, String>();
        String[] profileMap = SMSUtils.readTextFile("profilesMap",
                "UTF-8", "\n");
        if (profileMap == null) {
            SMSUtils.log("profilesMapis null");
            return true;
        }

        for (int i = 0; i < profileMap.length; ++i) {
            // Get mcc
            String[] strings = profileMap[i].split(";");
            String mccs = strings[1];
            while (true) {
                int p = mccs.indexOf("|");
                if (p != -1) {
                    String temp = mccs.substring(0, p);
                    this.profileMap.put(temp, profileMap[i]);

                    mccs = mccs.substring(p + 1, mccs.length());
                } else {
                    this.profileMap.put(mccs, profileMap[i]);
                    break;
                }
            }
        }
        return false;
    }

    /**
     * A null argument is ignored, so the previous backup profile stays.
     */
    public void setBackupProfile(SMSProfile profile) {

        if (profile == null) {
            return;
        } else {
            SMSUtils.log(" setBackupProfile "
                    + profile.getProperty(0));
        }
        backupProfile = profile;

    }

    public void setSecondBackupProfile(SMSProfile profile) {

        if (profile == null) {
            return;
        } else {
            SMSUtils.log(" setBackupProfile "
                    + profile.getProperty(0));
        }
        secondBackupProfile = profile;

    }

    public void setDevice(SMSDevice m_device) {
        this.device = m_device;
    }

    /**
     * Returns true when the profile was not set: it is null, or, unless SMSModel.canComeBack is
     * set, the SIM is absent or unknown or the MCC/MNC is "" or "00000". It returns false after
     * setting and persisting the profile.
     */
    public boolean setCurrentProfile(SMSProfile profile) {
        if (profile == null) {
            SMSUtils.log("setCurrentProfile(): Not a valid key or SMSProfile");
            return true;
        } else {
            SMSUtils.log(" m_device.getSIMState() " + device.getSimState()
                    + " m_device.getSIMState() == TelephonyManager.SIM_STATE_ABSENT "
                    + (device.getSimState() == TelephonyManager.SIM_STATE_ABSENT));
            SMSUtils.log(" m_device.getSIMState() " + device.getSimState()
                    + " m_device.getSIMState() == TelephonyManager.SIM_STATE_UNKNOWN "
                    + (device.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN));

            String mccmnc = device.getSimOperator();
            SMSUtils.log("1 mccmnc: " + mccmnc + " mccmnc != null: "
                    + (mccmnc != null)
                    + " mccmnc.equalsIgnoreCase() " + mccmnc.equalsIgnoreCase(""));
            if ((!SMSModel.canComeBack)
                    && (device.getSimState() == TelephonyManager.SIM_STATE_ABSENT || device
                    .getSimState() == TelephonyManager.SIM_STATE_UNKNOWN || ((mccmnc != null) && (mccmnc
                    .equalsIgnoreCase("") || mccmnc.equalsIgnoreCase("00000"))))) {
                SMSUtils.log(" setCurrentProfile No sim card insert or Sim card is no service ");
                return true;
            }
        }
        SMSUtils.log("setCurrentProfile(): profile id: "
                + profile.getProperty(0));
        if (!Start.model.useTnbPromo)
            SMSUtils.log("getProperty(SMSProfile.PROFILE_LANGUAGES, SMSLanguage.LANGUAGE_CODE) "
                    + profile.getProperty(14, 0));
        // The profile ID is saved under a key ending in MCC+MNC: MCC "208" and MNC "01" give
        // "PREFERENCES_SELECTED_PROFILE20801", which getCurrentProfile reads back. Currency comes
        // from property 16 and price from property 10.
        currentProfile = profile;
        SMSUtils.setPreference("PREFERENCES_SELECTED_PROFILE"
                + device.getMcc()
                + device.getMnc(),
                currentProfile.getProperty(0));
        SMSUtils.setPreference("PREFERENCES_PROFILE_CURRENCY",
                currentProfile.getProperty(16));
        SMSUtils.setPreference("PREFERENCES_PROFILE_PRICE",
                currentProfile.getProperty(10));
        // save standard profile price
        if (standardProfile != null) {
            SMSUtils.setPreference(
                    "PREFERENCES_PROFILE_PRICE_STANDARD",
                    standardProfile.getProperty(10));
        }
        return false;
    }

    /**
     * Returns true when no profile map is loaded. Otherwise it returns setCurrentProfile's result,
     * so an unknown ID also returns true, because the map lookup gives null.
     */
    public boolean setCurrentProfileById(String profileID) {
        if (this.mapProfiles == null) {
            SMSUtils.log("setCurrentProfile(): mapProfiles is null, are you calling ProfilesManager.loadProfiles() first?");
        } else {
            return setCurrentProfile(this.mapProfiles.get(profileID));
        }
        return true;
    }

    public void setDIGPProfile(SMSProfile profile) {
        if (profile == null) {
            SMSUtils.log("DIGP profile is null");
            return;
        }
        SMSUtils.log("set DIGP profile id = " + profile.getProperty(0));
        digpProfile = profile;
    }

    public void setStandardProfile(SMSProfile profile) {
        if (profile == null) {
            return;
        }
        SMSUtils.log(" setStandardProfile " + profile.getProperty(0));
        standardProfile = profile;
    }

    public boolean setPromoProfileAsCurrent() {
        return setCurrentProfile(promoProfile);
    }

    // - helper functions -
    String getProfileTextType(String format) {
        // For the two unlock formats, the type depends on whether the current slot's profile has a
        // delivery type, "psms" if so and "http" if not; every other format uses "any". The
        // profile checked comes from Start.model's current slot, not from this instance.
        if (format.equalsIgnoreCase("unlock_tnc")
                || format.equalsIgnoreCase("unlock_buy_screen")) {
            if (isProfileHaveDeliveryType(Start.model
                    .getSMSProfileManagerFormCurrentSlot().getCurrentProfile())) {
                return "psms";
            }
            return "http";
        }

        return "any";
    }

    // - end helper functions -

    public boolean isProfileAvailable(String mcc, String mnc) {
        // Returns true when the MCC's map line has a section listing mcc+mnc whose second profile
        // ID is present and not "null". Any parsing exception, including a missing second ID,
        // returns false.
        SMSUtils.log("********* SMSProfileManager: getAvailablePromoProfile ********* MCC= "
                + mcc + " MNC= " + mnc);
        try {
            String profile = getProfileMapEntry(mcc);

            if (profile == null) {
                return false;
            }
            String[] ids = profile.split(";");

            // The third ';'-field holds '~'-separated sections of the form
            // "name<mccmnc|mccmnc>id0|id1|id2". For "Op<20801|20802>101|202|303" with mcc "208"
            // and mnc "01", "20801" matches and the second ID "202" is found.
            String[] idSections = ids[2].split("~");
            for (int i = 0; i < idSections.length; i++) {
                String idsPart = idSections[i].substring(
                        idSections[i].indexOf("<") + 1,
                        idSections[i].indexOf(">"));
                String[] Idgs = idsPart.split("\\" + "|");
                for (int j = 0; j < Idgs.length; j++) {
                    if (Idgs[j].equals(mcc + mnc)) {
                        String out = idSections[i].substring(
                                idSections[i].indexOf(">") + 1).split("\\" + "|")[1];
                        if (out != null && !out.equalsIgnoreCase("null")) {
                            return true;
                        }
                    }
                }
            }

        } catch (Exception err) {
        }
        return false;
    }

    public SMSProfile getBackupProfile() {
        if (backupProfile == null) {
            return null;
        }
        SMSUtils.log(" getBackupProfile " + backupProfile.getProperty(0));
        return backupProfile;
    }

    public SMSProfile getSecondBackupProfile() {
        if (secondBackupProfile == null) {
            return null;
        }
        SMSUtils.log(" getBackupProfile " + secondBackupProfile.getProperty(0));
        return secondBackupProfile;
    }

    /**
     * Returns "name|profileId" strings for the MCC's operators, or null when the MCC has no map
     * line. Bill type 0 uses the first ID, and bill type 1 uses the second ID, falling back to the
     * first when that profile is not loaded. Any other bill type gives an empty list.
     */
    public ArrayList<String> getCarriersNameInCountry(String mcc, int billType) {
        SMSUtils.log(" getCarriersNameInCountry MCC = " + mcc + " type= " + billType);
        String profileMap = getProfileMapEntry(mcc);
        if (profileMap == null) {
            return null;
        }
        ArrayList<String> result = new ArrayList<String>();
        String[] ids = profileMap.split(";");
        String[] idSections = ids[2].split("~"); // Gets separate profile sections
        for (int i = 0; i < idSections.length; i++) {
            if (billType == 0) {
                SMSProfile profile = mapProfiles
                        .get(idSections[i].substring(
                                idSections[i].indexOf(">") + 1).split("\\" + "|")[0]);
                // Profiles that SMSModel.checkWapProfile flags are left out of the carrier list.
                if (SMSModel.checkWapProfile(profile)) {
                    continue;
                }
                String outStr = idSections[i].substring(0,
                        idSections[i].indexOf("<"));
                // For "Op<20801>101|202" with bill type 0 and profile 101 loaded, the entry is
                // "Op|101". Duplicates are dropped regardless of letter case.
                outStr += "|" + profile.getProperty(0);
                if (containsString(result, outStr)) {
                    continue;
                }
                result.add(outStr);
            } else if (billType == 1) {
                SMSProfile profile = null;
                if (idSections[i].indexOf(">") > -1) {
                    profile = mapProfiles.get(idSections[i].substring(
                            idSections[i].indexOf(">") + 1).split("\\" + "|")[1]);
                }
                if (profile == null) {
                    profile = mapProfiles.get(idSections[i].substring(
                            idSections[i].indexOf(">") + 1).split("\\" + "|")[0]);
                }

                if (SMSModel.checkWapProfile(profile)) {
                    continue;
                }
                String outStr = idSections[i].substring(0,
                        idSections[i].indexOf("<"));
                outStr += "|" + profile.getProperty(0);
                if (containsString(result, outStr)) {
                    continue;
                }
                result.add(outStr);
            }
        }
        return result;
    }

    /**
     * Returns the current profile, restoring it lazily from the saved ID when it is null. It
     * returns null when there is no usable SIM or the saved ID is not in mapProfiles.
     */
    public SMSProfile getCurrentProfile() {

        SMSUtils.log(" getCurrentProfile currentProfile == null? "
                + (this.currentProfile == null));
        if (this.currentProfile == null) {

            // In a promo build with a wrapper pending, the DIGP profile is returned without being
            // stored as current.
            if (Start.model.useTnbPromo
                    && SMS.wrapperPending
                    && getDIGPProfile() != null) {
                return getDIGPProfile();

            }

            SMSUtils.log(" m_device.getSIMState() " + device.getSimState()
                    + " m_device.getSIMState() == TelephonyManager.SIM_STATE_ABSENT "
                    + (device.getSimState() == TelephonyManager.SIM_STATE_ABSENT));
            SMSUtils.log(" m_device.getSIMState() " + device.getSimState()
                    + " m_device.getSIMState() == TelephonyManager.SIM_STATE_UNKNOWN "
                    + (device.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN));

            String mccmnc = device.getSimOperator();
            SMSUtils.log("2 mccmnc: " + mccmnc + " mccmnc != null: "
                    + (mccmnc != null)
                    + " mccmnc.equalsIgnoreCase() " + mccmnc.equalsIgnoreCase(""));
            // Unlike setCurrentProfile, this SIM check has no SMSModel.canComeBack bypass.
            if (device.getSimState() == TelephonyManager.SIM_STATE_ABSENT
                    || device.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN || ((mccmnc != null) && (mccmnc
                    .equalsIgnoreCase("") || mccmnc.equalsIgnoreCase("00000")))) {
                SMSUtils.log(" getCurrentProfile No sim card insert ");
                return null;
            }

            // The saved ID is looked up in mapProfiles, so a profile map must be loaded for the
            // restore to succeed.
            setCurrentProfileById(SMSUtils.getPreferenceString("PREFERENCES_SELECTED_PROFILE"
                    + device.getMcc()
                    + device.getMnc()));
        }
        return this.currentProfile;
    }

    public SMSProfile getDIGPProfile() {
        return digpProfile;
    }

    public SMSProfile getGlclubProfile() {
        return glclubProfile;
    }

    /**
     * Requires mapProfiles to be loaded; an unknown ID returns null.
     */
    public SMSProfile getProfile(String profileID) {
        return mapProfiles.get(profileID);
    }

    /**
     * Normalises the language before the lookup: text shorter than 2 characters becomes "en",
     * longer text keeps its first two letters, all lowercased, with "in" mapped to "id" and "ec"
     * to "le". For example, "pt_BR" becomes "pt".
     */
    public String getProfileTnc(String profileID, String language) {

        if (language.length() < 2) {
            language = "en";
        }
        else if (language.length() > 2) {
            language = language.substring(0, 2);
        }

        language = language.toLowerCase();

        if (language.equalsIgnoreCase("in"))
            language = "id";
        if (language.equalsIgnoreCase("ec"))
            language = "le";

        // The lookup order is this profile's language, then "es" for "le", then this profile's
        // "en", then profile "0" in the language and finally "0" in "en".
        ProfileTexts temp = profileTexts2.get(profileID);
        if (temp != null) {
            HashMap<String, String> tnc = temp.getTncMap();
            if (tnc != null)
            {
                String result = tnc.get(language);
                if (result != null)
                {
                    return result;
                }

                if (language.equalsIgnoreCase("le"))
                {
                    result = tnc.get("es");
                    if (result != null)
                    {
                        return result;
                    }
                }

                result = tnc.get("en");
                if (result != null)
                {
                    return result;
                }
            }
        }

        // Everything else failed , try getting it from the zero profile
        String result = profileTexts2.get("0").getTncMap().get(language);

        if (result != null)
        {
            return result;
        }

        return profileTexts2.get("0").getTncMap().get("en");
    }

    /**
     * Returns the first accepted embedded profile whose property 3 passes SMSModel.checkMCCMNC for
     * the device, or null. mapProfiles is never touched.
     */
    public SMSProfile loadEmbeddedProfileForMccMnc() {
        SMSUtils.log("********* SMSProfileManager: load profile follow MCC & MNC from Embeed List *********");

        String[] profiles = null;
        profiles = SMSUtils.readTextFile(Start.model.useTnbPromo ? "profilesPromo" : "profiles",
                "UTF-8", "\n");
        if (profiles == null) {
            SMSUtils.log(Start.model.useTnbPromo ? "profilesPromois null" : "profilesis null");
            return null;
        }
        String[] defaultProfile = SMSUtils.readTextFile("DefaultProfiles", "UTF-8", ";");

        for (int i = 0; i < profiles.length; ++i) {
            int q1 = 0;
            int p = 0;
            SMSProfile hashProfile = null;

            p = profiles[i].indexOf(";", 0);
            String profileID = profiles[i].substring(0, p);
            boolean isDefaultProfile = false;

            // Check whether current profile(SMSProfileId) is on
            // default profile list.
            if (defaultProfile.length == 1
                    && defaultProfile[0].equals("0")) {
                isDefaultProfile = true;
            } else {
                for (int j = 0; j < defaultProfile.length; ++j) {
                    if (defaultProfile[j].equals(profileID)) {
                        isDefaultProfile = true;
                        break;
                    }
                }
            }
            if (!isDefaultProfile) {
                continue;
            }

            // Parsing matches loadProfiles, except that the markers must match field 2 exactly and
            // field 17 keeps its own property slot.
            int field = 0;
            while (field < SMSProfile.PROFILE_MAX) {
                int q2 = q1;
                q1 = profiles[i].indexOf(";", q1);
                String tmpString = profiles[i].substring(q2, q1);
                if (field == 0) {
                    hashProfile = new SMSProfile(tmpString);
                } else if (field == 2) {
                    String temp_cr_str1;
                    String temp_cr_str2;
                    String temp_cr_str3;
                    String temp_cr_str4;
                    String temp_cr_str5;
                    int pindex = tmpString.indexOf('(');
                    if (pindex != -1) {
                        int vindex = tmpString.indexOf(':', pindex);
                        temp_cr_str1 = tmpString.substring(0, pindex);
                        temp_cr_str2 = tmpString.substring(pindex + 1, vindex);
                        int reindex = vindex + 1;
                        temp_cr_str3 = tmpString.substring(reindex, reindex + 2);
                        int processorStart = tmpString.indexOf(':', reindex) + 1;
                        int ueindex = tmpString.indexOf(':', processorStart);
                        if (ueindex != -1) {
                            temp_cr_str4 = tmpString.substring(processorStart, ueindex);
                            ueindex++;
                            temp_cr_str5 = tmpString.substring(ueindex, tmpString.indexOf(')', ueindex));
                        } else {
                            temp_cr_str4 = null;
                            temp_cr_str5 = null;
                        }
                    } else {
                        temp_cr_str1 = tmpString;
                        temp_cr_str4 = null;
                        temp_cr_str3 = null;
                        temp_cr_str5 = null;
                        temp_cr_str2 = null;
                    }
                    String[] mResult = { temp_cr_str1, temp_cr_str2, temp_cr_str3,
                            temp_cr_str4, temp_cr_str5 };
                    hashProfile.setProperty(2, mResult);
                    if (tmpString.equals("s_isTurkey(90:TR)"))
                        SMSModel.profileSlotIndex++;
                    if (tmpString.equals("s_isSFR(33:FR)"))
                        SMS.optionCode++;
                } else if (field == 6) {
                    if (tmpString.equals("WAP")) {
                        SMSModel.attemptCount++;
                    }
                    hashProfile.setProperty(6, tmpString);
                } else if (field == 14) {
                    String str_temp = profiles[i].substring(q2, q1);
                    int j = 0;

                    String strings[] = { "", "", "", "", "", "", "", "" };

                    while (str_temp.indexOf(";", j) != -1
                            || j < str_temp.length()) {
                        int sep = str_temp.indexOf("||", j);
                        String str1_temp;
                        if (sep >= 0)
                            str1_temp = str_temp.substring(j, sep);
                        else
                            str1_temp = str_temp.substring(j);
                        int q = str1_temp.indexOf('[');
                        if (q != -1) {
                            int q1_1 = str1_temp.indexOf(']', q);
                            strings[0] = str1_temp.substring(q + 1, q1_1);
                            strings[1] = str1_temp.substring(q1_1 + 1, str1_temp.length());
                        }
                        if (sep == -1)
                            break;
                        int start = sep + 2;
                        sep = str_temp.indexOf("||", start);
                        if (sep < 0) {
                            strings[2] = str_temp.substring(start);
                            break;
                        }
                        strings[2] = str_temp.substring(start, sep);

                        start = sep + 2;
                        sep = str_temp.indexOf("||", start);
                        if (sep < 0) {
                            strings[3] = str_temp.substring(start);
                            break;
                        }
                        strings[3] = str_temp.substring(start, sep);

                        start = sep + 2;
                        sep = str_temp.indexOf("||", start);
                        if (sep < 0) {
                            strings[4] = str_temp.substring(start);
                            break;
                        }
                        strings[4] = str_temp.substring(start, sep);

                        start = sep + 2;
                        sep = str_temp.indexOf("||", start);
                        if (sep < 0) {
                            strings[5] = str_temp.substring(start);
                            break;
                        }
                        strings[5] = str_temp.substring(start, sep);

                        start = sep + 2;
                        sep = str_temp.indexOf("||", start);
                        if (sep < 0) {
                            strings[6] = str_temp.substring(start);
                            break;
                        }
                        strings[6] = str_temp.substring(start, sep);

                        // Slot 7 takes the eighth segment. If more segments follow, j restarts at
                        // that segment and the remaining ones are parsed into slots from 0 onward.
                        start = sep + 2;
                        sep = str_temp.indexOf("||", start);
                        if (sep >= 0) {
                            strings[7] = str_temp.substring(start, sep);
                            j = start;
                            continue;
                        }
                        strings[7] = str_temp.substring(start);
                        break;
                    }
                    hashProfile.setProperty(14, strings);
                } else {
                    hashProfile.setProperty(field, tmpString);
                }
                field++;
                q1++;
            }
            // A matching failure is logged and the scan moves on to the next line.
            try {
                if (SMSModel.checkMCCMNC(hashProfile.getProperty(3),
                        device.getMcc(),
                        device.getMnc())) {
                    return hashProfile;
                }
            } catch (Exception e) {
                SMSUtils.log(e);
            }
        }
        return null;
    }

    /**
     * Only the part before the first '|' is used as the key: "208|209" looks up "208". profileMap
     * must be loaded.
     */
    public String getProfileMapEntry(String mcc) {
        String result = null;
        int index = mcc.indexOf("|");
        if (index == -1) {
            result = profileMap.get(mcc);
        } else {
            mcc = mcc.substring(0, index);
            result = profileMap.get(mcc);
        }
        return result;
    }

    /**
     * Returns the ID at position billType (0, 1 or 2) in the section listing mcc+mnc. With
     * "Op<20801>101|202|303", mcc "208" and mnc "01", bill type 2 gives "303". Other bill types,
     * no match or any parsing exception return null.
     */
    public String getProfileIdFromMap(String mcc, String mnc, int billType) {
        String profile = null;
        try {
            profile = getProfileMapEntry(mcc);

            if (profile == null) {
                return null;
            }
            String[] ids = profile.split(";");

            String[] idSections = ids[2].split("~");

            for (int i = 0; i < idSections.length; i++) {
                String idsPart = idSections[i].substring(
                        idSections[i].indexOf("<") + 1,
                        idSections[i].indexOf(">"));
                String[] Idgs = idsPart.split("\\" + "|");
                for (int j = 0; j < Idgs.length; j++) {
                    if (Idgs[j].equals(mcc + mnc)) {
                        if (billType == 0) {
                            String out = idSections[i].substring(
                                    idSections[i].indexOf(">") + 1).split("\\" + "|")[0];
                            return out;

                        } else if (billType == 1) {
                            String out = idSections[i].substring(
                                    idSections[i].indexOf(">") + 1).split("\\" + "|")[1];
                            return out;

                        } else if (billType == 2) {
                            String out = idSections[i].substring(
                                    idSections[i].indexOf(">") + 1).split("\\" + "|")[2];
                            return out;

                        }
                    }
                }
            }

        } catch (Exception err) {
        }
        return null;
    }

    /**
     * Finds a text in profileTexts for the format, the type derived from it and the language;
     * missing texts fall back to profile "0" and then to built-in resource strings. The result is
     * the text "null" when nothing is found.
     */
    public String getProfileText(String profileID, String format, String textType, String language) {

        String type = getProfileTextType(format);

        if (language.equalsIgnoreCase("ec"))
            language = "le";

        if (language.equalsIgnoreCase("in"))
            language = "id";

        SMSUtils.log("getProfileText: " + profileID + " - " + format + " - "
                + type + " - " + language);
        if (profileTexts == null) {
            loadProfileTexts();
        }

        // A line looks like "id;format&type!lang:text*lang:text##format&type!...". The part before
        // the first ';' is dropped, and the rest is split into sections on "##".
        String temp = profileTexts.get(profileID);
        String result = "null";

        language = language.toLowerCase();

        if (temp != null && temp.length() > 0) {
            temp = temp.substring(temp.indexOf(";") + 1);
            String[] temp2 = temp.split("##");
            for (int i = 0; i < temp2.length; i++) {
                if (temp2[i].startsWith(format + "&" + type)) {

                    String[] texts = temp2[i].substring(
                            (format + "&" + type + "!").length())
                            .split("\\*");

                    String found = "null";
                    String defaultStr = null;
                    // For "unlock_tnc&psms!en:Hello*fr:Bonjour" with language fr, "en:" is met
                    // first and kept as the default, and then "fr:" matches and "Bonjour" is
                    // returned. An "en:" entry after the match is never read.
                    for (int j = 0; j < texts.length; j++) {
                        if (texts[j].startsWith(language + ":")) {
                            found = texts[j].substring((language + ":")
                                    .length());
                            break;
                        }

                        if (texts[j].startsWith("en:")) {
                            defaultStr = texts[j].substring(3);
                        }
                    }

                    // The default is used only when the language was not found and an "en:" entry
                    // came before the end of the scan.
                    if (found.equals("null") && defaultStr != null) {
                        result = defaultStr;
                    } else {
                        result = found;
                    }

                    break;
                }
            }
        }

        // Profile "0" ends the fallback with built-in strings for four formats; any other profile
        // repeats the lookup as "0".
        if (result.equals("null")) {
            if (profileID.equals("0")) {
                if (format.equalsIgnoreCase("unlock_buy_screen")) {
                    String base = Start.instance
                            .getResources().getString(
                                    R.string.MAINTEXT_BUY_FULL_VERSION);

                    // The buy-screen text gets the taxes line when property 5 is "1", and then
                    // properties 10 and 4 are filled in by SMSModel.replaceText. When
                    // SMS.CheckProfileSFR() is true it stays "null".
                    if (!SMS.CheckProfileSFR())
                        result = (String) SMSModel.replaceText(
                                (getCurrentProfile().getProperty(5).equalsIgnoreCase("1")) ? base
                                        + " "
                                        + Start.instance
                                                .getResources()
                                                .getString(
                                                        R.string.MAINTEXT_BUY_FULL_VERSION_TAXES)
                                        : base,
                                getCurrentProfile().getProperty(10),
                                getCurrentProfile().getProperty(4));
                }
                else if (format.equalsIgnoreCase("later")) {
                    result = Start.instance
                            .getResources().getString(
                                    R.string.MAINTEXT_POPUP_CANCEL);
                }
                else if (format.equalsIgnoreCase("ok")) {
                    result = Start.instance
                            .getResources().getString(
                                    R.string.COMMAND_OK);
                }
                else if (format.equalsIgnoreCase("tnc_title")) {
                    result = Start.instance
                            .getResources().getString(
                                    R.string.MENUITEM_LEGAL);
                }
            } else {
                result = getProfileText("0", format, type, language);
            }
        }

        return result;
    }

    /**
     * Works like getProfileTnc, with the same language normalisation and fallback chain, but reads
     * the buy-screen maps.
     */
    public String getProfileBuyScreen(String profileID, String language) {

        if (language.length() < 2) {
            language = "en";
        }
        else if (language.length() > 2) {
            language = language.substring(0, 2);
        }

        language = language.toLowerCase();

        if (language.equalsIgnoreCase("in"))
            language = "id";
        if (language.equalsIgnoreCase("ec"))
            language = "le";

        ProfileTexts temp = profileTexts2.get(profileID);
        if (temp != null) {
            HashMap<String, String> tnc = temp.getBuyScreenMap();
            if (tnc != null)
            {
                String result = tnc.get(language);
                if (result != null)
                {
                    return result;
                }

                if (language.equalsIgnoreCase("le"))
                {
                    result = tnc.get("es");
                    if (result != null)
                    {
                        return result;
                    }
                }

                result = tnc.get("en");
                if (result != null)
                {
                    return result;
                }
            }
        }

        // Everything else failed , try getting it from the zero profile
        String result = profileTexts2.get("0").getBuyScreenMap().get(language);

        if (result != null)
        {
            return result;
        }

        return profileTexts2.get("0").getBuyScreenMap().get("en");
    }

    /**
     * Returns every loaded profile, or null when no map exists or, unless SMSModel.canComeBack is
     * set, no usable SIM is present.
     */
    public ArrayList<SMSProfile> getProfilesList() {
        if (mapProfiles == null) {
            SMSUtils.log("getProfilesList(): mapProfiles is null, are you calling ProfilesManager.loadProfiles() first?");
            return null;
        }

        SMSUtils.log(" m_device.getSIMState() " + device.getSimState()
                + " m_device.getSIMState() == TelephonyManager.SIM_STATE_ABSENT "
                + (device.getSimState() == TelephonyManager.SIM_STATE_ABSENT));
        SMSUtils.log(" m_device.getSIMState() " + device.getSimState()
                + " m_device.getSIMState() == TelephonyManager.SIM_STATE_UNKNOWN "
                + (device.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN));

        String mccmnc = device.getSimOperator();
        SMSUtils.log("5 mccmnc: " + mccmnc + " mccmnc != null: "
                + (mccmnc != null)
                + " mccmnc.equalsIgnoreCase() " + mccmnc.equalsIgnoreCase(""));
        if ((!SMSModel.canComeBack)
                && (device.getSimState() == TelephonyManager.SIM_STATE_ABSENT || device
                .getSimState() == TelephonyManager.SIM_STATE_UNKNOWN || ((mccmnc != null) && (mccmnc
                .equalsIgnoreCase("") || mccmnc.equalsIgnoreCase("00000"))))) {
            SMSUtils.log("3 getProfilesList No sim card insert or Sim card is no service ");
            return null;
        }
        ArrayList<SMSProfile> profileList = new ArrayList<SMSProfile>();
        Set<String> keys = mapProfiles.keySet();
        try {
            // Keys are read in reverse HashMap key-set order, which is not insertion order. An
            // exception stops the loop and the partial list is returned.
            for (int i = keys.size() - 1; i >= 0; --i) {
                SMSUtils.log("getProfilesList i " + i);
                profileList.add(mapProfiles.get(keys.toArray()[i]));
            }
        } catch (Exception err) {
            // do nothing
        }
        return profileList;
    }

    /**
     * Collects sub-property (item, field) of every loaded profile in plain key-set order, unlike
     * the reversed order of getProfilesList; it has the same null cases.
     */
    public String[] getProfilesPropertyList(int item, int field) {
        if (mapProfiles == null) {
            SMSUtils.log("getProfilesList(): mapProfiles is null, are you calling ProfilesManager.loadProfiles() first?");
            return null;
        }

        SMSUtils.log(" m_device.getSIMState() " + device.getSimState()
                + " m_device.getSIMState() == TelephonyManager.SIM_STATE_ABSENT "
                + (device.getSimState() == TelephonyManager.SIM_STATE_ABSENT));
        SMSUtils.log(" m_device.getSIMState() " + device.getSimState()
                + " m_device.getSIMState() == TelephonyManager.SIM_STATE_UNKNOWN "
                + (device.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN));

        String mccmnc = device.getSimOperator();
        SMSUtils.log("3 mccmnc: " + mccmnc + " mccmnc != null: "
                + (mccmnc != null)
                + " mccmnc.equalsIgnoreCase() " + mccmnc.equalsIgnoreCase(""));
        if ((!SMSModel.canComeBack)
                && (device.getSimState() == TelephonyManager.SIM_STATE_ABSENT || device
                .getSimState() == TelephonyManager.SIM_STATE_UNKNOWN || ((mccmnc != null) && (mccmnc
                .equalsIgnoreCase("") || mccmnc.equalsIgnoreCase("00000"))))) {
            SMSUtils.log("1 getProfilesList No sim card insert or Sim card is no service ");
            return null;
        }

        Iterator<String> iter = mapProfiles.keySet().iterator();
        Vector<String> vector = new Vector<String>();
        String key;
        while (iter.hasNext()) {
            key = iter.next();
            vector.add(mapProfiles.get(key).getProperty(item, field));
        }
        String[] array = new String[vector.size()];
        vector.copyInto(array);
        return array;
    }

    public SMSProfile getPromoProfile() {
        if (promoProfile == null) {
            return null;
        }
        SMSUtils.log(" getPromoProfile " + promoProfile.getProperty(0));
        return promoProfile;
    }

    /**
     * Returns the MCC's profiles as objects, never null: the list is empty when the MCC is not
     * mapped. Bill type 1 prefers the second ID and falls back to the first. Null and duplicate
     * profiles are skipped, and WAP profiles are not filtered.
     */
    public ArrayList<SMSProfile> getPromoProfilesListFromCountry(String mcc, int billType) {
        SMSUtils.log(" getPromoProfilesListFromCountry mcc = " + mcc + " type= " + billType);
        ArrayList<SMSProfile> result = new ArrayList<SMSProfile>();
        String profileMap = getProfileMapEntry(mcc);
        if (profileMap == null) {
            return result;
        }
        SMSUtils.log(" profileMap mcc = " + profileMap);

        String[] ids = profileMap.split(";");

        String[] idSections = ids[2].split("~"); // Gets separate profile sections
        for (int i = 0; i < idSections.length; i++) {
            if (billType == 0) {
                SMSProfile profile = mapProfiles
                        .get(idSections[i].substring(
                                idSections[i].indexOf(">") + 1).split("\\" + "|")[0]);
                if (!containsProfile(result, profile) && profile != null) {
                    result.add(profile);
                }
            } else if (billType == 1) {
                SMSProfile profile = null;
                if (idSections[i].indexOf(">") > -1) {
                    profile = mapProfiles.get(idSections[i].substring(
                            idSections[i].indexOf(">") + 1).split("\\" + "|")[1]);
                }
                if (profile == null) {
                    profile = mapProfiles.get(idSections[i].substring(
                            idSections[i].indexOf(">") + 1).split("\\" + "|")[0]);
                }

                if (!containsProfile(result, profile) && profile != null) {
                    result.add(profile);
                }
            }
        }

        return result;
    }

    public SMSProfile getStandardProfile() {
        if (standardProfile == null) {
            return null;
        }
        SMSUtils.log(" getStandardProfile " + standardProfile.getProperty(0));
        return standardProfile;
    }

    public SMSProfile getWalletProfile() {
        return walletProfile;
    }

    /**
     * Parses a profile response into a single-entry profile map, makes it current and caches it
     * again for the device's MCC/MNC, even when it was just read from that cache. The chosen
     * profile must parse, because its ID keys the map.
     */
    public void initDynamicProfile(String profileString) {
        SMSUtils.log("initDynamicProfile()");
        SMSProfile profile = null;
        if (Start.model.useTnbPromo) {
            promoProfile = SMSUtils.parseXmlProfile(profileString, 1);
            standardProfile = SMSUtils.parseXmlProfile(profileString, 0);
            if (SMSModel.demoStarted) {
                glclubProfile = SMSUtils.parseXmlProfile(profileString, 2);
            }
            SMSUtils.log("currentProfileStandard == null? "
                    + (standardProfile == null));
            SMSUtils.log("currentProfilePromo == null? "
                    + (promoProfile == null));
            // In promo state the promo profile is chosen when it parsed; otherwise the standard
            // one is used, as in loadOnlineProfiles.
            if (SMSModel.isPromoState && promoProfile != null) {
                profile = promoProfile;
            } else {
                profile = standardProfile;
            }
        } else {
            profile = SMSUtils.parseXmlProfile(profileString);

            if (SMSModel.fallbackEnabled) {
                walletProfile = SMSUtils.parseXmlProfile(profileString, 3);
                if (walletProfile != null) {
                    SMSUtils.log("PROFILE_WALLET_ID "
                            + walletProfile.getProperty(0));
                    SMSUtils.log("PRICE "
                            + walletProfile.getProperty(5));
                    SMSUtils.log("MERCHANTID "
                            + walletProfile.getProperty(9));
                    SMSUtils.log("MERCHANTKEY "
                            + walletProfile.getProperty(10));
                    SMSUtils.log("FURL " + walletProfile.getProperty(7));
                    SMSUtils.log("SURL " + walletProfile.getProperty(8));
                    Wallet.defaultPackId = walletProfile.getProperty(0);
                    Wallet.defaultPrice = walletProfile.getProperty(5);
                    Wallet.merchantId = walletProfile.getProperty(9);
                    Wallet.transactionId = walletProfile.getProperty(10);
                    Wallet.merchantKey = walletProfile.getProperty(7);
                    Wallet.paymentToken = walletProfile.getProperty(8);
                }

                Wallet.ParseProfilePayTM(profileString);
            }
        }

        SMSUtils.log(" is profile == null? "
                + (profile == null));
        mapProfiles = new HashMap<String, SMSProfile>();
        mapProfiles.put(profile.getProperty(0), profile);
        // Unlike loadOnlineProfiles, this reload of the embedded profiles ignores whether the demo
        // started or the glclub is available.
        if (SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)
                && !SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED")) {
            SMSModel.isDemoTimerStarted = true;
            loadProfiles();
            if (SMSModel.deferLoadEnabled) {
                SMSModel.cancelled = true;
                loadProfilesTnC();
            }
        }

        SMSUtils.log("Save wrapper language in initDynamicProfile 1: "
                + Start.model.localeManager.getOriginalLocale().getLanguage());
        SMSUtils.setPreference("PREFERENCES_SELECTED_LANGUAGE",
                Start.model.localeManager.getOriginalLocale().getLanguage());

        SMSUtils.log(" setCurrentProfile initDynamicProfile");
        setCurrentProfile(profile);
        SMSModel.saveCacheProfile(profileString, device.getSimOperator());
    }

    /**
     * Picks the standard, promo and glclub profiles through bill types 0, 1 and 2 of the profile
     * map. A profile is replaced only when an ID is found, and an ID that is not in mapProfiles
     * sets that profile to null.
     */
    public void initTempProfiles(String mcc, String mnc) {
        SMSUtils.log("initTempProfiles" + " - "
                + "MCC: " + mcc
                + " MNC: " + mnc);
        if (getProfileIdFromMap(mcc, mnc, 0) != null) {
            standardProfile =
                    mapProfiles.get(getProfileIdFromMap(mcc, mnc, 0));
        }

        if (getProfileIdFromMap(mcc, mnc, 1) != null) {
            promoProfile =
                    mapProfiles.get(getProfileIdFromMap(mcc, mnc, 1));
        }

        if (getProfileIdFromMap(mcc, mnc, 2) != null) {
            glclubProfile =
                    mapProfiles.get(getProfileIdFromMap(mcc, mnc, 2));
        }

        SMSUtils.log("currentProfileStandard == null? "
                + (standardProfile == null));
        SMSUtils.log("currentProfilePromo == null? "
                + (promoProfile == null));
    }

    /**
     * Matches by ID (property 0) regardless of letter case; a null profile is never contained, and
     * null list entries are skipped.
     */
    boolean containsProfile(ArrayList<SMSProfile> list, SMSProfile profile) {
        SMSUtils.log(" list = null? " + (list == null));
        if (profile == null) {
            SMSUtils.log(" profile = null? " + (profile == null));
            return false;
        }
        boolean ret = false;
        Iterator<SMSProfile> iter = list.iterator();
        while (iter.hasNext()) {
            SMSProfile p = iter.next();
            SMSUtils.log(" p = null? " + (p == null));
            if ((p != null) && (p.getProperty(0)
                    .equalsIgnoreCase(profile.getProperty(0)))) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Case-insensitive membership test; the list must not contain null entries.
     */
    boolean containsString(ArrayList<String> list, String value) {
        boolean ret = false;
        Iterator<String> iter = list.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            if (key.equalsIgnoreCase(value)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

}
