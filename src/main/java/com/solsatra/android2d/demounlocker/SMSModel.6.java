/*
 * Holds the shared static state of the SMS unlock flow and builds its purchase confirmation
 * dialogs. checkingSpecialFlow runs profile and network checks that set flags such as balanceLow
 * and airtelSupport, which later decide wording and language. createBuyConfirmationDialog and
 * createTurkeyConfirmationDialog read the current profile's numbered properties to fill a modal
 * dialog whose OK button hands control to Start.instance to send or verify the unlock.
 * comeBackFullGame ends the flow, clearing send and unlock state and restoring the saved profile
 * when canComeBack is set. Almost every member is static, so all callers share one copy of this
 * state and see each other's flag changes.
 */
package com.solsatra.android2d.demounlocker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;

import java.util.ArrayList;

public class SMSModel {

    /**
     * Last code typed by the user; verifyUnlockCode resets it to empty once it matches, so a used
     * code does not stay in memory.
     */
    public static String enteredCode = "";
    private ArrayList<Button> buttons;

    /**
     * Layout resource id of the screen shown now, -1 before any layout is set;
     * createBuyConfirmationDialog compares it with layout_sms_sent_failed to detect a re-entry.
     */
    public static int currentLayout = -1;
    public static int previousLayoutId = -1;
    public static boolean profileSelected;
    /**
     * When true, comeBackFullGame restores the saved profile and createBuyConfirmationDialog
     * treats the dialog as a re-entry; comeBackFullGame always clears it on exit.
     */
    public static boolean canComeBack;
    static boolean demoStarted;

    public static SMSLocaleManager localeManager;
    public static SMSProfileManager profileManager;

    public static EventCallback activeProfile;

    public static String componentPackage;

    /**
     * Default attempt count used by decreaseDemoTrails when PREFERENCES_DEMO_ATTEMPTS has never
     * been stored.
     */
    public static int retryCount2;
    /**
     * Set when the user leaves the German confirmation dialog for the terms screen.
     */
    private static boolean demoAccessPending;

    public static final Uri MAGIC_BOX_URI = Uri.parse("content://com.solsatra.android.magicbox");
    public static boolean confirmationShown = false;
    /**
     * Set true each time a confirmation dialog is built; the Back key handlers use it so the first
     * Back press only clears the flag and a later press dismisses the dialog.
     */
    public static boolean billingReady = false;
    public static String digpSuffix = "";
    public static String currentGameLanguage = "";
    public static boolean isTimerEnabled = true;
    public static boolean digpFlow = false;
    public static boolean bannerShown = false;
    public static boolean useTnbPromo = false;
    /**
     * Recomputed by checkingRemoveDoubleConfirm; when true, checkingSpecialFlow clears
     * isTwoClickAccepted and may force the EN language.
     */
    public static boolean airtelSupport = false;
    public static boolean balanceLow = false;
    public static boolean isTwoClickAccepted = false;
    public static boolean removeDoubleConfirm = false;
    public static boolean isAgeFlagSet = false;
    public static boolean fallbackEnabled = false;
    /**
     * Slot index passed to the slot-specific getAction overload by the no-argument getAction.
     */
    public static int currentSimSlot = 0;
    public static boolean backPressedFlag = false;

    /**
     * Recomputes airtelSupport for the current profile, and does nothing when no profile is set.
     * With removeDoubleConfirm on, the flag starts false, becomes true if profile property 2 is in
     * the whitelist, then false again if digpSuffix is in the blacklist. A matching charging flow
     * can still force it back to true at the end.
     */
    static void checkingRemoveDoubleConfirm(){
        if (getSMSProfileManagerFormCurrentSlot().getCurrentProfile() != null) {
            if (removeDoubleConfirm) {
                airtelSupport = false;
                // The file must have at least two lines: the first holds the whitelist and the
                // second the blacklist, each written as a label, a colon, then comma-separated
                // values.
                String[] removeConfirmContent = SMSUtils.readTextFile("smsInfoRemoveDoubleConfirm", "UTF-8", "\n");
                removeConfirmContent[0] = removeConfirmContent[0].replace("\n", "").replace("\r", "");
                removeConfirmContent[1] = removeConfirmContent[1].replace("\n", "").replace("\r", "");

                // Everything after the first colon is the list; with no colon indexOf returns -1
                // and the whole line is kept. Example: "white:a,b" yields the array ["a","b"].
                String digpSuffixWhiteList = removeConfirmContent[0].substring(removeConfirmContent[0].indexOf(":") + 1, removeConfirmContent[0].length());
                String[] digpSuffixWhiteListArray = digpSuffixWhiteList.split(",");
                String digpSuffixBlackList = removeConfirmContent[1].substring(removeConfirmContent[1].indexOf(":") + 1, removeConfirmContent[1].length());
                String[] digpSuffixBlackListArray = digpSuffixBlackList.split(",");

                for (int i = 0; i < digpSuffixWhiteListArray.length; i++) {
                    // Comparison ignores case, and the loop stops at the first match.
                    if (getCurrentProfileProperty(2).equalsIgnoreCase(digpSuffixWhiteListArray[i])) {
                        airtelSupport = true;
                        break;
                    }
                }
                // Runs after the whitelist, so a value that passes the whitelist but whose
                // digpSuffix is blacklisted still ends up false.
                for (int i = 0; i < digpSuffixBlackListArray.length; i++) {
                    if (digpSuffix.equalsIgnoreCase(digpSuffixBlackListArray[i])) {
                        airtelSupport = false;
                        break;
                    }
                }
            }

            // Independent of removeDoubleConfirm: a charging flow in property 15 that
            // isFlowRemoveDoubleConfirm accepts turns airtelSupport on, overriding both list
            // checks above.
            String flowName = getCurrentProfileProperty(15);
            if (useTnbPromo)
                flowName = getCurrentProfileProperty(15);
            if (flowName != null && isFlowRemoveDoubleConfirm(flowName)) {
                airtelSupport = true;
            }
        }
    }

    /**
     * Order matters here: balanceLow is set before checkingRemoveDoubleConfirm runs, and
     * airtelSupport is read only after that method has recomputed it. When it is set, two-click
     * acceptance is cleared and the SMS module language is switched to EN, except in promo mode or
     * after Back was pressed.
     */
    static void checkingSpecialFlow(){
        checkTurkey();
        balanceLow = checkMCCMNCforIndiaAirtelflow();
        checkingRemoveDoubleConfirm();
        if (airtelSupport) {
            isTwoClickAccepted = false;

            if (!useTnbPromo && !backPressedFlag) {
                DemoUnlock.setLanguageForSMSModule("EN", false);
            }
        }
    }

    /**
     * Leaves the unlock flow and returns to the full game: resets the locale manager, schedules
     * Start.instance to finish, and clears SMS and DemoUnlock progress so the next attempt starts
     * from step 0.
     */
    public static void comeBackFullGame() {
        SMSUtils.log("SMSModel: ***** comeBackFullGame() *****  SMS.DIGP= "
                + SMS.digp);
        if (Start.instance != null) {
            // The locale manager is created here if nothing has built it yet, so reset is never
            // called on null.
            if (localeManager == null) {
                localeManager = SMSLocaleManager.getInstance(Start.instance);
            }
            localeManager.reset();
        }

        bannerShown = true;
        // Posting to the main looper runs finish on the UI thread even when this method is called
        // from another thread; on the main thread it runs only after this method has returned, so
        // the state resets below always complete first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Start.instance.finish();
            }
        });

        SMS.digp = false;
        SMS.sendState = 0;
        DemoUnlock.unlockRequested = false;
        DemoUnlock.unlockStep = 0;
        // The saved profile is restored only when a re-entry was allowed; in promo mode the
        // standard profile is reapplied before the saved one becomes current.
        if (canComeBack) {
            if (Start.model.getSMSProfileManagerFormCurrentSlot().getSavedProfile() != null) {
                if(useTnbPromo) {
                    Start.model.getSMSProfileManagerFormCurrentSlot().setStandardProfile(Start.model.getSMSProfileManagerFormCurrentSlot().getStandardProfile());
                }
                Start.model.getSMSProfileManagerFormCurrentSlot().setCurrentProfile2(Start.model
                        .getSMSProfileManagerFormCurrentSlot().getSavedProfile());
            }
        }
        // Cleared on every exit so the next entry does not inherit re-entry behaviour, and
        // Wallet.layoutId goes back to its -1 unset value.
        canComeBack = false;
        Wallet.layoutId = -1;
    }


    /**
     * Builds but does not show the modal purchase confirmation. On a re-entry (failed-send screen
     * or canComeBack) it returns null unless promo mode is on, and also when promo mode has no
     * current profile or no property 15, so callers must check for null.
     */
    public static Dialog createBuyConfirmationDialog() {
        SMSUtils.log(" *********** createBuyConfirmationDialog ***********");
        billingReady = true;

        String section = Start.model
                .getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(18);
        // The game's chosen language takes priority; the locale manager's language is used only
        // when none has been set.
        String lang = currentGameLanguage;
        if (TextUtils.isEmpty(lang)) {
            lang = localeManager.getLocale().getLanguage();
        }

        final Dialog dialog = new Dialog(Start.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = getBuyConfirmationLayout();
        dialog.setContentView(layoutId);
        dialog.setCancelable(false);
        dialog.setTitle(null);

        Button button_later = (Button) dialog.findViewById(R.id.button_later);
        Button button_ok = (Button) dialog.findViewById(R.id.button_ok);

        TextView text = (TextView) dialog.findViewById(R.id.textView1);
        text.setMovementMethod(ScrollingMovementMethod.getInstance());

        // set message
        String message = SMSModel
                .getCurrentProfileProperty(14, 2);
        // Property 14 entry 2 supplies the message; if it is missing, empty, the literal text
        // "null", or there is no connectivity, the unlock_buy_screen text for this section and
        // language is used.
        String status = "unlock_buy_screen";
        if (message == null
                || (message != null && (message
                .equalsIgnoreCase("null") || message
                .equalsIgnoreCase(""))) || !UtilsWrapper.hasConnectivity())
            message = profileManager.getProfileText(
                    section, status, "any", lang);

        String formattedPrice = Start.model
                .getSMSProfileManagerFormCurrentSlot().getCurrentProfile().getProperty(4);
        String shortCode = Start.model.getSMSProfileManagerFormCurrentSlot()
                .getCurrentProfile().getProperty(12);

        // Price placeholders are replaced only when a price is known, and three spellings are
        // accepted. Example: "Pay <price>" with price "1.99" becomes "Pay 1.99".
        if (formattedPrice != null && !formattedPrice.equalsIgnoreCase("")) {
            message = message.replace("<formatted_price>", formattedPrice)
                    .replace("<formatted price>", formattedPrice)
                    .replace("<price>", formattedPrice);
        }

        if (shortCode != null && !shortCode.equalsIgnoreCase(""))
            message = message.replace("<shortcode>", shortCode);

        // Raw newlines are turned into <BR> because HTML rendering treats them as plain spaces.
        message = message
                .replace(
                        "<product_name>",
                        Start.instance.getResources().getString(
                                R.string.app_name)).replaceAll("\n",
                "<BR>");

        text.setText(Html.fromHtml(message));

        // Set button ok
        String section_btn_ok = SMSModel
                .getCurrentProfileProperty(14, 8);
        String status_btn_ok = "ok";
        String message_btn_ok;
        // The entry 8 label is used as is only while the profile manager is not loaded; once it is
        // loaded, or when the entry is empty or missing, the section's "ok" text is used with <br>
        // removed.
        if (section_btn_ok != null
                && (section_btn_ok == null || !section_btn_ok
                .equalsIgnoreCase("")))
            if (!Start.model.getSMSProfileManagerFormCurrentSlot().isLoaded)
                message_btn_ok = section_btn_ok;
            else
                message_btn_ok = Start.model
                        .getSMSProfileManagerFormCurrentSlot().getProfileText(
                                section, status_btn_ok, "any", lang)
                        .replace("<br>", "");
        else
            message_btn_ok = Start.model
                    .getSMSProfileManagerFormCurrentSlot().getProfileText(
                            section, status_btn_ok, "any", lang)
                    .replace("<br>", "");

        button_ok.setText(Html.fromHtml(message_btn_ok));

        // set button later
        String section_btn_later = SMSModel
                .getCurrentProfileProperty(14, 9);
        String status_btn_later = "later";
        String message_btn_later;
        // Same choice for the Later button, using property 14 entry 9 and the section's "later"
        // text.
        if (section_btn_later != null
                && (section_btn_later == null || !section_btn_later
                .equalsIgnoreCase("")))
            if (!Start.model.getSMSProfileManagerFormCurrentSlot().isLoaded)
                message_btn_later = section_btn_later;
            else
                message_btn_later = Start.model
                        .getSMSProfileManagerFormCurrentSlot().getProfileText(
                                section, status_btn_later, "any", lang)
                        .replace("<br>", "");
        else
            message_btn_later = Start.model
                    .getSMSProfileManagerFormCurrentSlot().getProfileText(
                            section, status_btn_later, "any", lang).replace(
                            "<br>", "");

        button_later.setText(Html.fromHtml(message_btn_later));

        // A re-entry shows the dialog only in promo mode; all other re-entries return null without
        // showing anything.
        if (currentLayout == R.layout.layout_sms_sent_failed
                || canComeBack) {

            if(useTnbPromo) {
                if (Start.model.getSMSProfileManagerFormCurrentSlot().getCurrentProfile() == null
                        || (Start.model.getSMSProfileManagerFormCurrentSlot().getCurrentProfile() != null && SMSModel
                        .getCurrentProfileProperty(15) == null))
                    return null;

                // Property 15 must be an integer here, or parseInt throws. Only flow 7 replaces
                // the text with a resend confirmation and Yes/No labels in the game language;
                // other flows keep the normal purchase text.
                int chargingFlow = Integer.parseInt(SMSModel.getCurrentProfileProperty(15));
                if (chargingFlow == 7) {
                    String confirm = SMSModel.getCurrentProfileProperty(14, 11);
                    if (confirm == null || (confirm != null && confirm.equalsIgnoreCase(""))) {
                        confirm = Start.model
                                .getSMSProfileManagerFormCurrentSlot().getProfileText(section, "resend_confirm",
                                        "any", lang);
                    }
                    text.setText(confirm);

                    Resources res = SMSModel.getResourceLocalize(currentGameLanguage);

                    button_ok.setText(res
                            .getString(R.string.COMMAND_YES));
                    button_later.setText(res
                            .getString(R.string.COMMAND_NO));
                }
            }
            else
                return null;
        }


        // Only the German layout has a terms button, so it is looked up and wired only for that
        // layout id.
        if (layoutId == R.layout.layout_buy_confirmation_german)
        {
            Button button_tnc = (Button) dialog.findViewById(R.id.button_tnc);
            String text1 = SMSModel
                    .getCurrentProfileProperty(14, 10);
            if (text1 == null
                    || (text1 != null && text1.equalsIgnoreCase(""))) {
                text1 = Start.model.getSMSProfileManagerFormCurrentSlot()
                        .getProfileText(section, "tnc_title", "any", lang);
            }
            button_tnc.setText(text1);

            // Tapping terms closes the dialog, records demoAccessPending and switches to the legal
            // screen.
            button_tnc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    demoAccessPending = true;
                    Start.model.setLayout(R.layout.layout_legal);
                }
            });
        }

        // set listener for button OK
        button_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Cleared before either unlock path starts, so both paths see the same value.
                Start.digpUnlock = false;
                // A non-empty unlock table in property 19, other than the text "null", routes to
                // verification; otherwise the unlock request is sent directly.
                String unlock_table = SMSModel
                        .getCurrentProfileProperty(19);
                if (unlock_table != null
                        && (unlock_table == null || !unlock_table.equalsIgnoreCase("") && !unlock_table.equalsIgnoreCase("null"))) {
                    Start.instance.requestUnlockVerification();
                } else {
                    Start.instance.sendUnlockRequest();
                }
            }
        });

        // set listener for button Later
        button_later.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Reacts only to the first Back press (repeat count 0): if billingReady is set it is
        // cleared, otherwise the dialog closes, so a freshly built dialog needs two presses to
        // close. Returning false passes the key on, and because the dialog is not cancelable it
        // does not close by itself.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                        event.getRepeatCount() == 0) {

                    if (!billingReady) {
                        dialogInterface.dismiss();
                    } else {
                        billingReady = false;
                    }

                }

                return false;
            }
        });

        return dialog;
    }
    /**
     * Simpler variant of the buy confirmation with fixed OK and Cancel labels and its message
     * taken from property 14 entry 7. OK always sends the unlock request directly, with no
     * verification branch, and it never returns null.
     */
    public static Dialog createTurkeyConfirmationDialog() {
        billingReady = true;

        final Dialog dialog = new Dialog(Start.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = R.layout.layout_buy_confirmation_turkey;
        dialog.setContentView(layoutId);
        dialog.setCancelable(false);
        dialog.setTitle(null);

        Button button_later = (Button) dialog.findViewById(R.id.button_later);
        button_later.setText(R.string.MAINTEXT_POPUP_CANCEL);

        Button button_ok = (Button) dialog.findViewById(R.id.button_ok);
        button_ok.setText(R.string.COMMAND_OK);

        TextView text = (TextView) dialog.findViewById(R.id.textView1);
        text.setMovementMethod(ScrollingMovementMethod.getInstance());

        String message = getCurrentProfileProperty(14, 7);
        text.setText(Html.fromHtml(message));

        // set listener for button OK
        button_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Start.instance.sendUnlockRequest();
            }
        });

        // set listener for button Later
        button_later.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Same two-press Back behaviour as the main buy confirmation, driven by billingReady.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) &&
                        event.getRepeatCount() == 0) {

                    if (!billingReady) {
                        dialogInterface.dismiss();
                    } else {
                        billingReady = false;
                    }

                }

                return false;
            }
        });

        return dialog;
    }

    /**
     * Checks the typed code against the code derived from the stored PREFERENCES_UNIQUE_CODE. On a
     * match it records the game as unlocked, shows the unlocked screen, may scan the SMS inbox,
     * and then sends the buy event.
     */
    private void verifyUnlockCode() {
        final EditText edt_codeInput = (EditText) Start.instance
                .findViewById(R.id.editText_input_code);
        enteredCode = edt_codeInput.getText().toString();
        if (enteredCode.length() != 0) {
            enteredCode.length();
        }
        // check password
        boolean keysMatch = SMSUtils.UnlockCodeGenerator(SMSUtils
                .getPreferenceString("PREFERENCES_UNIQUE_CODE"))
                .equals(enteredCode);
        // show the next screen
        if (!keysMatch) {
            // In the digp flow a wrong code moves to its own screen; otherwise the error is shown
            // inline and the confirm button is relabelled as a retry.
            if (digpFlow) {
                setLayout(R.layout.layout_input_wrong_code);
            } else {
                TextView textView_wrong_code = (TextView) Start.instance
                        .findViewById(R.id.textView_wrong_code);
                textView_wrong_code.setText(R.string.MAINTEXT_UNLOCK_FAILED);
                textView_wrong_code.setVisibility(View.VISIBLE);
                Button button_confirm_code = (Button) Start.instance
                        .findViewById(R.id.button_confirm_code);
                button_confirm_code
                        .setText(R.string.MENUITEM_UNLOCK_TRY_AGAIN);
            }
        } else {
            // Cleared right after a match so the accepted code is not kept.
            enteredCode = "";
            SMSUtils.setPreference("PREFERENCES_GAME_UNLOCKED", Boolean.TRUE);
            setLayout(R.layout.layout_unlocked);

            try {
                // The inbox scan runs only when the timer and inbox checks are enabled and an SMS
                // was recorded as sent; it stops at the first message body that validateUnlockCode
                // accepts.
                if (isTimerEnabled && SMSConfig.inboxCheckEnabled && SMSUtils.getPreferenceBoolean("PREFERENCES_SMS_WAS_SENT", false)) {
                    SMSUtils.log("********* Read SMS from inbox 3 *********");
                    Uri mSmsUri = Uri.parse("content://sms/inbox");
                    Cursor cur = Start.instance.getContentResolver().query(
                            mSmsUri, null, null, null,
                            null);

                    while (cur.moveToNext()) {
                        String smsBody = cur
                                .getString(cur.getColumnIndex("body"));
                        SMSUtils.log(" SMS content :" + smsBody);
                        if (SMSUtils.validateUnlockCode(smsBody)) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                SMSUtils
                        .log("********* Read SMS from inbox : Exception: 3 " + e);
            }

            // Sent on every successful match, whether or not the inbox scan found anything.
            SMSGLOT3.sendBuyEvent();
        }
    }

    /**
     * Lowers the stored demo attempt counter by one. A stored value outside -1..200 is passed
     * through decodeInt before use, and plain values are used as they are. The new value is always
     * written through encodeInt. Example: a stored 3 leads to encodeInt(2) being written, 0 leads
     * to encodeInt(-1), and -1 writes nothing.
     */
    public static void decreaseDemoTrails() {
        int attemptRemaning = SMSUtils.getPreferenceInt(
                "PREFERENCES_DEMO_ATTEMPTS", retryCount2);
        SMSUtils.log("SMSModel: ***** attemptRemaning: " + attemptRemaning);
        if (attemptRemaning < -1 || attemptRemaning > 200) {
            attemptRemaning = SMSUtils.decodeInt(attemptRemaning);
            SMSUtils.log("SMSModel: ***** attemptRemaning: " + attemptRemaning);
        }
        if (attemptRemaning >= 0)
            SMSUtils.setPreference("PREFERENCES_DEMO_ATTEMPTS",
                    SMSUtils.encodeInt(attemptRemaning - 1));
    }
    /**
     * Turns the generic UI markers into HTML for Html.fromHtml: green colour spans and the app
     * name wrapped in <big>.
     */
    private static String fixTextGenericUI(String s) {
        StringBuffer sb = new StringBuffer(s);
        replaceAll(sb, "#C_GREEN_BEGIN#", "<font color='green'>");
        replaceAll(sb, "#C_GREEN_END#", "</font>");
        replaceAll(
                sb,
                "#GAME_NAME#",
                "<big>"
                        + Start.instance.getString(R.string.app_name)
                        + "</big>"
        );
        return sb.toString();
    }
    /**
     * Converts the drawing markers to HTML: ^ becomes a line break, (BULLET) an asterisk, and the
     * red markers a red font span.
     */
    private static String fixTextToDraw(String s) {
        StringBuffer sb = new StringBuffer(s);
        replaceAll(sb, "^", "<BR>");
        replaceAll(sb, "(BULLET)", "*");
        replaceAll(sb, "(FONT_RED_BEGIN)", "<font color='#ff0000'>");
        replaceAll(sb, "(FONT_RED_END)", "</font>");
        return sb.toString();
    }
    /**
     * Uses the currently selected SIM slot, so the result changes when currentSimSlot changes.
     */
    public static int getAction() {
        return getAction(currentSimSlot);
    }

}
