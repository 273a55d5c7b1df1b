/*
 * Decides whether and when to open the IGPLoading activity from the host activity, and passes
 * state queries and setters through to IGP and IGPUtils. Every launch path clamps the language
 * index, pauses the demo through IGPUtils unless a forced stop is reported, and starts IGPLoading
 * with language, orientation and, in most overloads, welcome-page extras. The welcome-aware paths
 * share SUtils.welcomeState: they run their schedule only while it is -1 and leave it at 0 when
 * the welcome page was chosen, or 1 otherwise. The schedules count runs in the activity's private
 * SharedPreferences under "NumRunGame" and compare that count with feed values read from IGPUtils.
 * Each String overload sets IGP's game language and then delegates to the matching int-index
 * overload.
 */
package com.solsatra.android2d.igp;

import android.content.Intent;
import android.content.SharedPreferences;

import com.solsatra.android.GloftROLP.GLUtils.SUtils;
import com.solsatra.android.GloftROLP.UtilsWrapper;

public class IGPPocketHD {

    /**
     * Cleared by the first forced launch that finds IGP running, so the activity clearing in the
     * four-argument launchIGP happens at most once while this class stays loaded; it is a
     * different field from IGP.firstLaunch, which setEnterIGPFromExitScreen writes.
     */
    private static boolean firstLaunch = true;
    /**
     * Holds the last welcomePage value passed to a feed or launch call; the one- and two-argument
     * launchIGP reset it to false.
     */
    private static boolean hasWelcomePage;
    
    public static boolean HasWelcomePage()
    {
        return hasWelcomePage;
    }
    
    public static boolean HaveNewIGPGameShowed()
    {
        return IGPUtils.HaveNewIGPGameShowed();
    }
    
    /**
     * A null name yields index 0, the same index the launch methods use in place of negative
     * values.
     */
    public static int getIGPLangIndex(final String language) {
        if (language == null) {
            return 0;
        }
        return IGP.getIGPLangIndex(language);
    }
    
    /**
     * Starts a feed request and then either leaves launching to later code or opens IGPLoading
     * directly. With welcomePage true and SUtils.welcomeState still -1, IGPUtils first reads the
     * stored run data; if the state is still -1 afterwards, the feed is updated and requested and
     * nothing is started here, otherwise the activity opens at once. With welcomePage true and any
     * other state on entry, the method returns right after InitGetFeed.
     */
    public static void gettingFeedIGP(final int langIndex, final boolean isPortrait, final boolean welcomePage, final String language) {
        hasWelcomePage = welcomePage;
        IGP.setGameLanguage(language);
        IGPUtils.InitGetFeed();
        int launchNow;
        if (welcomePage) {
            if (SUtils.welcomeState != -1) {
                return;
            }
            // This call can change SUtils.welcomeState, which is why the same test is repeated on
            // the next line.
            IGPUtils.GetRunGameOfflineAndTimeOut(UtilsWrapper.getActivity().getPreferences(0));
            if (SUtils.welcomeState == -1) {
                IGPUtils.UpdateGetFeed();
                IGPUtils.gettingFeedIGP(langIndex, isPortrait, welcomePage, language);
                launchNow = 0;
            } else {
                launchNow = 1;
            }
        } else {
            launchNow = 1;
        }
        // Marks the welcome decision as taken when nothing else did, so later welcome-page calls
        // return early at the state check.
        if (SUtils.welcomeState == -1) {
            SUtils.welcomeState = 1;
        }
        if (launchNow == 1) {
            // A forced stop skips both the demo pause and the launch, while the state set just
            // above stays as written.
            if (IGPUtils.IsForceStop()) {
                return;
            }
            IGPUtils.PauseDemoIGP();
            // Negative indexes clamp to 0, so -1 opens the loading activity with language 0.
            int language2 = langIndex < 0 ? 0 : langIndex;
            final Intent intent = new Intent();
            intent.setClassName(UtilsWrapper.getActivity().getPackageName(), "com.solsatra.android2d.igp.IGPLoading");
            // SINGLE_TOP with REORDER_TO_FRONT brings an existing IGPLoading instance forward
            // instead of stacking a new copy on each call.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("language", language2);
            intent.putExtra("isPortrait", isPortrait);
            intent.putExtra("hasWelcomePage", welcomePage);
            UtilsWrapper.getActivity().startActivity(intent);
        }
    }
    
    public static void initIGP() {
        IGP.igpCode = IGP.getAppProperty("GAME-IGP-CODE");
    }
    
    /**
     * isExitState and setExitState read and write the same IGP.closing flag.
     */
    public static boolean isExitState() {
        return IGP.closing;
    }
    
    public static boolean isFinishGetFeedIGP() {
        return IGPUtils.isFinishGetFeedIGP();
    }
    
    public static boolean isFinishLoadingIGP() {
        return IGPUtils.isFinishLoadingIGP();
    }
    
    public static boolean isRunning() {
        return IGP.IS_RUNNING();
    }
    
    public static boolean isShowAdsInterstitial() {
        return IGPUtils.isShowAdsInterstitial();
    }
    
    public static boolean isShowInterstitial() {
        return IGPUtils.isShowInterstitial();
    }
    
    /**
     * Opens IGPLoading without any welcome schedule, with isPortrait false and no hasWelcomePage
     * extra. Unlike the welcome variants, the force-stop check comes first, so a stopped state
     * leaves SUtils.welcomeState untouched.
     */
    public static void launchIGP(final int langIndex) {
        if (IGPUtils.IsForceStop()) {
            return;
        }
        IGPUtils.PauseDemoIGP();
        int language = langIndex;
        if (langIndex < 0) {
            language = 0;
        }
        hasWelcomePage = false;
        final Intent intent = new Intent();
        intent.setClassName(UtilsWrapper.getActivity().getPackageName(), "com.solsatra.android2d.igp.IGPLoading");
        if (SUtils.welcomeState == -1) {
            SUtils.welcomeState = 1;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("language", language);
        intent.putExtra("isPortrait", false);
        UtilsWrapper.getActivity().startActivity(intent);
    }
    
    /**
     * Same as the one-argument form except that the caller's orientation is passed through.
     */
    public static void launchIGP(final int langIndex, final boolean isPortrait) {
        if (IGPUtils.IsForceStop()) {
            return;
        }
        IGPUtils.PauseDemoIGP();
        int language = langIndex;
        if (langIndex < 0) {
            language = 0;
        }
        hasWelcomePage = false;
        final Intent intent = new Intent();
        intent.setClassName(UtilsWrapper.getActivity().getPackageName(), "com.solsatra.android2d.igp.IGPLoading");
        if (SUtils.welcomeState == -1) {
            SUtils.welcomeState = 1;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("language", language);
        intent.putExtra("isPortrait", isPortrait);
        UtilsWrapper.getActivity().startActivity(intent);
    }
    
    public static void launchIGP(final int langIndex, final boolean isPortrait, final boolean welcomePage) {
        hasWelcomePage = welcomePage;
        int launchNow;
        if (welcomePage) {
            if (SUtils.welcomeState != -1) {
                return;
            }
            final SharedPreferences preferences = UtilsWrapper.getActivity().getPreferences(0);
            int runCount = preferences.getInt("NumRunGame", 0);
            if (SUtils.welcomeState == -1) {
                // The stored run counter decides whether the welcome page is shown on this run
                final SharedPreferences.Editor edit = preferences.edit();
                // Cleared first so the interstitial flag is true only when this run falls inside
                // the interstitial window below.
                IGPUtils.setShowAdsInterstitial(false);
                final int firstTimesShowWelcomeDisplay = IGPUtils.getFirstTimesShowWelcomeDisplay();
                // When IGPUtils asks for a reset, a stored count above F is clamped to F to
                // restart the cycle; the flag is then cleared so the clamp happens once per
                // request.
                if (IGPUtils.HaveResetNumRunGame()) {
                    if (runCount > firstTimesShowWelcomeDisplay) {
                        edit.putInt("NumRunGame", firstTimesShowWelcomeDisplay);
                        edit.commit();
                        runCount = firstTimesShowWelcomeDisplay;
                    }
                    IGPUtils.unResetNumRunGame();
                }
                // The incremented count is committed before any decision, so the run is counted
                // even when no page is shown.
                final int newRunCount = runCount + 1;
                edit.putInt("NumRunGame", newRunCount);
                edit.commit();
                int welcomeDisplayFeedValue = IGPUtils.getWelcomeDisplayFeedValue();
                // Within the first F runs a positive W is replaced by -1, which routes those runs
                // to the every-third-run rule below, where only run F itself opens the page.
                if (welcomeDisplayFeedValue > 0 && newRunCount <= firstTimesShowWelcomeDisplay) {
                    welcomeDisplayFeedValue = -1;
                }
                // A W of 0 shows nothing on every run, including run F, because only positive
                // values are turned into -1 above.
                if (welcomeDisplayFeedValue >= 0) {
                    if (welcomeDisplayFeedValue == 0 || welcomeDisplayFeedValue <= 0) {
                        launchNow = 0;
                    } else {
                        final int intertitialDisplayFeedValue = IGPUtils.getIntertitialDisplayFeedValue();
                        final int blankDisplayFeedValue = IGPUtils.getBlankDisplayFeedValue();
                        if (intertitialDisplayFeedValue > 0) {
                            if (newRunCount > firstTimesShowWelcomeDisplay
                                    && newRunCount <= firstTimesShowWelcomeDisplay + intertitialDisplayFeedValue) {
                                IGPUtils.setShowAdsInterstitial(true);
                                launchNow = 0;
                            } else {
                                final int interstitialEnd = firstTimesShowWelcomeDisplay + intertitialDisplayFeedValue;
                                if (newRunCount > interstitialEnd && newRunCount <= interstitialEnd + welcomeDisplayFeedValue) {
                                    launchNow = 1;
                                } else {
                                    launchNow = 0;
                                }
                            }
                            if (newRunCount >= intertitialDisplayFeedValue + firstTimesShowWelcomeDisplay
                                    + welcomeDisplayFeedValue + blankDisplayFeedValue) {
                                edit.putInt("NumRunGame", firstTimesShowWelcomeDisplay);
                                edit.commit();
                            }
                        } else if (newRunCount < welcomeDisplayFeedValue + firstTimesShowWelcomeDisplay) {
                            launchNow = 0;
                        } else {
                            if (newRunCount > firstTimesShowWelcomeDisplay) {
                                edit.putInt("NumRunGame", firstTimesShowWelcomeDisplay);
                                edit.commit();
                            }
                            launchNow = 1;
                        }
                    }
                } else if ((newRunCount - firstTimesShowWelcomeDisplay < 3 || newRunCount < firstTimesShowWelcomeDisplay)
                        && newRunCount != firstTimesShowWelcomeDisplay) {
                    launchNow = 0;
                } else {
                    if (newRunCount > firstTimesShowWelcomeDisplay) {
                        edit.putInt("NumRunGame", firstTimesShowWelcomeDisplay);
                        edit.commit();
                    }
                    launchNow = 1;
                }
                // State 0 records that the welcome page was chosen for this launch; otherwise the
                // check below sets the state to 1.
                if (launchNow != 0) {
                    SUtils.welcomeState = 0;
                }
            } else {
                launchNow = 1;
            }
        } else {
            launchNow = 1;
        }
        if (SUtils.welcomeState == -1) {
            SUtils.welcomeState = 1;
        }
        if (launchNow == 1) {
            if (IGPUtils.IsForceStop()) {
                return;
            }
            IGPUtils.PauseDemoIGP();
            int language = langIndex;
            if (langIndex < 0) {
                language = 0;
            }
            final Intent intent = new Intent();
            intent.setClassName(UtilsWrapper.getActivity().getPackageName(), "com.solsatra.android2d.igp.IGPLoading");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("language", language);
            intent.putExtra("isPortrait", isPortrait);
            intent.putExtra("hasWelcomePage", welcomePage);
            UtilsWrapper.getActivity().startActivity(intent);
        }
    }
    
    /**
     * With forceLaunch the schedule is skipped: an undecided SUtils.welcomeState becomes 0 or 1
     * according to welcomePage, and IGPLoading opens at once. Without forceLaunch the call goes to
     * the three-argument schedule.
     */
    public static void launchIGP(final int langIndex, final boolean isPortrait, boolean welcomePage, final boolean forceLaunch) {
        hasWelcomePage = welcomePage;
        if (forceLaunch) {
            if (SUtils.welcomeState == -1) {
                if (welcomePage) {
                    SUtils.welcomeState = 0;
                }
                else {
                    SUtils.welcomeState = 1;
                }
            }
            if (IGPUtils.IsForceStop()) {
                return;
            }
            IGPUtils.PauseDemoIGP();
            int language = langIndex;
            if (langIndex < 0) {
                language = 0;
            }
            final Intent intent = new Intent();
            intent.setClassName(UtilsWrapper.getActivity().getPackageName(), "com.solsatra.android2d.igp.IGPLoading");
            // On the first forced launch while IGP reports running, IGP activities are cleared and
            // the page opens with the hasWelcomePage extra set to true whatever the caller passed;
            // the static hasWelcomePage field keeps the caller's value.
            if (IGPPocketHD.firstLaunch && isRunning()) {
                IGPPocketHD.firstLaunch = false;
                IGPUtils.CLEAR_IGP_ACTIVITIES();
                welcomePage = true;
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("language", language);
            intent.putExtra("isPortrait", isPortrait);
            intent.putExtra("hasWelcomePage", welcomePage);
            UtilsWrapper.getActivity().startActivity(intent);
        }
        else {
            launchIGP(langIndex, isPortrait, welcomePage);
        }
    }
    
    /**
     * When useFeedSchedule is true this defers to the feed-driven schedule. Otherwise it applies a
     * fixed rule to the same run counter: open on run F and on every third run after it, storing F
     * back each time a run past F opens the page.
     */
    public static void launchIGP(final int langIndex, final boolean isPortrait, final boolean welcomePage, final boolean showWelcomeOnSecondRun, final boolean useFeedSchedule) {
        if (useFeedSchedule) {
            launchIGP(langIndex, isPortrait, welcomePage);
        }
        else {
            hasWelcomePage = welcomePage;
            int launchNow;
            if (welcomePage) {
                if (SUtils.welcomeState != -1) {
                    return;
                }
                final SharedPreferences preferences = UtilsWrapper.getActivity().getPreferences(0);
                final int runCount = preferences.getInt("NumRunGame", 0);
                if (SUtils.welcomeState == -1) {
                    final SharedPreferences.Editor edit = preferences.edit();
                    IGPUtils.getFirstTimesShowWelcomeDisplay();
                    final int newRunCount = runCount + 1;
                    edit.putInt("NumRunGame", newRunCount);
                    edit.commit();
                    // A welcome feed value of zero disables the page on this path; any nonzero
                    // value, even a negative one, enables the fixed rule.
                    if (IGPUtils.getWelcomeDisplayFeedValue() != 0) {
                        // On the second run F is set to 2 or 3, so showWelcomeOnSecondRun true
                        // opens the page on run 2, while false waits for run 3.
                        if (newRunCount == 2) {
                            if (showWelcomeOnSecondRun) {
                                IGPUtils.setFirstTimesShowWelcomeDisplay(2);
                            }
                            else {
                                IGPUtils.setFirstTimesShowWelcomeDisplay(3);
                            }
                        }
                        final int firstTimesShowWelcomeDisplay = IGPUtils.getFirstTimesShowWelcomeDisplay();
                        if (newRunCount - firstTimesShowWelcomeDisplay >= 3 && newRunCount >= firstTimesShowWelcomeDisplay
                                || newRunCount == firstTimesShowWelcomeDisplay) {
                            if (newRunCount > firstTimesShowWelcomeDisplay) {
                                edit.putInt("NumRunGame", firstTimesShowWelcomeDisplay);
                                edit.commit();
                            }
                            launchNow = 1;
                        }
                        else {
                            launchNow = 0;
                        }
                    }
                    else {
                        launchNow = 0;
                    }
                    if (launchNow != 0) {
                        SUtils.welcomeState = 0;
                    }
                }
                else {
                    launchNow = 1;
                }
            }
            else {
                launchNow = 1;
            }
            if (SUtils.welcomeState == -1) {
                SUtils.welcomeState = 1;
            }
            if (launchNow == 1) {
                if (IGPUtils.IsForceStop()) {
                    return;
                }
                IGPUtils.PauseDemoIGP();
                int language = langIndex;
                if (langIndex < 0) {
                    language = 0;
                }
                final Intent intent = new Intent();
                intent.setClassName(UtilsWrapper.getActivity().getPackageName(), "com.solsatra.android2d.igp.IGPLoading");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("language", language);
                intent.putExtra("isPortrait", isPortrait);
                intent.putExtra("hasWelcomePage", welcomePage);
                UtilsWrapper.getActivity().startActivity(intent);
            }
        }
    }
    
    /**
     * Each String overload sets IGP's game language and then delegates with the index from
     * getIGPLangIndex, so a null name becomes index 0.
     */
    public static void launchIGP(final String language) {
        final int igpLangIndex = getIGPLangIndex(language);
        IGP.setGameLanguage(language);
        launchIGP(igpLangIndex);
    }
    
    public static void launchIGP(final String language, final boolean isPortrait) {
        final int igpLangIndex = getIGPLangIndex(language);
        IGP.setGameLanguage(language);
        launchIGP(igpLangIndex, isPortrait);
    }
    
    public static void launchIGP(final String language, final boolean isPortrait, final boolean welcomePage) {
        final int igpLangIndex = getIGPLangIndex(language);
        IGP.setGameLanguage(language);
        launchIGP(igpLangIndex, isPortrait, welcomePage);
    }
    
    public static void launchIGP(final String language, final boolean isPortrait, final boolean welcomePage, final boolean forceLaunch) {
        final int igpLangIndex = getIGPLangIndex(language);
        IGP.setGameLanguage(language);
        launchIGP(igpLangIndex, isPortrait, welcomePage, forceLaunch);
    }
    
    public static void launchIGP(final String language, final boolean isPortrait, final boolean welcomePage, final boolean showWelcomeOnSecondRun, final boolean useFeedSchedule) {
        final int igpLangIndex = getIGPLangIndex(language);
        IGP.setGameLanguage(language);
        launchIGP(igpLangIndex, isPortrait, welcomePage, showWelcomeOnSecondRun, useFeedSchedule);
    }
    
    public static void setAnonymousCredential(final String credential) {
        IGP.setAnonymousCredential(credential);
    }
    
    /**
     * Writes IGP.firstLaunch, not this class's own firstLaunch field.
     */
    public static void setEnterIGPFromExitScreen(final boolean firstLaunch) {
        IGP.firstLaunch = firstLaunch;
    }
    
    public static void setExitState(final boolean isExiting) {
        IGP.closing = isExiting;
    }
}
