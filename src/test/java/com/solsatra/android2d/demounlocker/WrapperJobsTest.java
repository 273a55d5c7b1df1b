package com.solsatra.android2d.demounlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import com.solsatra.android.GloftROLP.MainActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import run.Host;

/**
 * The wrapper's jobs, each from the launcher (Start) or the game as a user drives them. The app
 * keeps its state in statics, so each test is its own process: a sandbox of its own (the
 * instrumentedPackages value only keys it).
 */
@RunWith(RobolectricTestRunner.class)
public class WrapperJobsTest
{
    @Test
    @Config(instrumentedPackages = "process.start")
    public void startShowsTheMainMenuWithDemoAndBuy()
    {
        Activity start = Host.launch("20801");
        String screen = Host.texts(Host.root(start));
        assertEquals(R.layout.layout_main_menu, SMSModel.currentLayout);
        assertTrue(screen, screen.contains("Play the demo for 120 seconds. Demo plays left: 3"));
        assertTrue(screen, screen.contains("[Play demo]") && screen.contains("[Buy the full game]"));
    }

    @Test
    @Config(instrumentedPackages = "process.demo")
    public void demoOpensTheGameUntilItsTimeIsUpThenTheDemoEndedScreen()
    {
        Activity start = Host.launch("20801");
        Host.tap(start, "Play demo");
        Intent game = shadowOf(start).getNextStartedActivity();
        assertEquals("demo", game.getStringExtra("IS_DEMO"));
        assertTrue(start.isFinishing());
        Activity main = Robolectric.buildActivity(MainActivity.class, game).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(Start.class.getName(), back.getComponent().getClassName());
        Activity again = Robolectric.buildActivity(Start.class, back).setup().get();
        Host.idle();
        String screen = Host.texts(Host.root(again));
        assertEquals(R.layout.layout_demo_ended, SMSModel.currentLayout);
        assertTrue(screen, screen.contains("The demo has ended."));
        assertEquals(2, DemoUnlock.getDemoTrials());
    }

    /** On Orange: buy menu, buy; the billing SMS leaves the phone; the sent screen. */
    static Activity buyBySms() throws Exception
    {
        Activity start = Host.launch("20801");
        Host.tap(start, "Buy the full game");
        assertTrue(Host.texts(Host.root(start)).contains("Get the full game for 3.99 EUR."));
        Host.tap(start, "Buy the full game");
        assertEquals(R.layout.layout_sms_sending, SMSModel.currentLayout);
        Activity sender = Host.follow(start);
        ShadowSmsManager.TextSmsParams sms = Host.sent(Activity.RESULT_OK);
        assertEquals("81010", sms.getDestinationAddress());
        assertEquals("ROLP " + SMSUtils.getPreferenceString("PREFERENCES_UNIQUE_CODE"), sms.getText());
        assertTrue(sender.isFinishing());
        shadowOf(start).receiveResult(sender.getIntent(), shadowOf(sender).getResultCode(), null);
        Host.idle();
        return start;
    }

    @Test
    @Config(instrumentedPackages = "process.buy")
    public void buyingSendsTheProfilesSmsToItsShortCodeAndAnErrorReplyGivesTheFailedScreen() throws Exception
    {
        Activity start = buyBySms();
        assertTrue(Host.texts(Host.root(start)), Host.texts(Host.root(start)).contains("The SMS was sent."));
        assertEquals(2, DemoUnlock.getDemoState());
        Host.receive("81010", "ERROR 12: payment refused");
        assertEquals(R.layout.layout_sms_sent_failed, SMSModel.currentLayout);
        assertFalse(SMS.IsGameUnlocked());
    }

    @Test
    @Config(instrumentedPackages = "process.code")
    public void aWrongOrEmptyUnlockCodeIsRefusedAndTheGameStaysLocked() throws Exception
    {
        Activity start = buyBySms();
        Host.tap(start, "Main menu");
        Host.tap(start, "Enter unlock code");
        ((EditText) start.findViewById(R.id.editText_input_code)).setText("ABCD1234");
        Host.tap(start, "OK");
        assertTrue(Host.texts(Host.root(start)).contains("Wrong code, please try again.\n[Try again]"));
        start.findViewById(R.id.textView_wrong_code).setVisibility(View.GONE);
        ((EditText) start.findViewById(R.id.editText_input_code)).setText("");
        Host.tap(start, "Try again");
        assertEquals(R.layout.layout_input_code, SMSModel.currentLayout);
        assertTrue(Host.texts(Host.root(start)).contains("Wrong code, please try again.\n[Try again]"));
        assertFalse(SMS.IsGameUnlocked());
    }
}
