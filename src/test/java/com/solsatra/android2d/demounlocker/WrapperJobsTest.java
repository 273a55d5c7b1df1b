package com.solsatra.android2d.demounlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.solsatra.android.GloftROLP.MainActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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
}
