/*
 * Drives the game's framework the way the running game does, with MainActivity launched by
 * Robolectric: the popup layer over the game, the client id, a blocking alert, the master-version
 * check, the age gate and the legal links. Each test that needs the game calls startGame, which
 * clears the static contexts first and keeps the controller so closeGame can destroy the activity
 * afterwards. Much of the framework posts work to the main looper, so the tests call idle after
 * each step before checking its effect.
 */
package com.solsatra.android.GloftROLP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.solsatra.android2d.demounlocker.DemoUnlock;
import com.solsatra.android2d.demounlocker.SMSUtils;
import com.solsatra.popupslib.PopUpsBridgeClass;
import com.solsatra.popupslib.PopUpsManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// The framework as the running game (the MainActivity stand-in) uses it
@RunWith(RobolectricTestRunner.class)
public class GameStandInTest
{
    /**
     * Kept so closeGame can destroy the activity; it stays null in the test that never starts the
     * game.
     */
    private ActivityController<MainActivity> game;

    private MainActivity startGame()
    {
        // Both helpers keep their context in statics; clearing them before launch lets this
        // activity's setup supply a fresh one.
        SMSUtils.setContext(null);
        UtilsWrapper.setContext(null);
        game = Robolectric.buildActivity(MainActivity.class).setup();
        return game.get();
    }

    @After
    public void closeGame()
    {
        if (game != null)
            game.destroy();
    }

    private static void idle()
    {
        // Runs every task queued on the paused main looper, which is where posted view and
        // callback work waits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void popupUrlShowsOverTheGameReportsATappedLinkAndReturnsScriptResults()
    {
        MainActivity activity = startGame();
        PopUpsManager popups = PopUpsBridgeClass.GetManager();
        ViewGroup root = popups.getParentLayout();
        assertSame(activity, popups.getActivity());
        // The layout handed to InitBridgeLibrary is the first child of the activity's content
        // view, so popups draw over the game's own views.
        assertSame(root, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

        String page = "data:text/html,<a href='https://offers.example/rolp'>Offer</a>";
        // The position is set before the first showPopUp, as PopUpsManager requires.
        popups.setPosition(10, 20, 300, 200);
        assertEquals(PopUpsManager.PopUpsError.E_SUCCESSFUL, popups.showPopUp(page));
        idle();
        // The popup's layer is the view most recently added to the root, and its WebView is the
        // layer's first child.
        ViewGroup layer = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        WebView web = (WebView) layer.getChildAt(0);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Robolectric's WebView loads nothing, so the test plays the page load by calling the
        // client's callbacks; after onPageFinished the view is visible and the manager holds
        // E_VS_VISIBLE (1).
        client.onPageStarted(web, page, null);
        client.onPageFinished(web, page);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(PopUpsManager.ViewState.E_VS_VISIBLE.getValue(), popups.getViewState());

        popups.evaluateJavascript("document.title", 7);
        idle();
        // Firing the captured callback with the JSON-quoted title makes the component report it
        // through OnJavaScriptEvaluation, where the manager files it under id 7.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Offer\"");
        assertEquals("\"Offer\"", popups.getJavaScriptResult(7));

        // Returning true means the WebView itself does not follow the link, which is why the last
        // loaded URL below is still the page.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://offers.example/rolp"));
        idle();
        assertEquals("https://offers.example/rolp", popups.getTrackedLocator());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // After the tap the component takes its layer off the root and leaves a hidden WebView
        // layer in its place, then reports E_VS_INVISIBLE (2) together with the tapped link.
        assertNull(layer.getParent());
        WebView stub = (WebView) ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0);
        assertEquals(View.GONE, stub.getVisibility());
        assertEquals(PopUpsManager.ViewState.E_VS_INVISIBLE.getValue(), popups.getViewState());
    }

    @Test
    public void clientIdIsBuiltFromTheShippedAppProperties()
    {
        startGame();
        // The id is five colon-separated fields read from the app's bundled properties.
        assertEquals("1875:2150:83631:1.0.0:android:wapshop", AndroidLayerUtils.GetClientId());
    }

    @Test
    public void showAlertReturnsOnceItsDialogIsShown() throws Exception
    {
        startGame();
        // ShowAlert does not return until its dialog is shown on the main thread, so it runs on
        // its own thread while this one keeps the looper moving, for at most 500 rounds of about
        // 10 ms.
        Thread caller = new Thread(() -> AndroidLayerUtils.ShowAlert("Saved", "Progress saved", "OK"));
        caller.start();
        for (int i = 0; i < 500 && caller.isAlive(); i++)
        {
            idle();
            caller.join(10);
        }
        // If the caller were still blocked here, the dialog never reached the screen.
        assertFalse(caller.isAlive());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Progress saved", shadowOf(dialog).getMessage());
        assertTrue(AndroidLayerUtils.IsAlertVisible());
        // Tapping the positive button dismisses the dialog, which is what IsAlertVisible then
        // reflects.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(AndroidLayerUtils.IsAlertVisible());
    }

    @Test
    public void masterVersionCheckRefusesAndClosesTheGame()
    {
        MainActivity activity = startGame();
        AndroidLayerUtils.Checking_MasterVer();
        idle();
        // The toast appears at once, but the activity is only finished after two seconds of
        // main-looper time.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("MASTER-VERSION has been modified"));
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ageGateIsSharedWhenTheGameSharesItElseKeptByThisApp()
    {
        startGame();
        // With no shared setting, DemoUnlock's age is the one this app keeps, unset as -1.
        assertEquals(-1, DemoUnlock.getUserAge());
        DemoUnlock.setUserAge(15);
        assertEquals(15, UtilsWrapper.getAgeGate(false));
        // Only the argument false reads the app's own store; the no-argument form reads another
        // store, still -1.
        assertEquals(-1, UtilsWrapper.getAgeGate());

        // Setting the share preference switches DemoUnlock to the shared store, which starts unset
        // even though 15 was stored before.
        SMSUtils.setPreference("PREFERENCES_LIST_GAME_SHARE_AGE", "EU");
        assertEquals(-1, DemoUnlock.getUserAge());
        DemoUnlock.setUserAge(21);
        assertEquals(21, DemoUnlock.getUserAge());
        // Writing 21 to the shared store leaves the app's own value at 15.
        assertEquals(15, UtilsWrapper.getAgeGate(false));
    }

    @Test
    public void legalLinksAreBuiltForTheChosenLanguage()
    {
        SMSUtils.setPreference("PREFERENCES_SELECTED_LANGUAGE", "fr");
        // The language stored in preferences becomes the lang parameter of the terms link.
        assertEquals("https://legal.solsatra.com/terms-of-use/?lang=fr", SMSUtils.getTermOfUseLink());
        // The EULA builder takes the code as an argument and lowercases it, so "BR" becomes
        // lang=br.
        assertEquals("https://legal.solsatra.com/eula/?lang=br", UtilsWrapper.GenerateLinkEndUserLicenseAgreement("BR"));
    }
}
