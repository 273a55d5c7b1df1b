/*
 * Robolectric tests that drive the demo wrapper and the game through the run.Host helpers, then
 * check the wrapper's static state and stored preferences. Host starts the app with a SIM code,
 * taps views by their label, follows each started activity and delivers incoming SMS. Each test
 * names its own value in instrumentedPackages, so no two tests share a Robolectric configuration.
 * The call test advances the main looper's clock to drive the demo timer. The adult test swaps
 * SMSUtils.getGameType for a shadow.
 */
package com.solsatra.android2d.demounlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import com.solsatra.android.GloftROLP.MainActivity;
import com.solsatra.android.GloftROLP.UtilsWrapper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import run.Host;

/** The rules the wrapper's jobs rest on: the unlock reply, the trial count, the demo timer, the age form. Each test is its own process (see WrapperJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class WrapperRulesTest
{
    @Test
    @Config(instrumentedPackages = "process.replies")
    public void aReplyWithoutTheDevicesUnlockCodeIsRefusedAndTheGameStaysLocked() throws Exception
    {
        // WrapperJobsTest.buyBySms brings the wrapper to the point where the purchase SMS has gone
        // and a reply is awaited.
        Activity start = WrapperJobsTest.buyBySms();
        // A reply from the purchase number whose code is not this device's must not unlock the
        // game, and neither must a message from any other number.
        Host.receive("81010", "Your unlock code: ABCD1234");
        Host.receive("33612345678", "See you tonight?");
        // Everything stays as it was: the sent screen, a locked game, demo state 2 and a
        // registered receiver, so a later correct reply can still be taken.
        assertEquals(R.layout.layout_sms_sent_sucess, SMSModel.currentLayout);
        assertFalse(SMS.IsGameUnlocked());
        assertEquals(2, DemoUnlock.getDemoState());
        assertTrue(Start.receiverRegistered);
    }

    @Test
    @Config(instrumentedPackages = "process.trials")
    public void eachDemoUsesATrialAndWithNoneLeftTheDemoIsNotOffered() throws Exception
    {
        // The count is stored encoded, the way the wrapper reads it, so exactly one demo play is
        // left.
        SMSUtils.setPreference("PREFERENCES_DEMO_ATTEMPTS", SMSUtils.encodeInt(1));
        Activity start = Host.launch("20801");
        assertTrue(Host.texts(Host.root(start)).contains("Demo plays left: 1"));
        Host.tap(start, "Play demo");
        // The tap spends the last trial, so the count goes from 1 to 0.
        assertEquals(0, DemoUnlock.getDemoTrials());
        // A fresh Start reads the count again. Host.texts shows a tappable label in brackets, so
        // the demo button must be gone while the notice remains as plain text.
        Activity again = Robolectric.buildActivity(Start.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Host.idle();
        String menu = Host.texts(Host.root(again));
        assertFalse(menu, menu.contains("[Play demo]"));
        assertTrue(menu, menu.contains("No demo plays left."));
        assertEquals("No demo plays left.", DemoUnlock.getDemoText());
    }

    @Test
    @Config(instrumentedPackages = "process.call")
    public void aPhoneCallHoldsTheDemoTimeUntilItEnds() throws Exception
    {
        // The permission lets the wrapper follow the phone's call state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity start = Host.launch("20801");
        Host.tap(start, "Play demo");
        Activity game = Host.follow(start);
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // 60 s of the 120 s demo are played before the phone rings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // During 300 s of ringing the game must not go back to Start, so the timer is held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertNull(shadowOf(game).getNextStartedActivity());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // about 60 of the demo's 120 s were left
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55));
        // After the call, 55 s bring the demo to 60 + 55 = 115 s of play, which is still under the
        // limit.
        assertNull(shadowOf(game).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // 6 more seconds make 121 s, past 120, and the game opens Start.
        assertEquals(Start.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(instrumentedPackages = "process.askage")
    public void inACountryOfTheAskAgeListTheGateAsksAgeAndGenderAndStoresThem() throws Exception
    {
        // SIM 50501 belongs to a country on the ask-age list.
        Activity start = Host.launch("50501");
        Host.tap(start, "Play demo");
        Host.tap(Host.follow(start), "Age gate");
        Activity gate = Host.follow(MainActivity.instance);
        // The form begins with the age field, followed by the Male and Female checkboxes.
        assertTrue(Host.texts(Host.root(gate)).startsWith("Your age\n[Male]\n[Female]\n"));
        // no age, no gender: the wrong-age screen, whose button leads back to the form
        Host.tap(gate, "Accept");
        assertEquals(R.layout.layout_wrong_age, SMSModel.currentLayout);
        Host.tap(gate, "Back");
        ((EditText) gate.findViewById(R.id.editText_Age)).setText("15");
        // An age alone, with no gender, also leads to the wrong-age screen.
        Host.tap(gate, "Accept");
        assertEquals(R.layout.layout_wrong_age, SMSModel.currentLayout);
        Host.tap(gate, "Back");
        ((EditText) gate.findViewById(R.id.editText_Age)).setText("15");
        ((CheckBox) gate.findViewById(R.id.chk_Female)).setChecked(true);
        Host.tap(gate, "Accept");
        // With age 15 and Female both given, the age is kept, the gender is stored as 2 and the
        // age event is marked sent.
        assertEquals(15, DemoUnlock.getUserAge());
        assertEquals(2, UtilsWrapper.getGenderGate());
        assertTrue(SMSUtils.getPreferenceBoolean("PREFERENCES_USER_SENT_EVENT_AGE"));
    }

    /** The adult build of the game: only its game type (R.string.game_type) differs from the shipped one. */
    @Implements(SMSUtils.class)
    public static class AdultGame
    {
        /**
         * Replaces the static lookup, so every caller of getGameType in this test sees an adult
         * game.
         */
        @Implementation
        protected static String getGameType()
        {
            return "ADULT";
        }
    }

    /**
     * Naming SMSUtils under instrumentedPackages has Robolectric instrument that class, which lets
     * the AdultGame shadow take effect.
     */
    @Test
    @Config(instrumentedPackages = "com.solsatra.android2d.demounlocker.SMSUtils", shadows = AdultGame.class)
    public void anAdultGameBlocksAnAgeUnder18WithDialog8AndStoresNothing() throws Exception
    {
        Activity start = Host.launch("50501");
        Host.tap(start, "Play demo");
        Host.tap(Host.follow(start), "Age gate");
        Activity gate = Host.follow(MainActivity.instance);
        ((EditText) gate.findViewById(R.id.editText_Age)).setText("17");
        ((CheckBox) gate.findViewById(R.id.chk_Female)).setChecked(true);
        // 17 is under 18, so the gate shows the blocking dialog instead of the wrong-age layout.
        Host.tap(gate, "Accept");
        AlertDialog blocked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sorry, you are not old enough to play this game.", shadowOf(blocked).getMessage().toString());
        // Nothing is recorded for a blocked age.
        assertFalse(SMSUtils.getPreferenceBoolean("PREFERENCES_USER_SENT_EVENT_AGE"));
        blocked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // Pressing the dialog's OK button closes the gate.
        assertTrue(gate.isFinishing());
    }
}
