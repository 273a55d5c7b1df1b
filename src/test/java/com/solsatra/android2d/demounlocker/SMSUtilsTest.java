/*
 * Exercises SMSUtils and DemoUnlock as the receivers, the wrapper and the game call them: the
 * shutdown receiver and the countdown, profile XML parsing, the promo tag's country and age rule,
 * and the download-link check on a reply text. The static contexts are cleared before each test so
 * every helper picks up the current application.
 */
package com.solsatra.android2d.demounlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import com.solsatra.android.GloftROLP.MainActivity;
import com.solsatra.android.GloftROLP.ShutdownReceiver;
import com.solsatra.android.GloftROLP.UtilsWrapper;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

// The wrapper's shared helpers as the receivers, the wrapper and the game use them
@RunWith(RobolectricTestRunner.class)
public class SMSUtilsTest
{
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshContexts()
    {
        SMSUtils.setContext(null);
        UtilsWrapper.setContext(null);
    }

    @Test
    public void shutdownLeavesTheCountdownOfAGameTheWrapperUnlocked()
    {
        // Arms the countdown, then marks the game unlocked, and after 5 seconds of clock time
        // sends the shutdown.
        DemoUnlock.CalculatePromoTime();
        SMSUtils.setPreference("PREFERENCES_GAME_UNLOCKED", Boolean.TRUE);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        new ShutdownReceiver().onReceive(app, new Intent(Intent.ACTION_SHUTDOWN));
        // The default -1 comes back, so the shutdown receiver stored no remaining time for an
        // unlocked game.
        assertEquals(-1, SMSUtils.getPreferenceLong("PREFERENCES_CURRENT_CLOCK_TIME", -1));
    }

    @Test
    public void profileAnswerGivesTheProfileOfTheAskedType()
    {
        String xml = "<profiles><demo_time>120</demo_time>"
                + "<profile id=\"101\" type=\"standard\"><property index=\"4\">3.99 EUR</property>"
                + "<property index=\"14\"><value>fr</value><value>orange</value></property></profile>"
                + "<profile id=\"102\" type=\"promo\"><property index=\"4\">1.99 EUR</property></profile>"
                + "</profiles>";
        // With no index the first profile is parsed; property 0 is the profile's id attribute and
        // other indexes take the text of the matching property element.
        SMSProfile standard = SMSUtils.parseXmlProfile(xml);
        assertEquals("101", standard.getProperty(0));
        assertEquals("3.99 EUR", standard.getProperty(4));
        // A property holding value elements is read by position; position 0 here gives "fr".
        assertEquals("fr", standard.getProperty(14, 0));
        // Index 1 selects the second profile, the promo one, and the DIGP parser picks that same
        // profile.
        assertEquals("1.99 EUR", SMSUtils.parseXmlProfile(xml, 1).getProperty(4));
        assertEquals("102", SMSUtils.parseXmlDIGPProfile(xml).getProperty(0));
    }

    @Test
    public void promoTagFollowsTheCountryAndAgeRulesOfTheGame()
    {
        // The game activity is started so DemoUnlock has a context and a telephony service to read
        // the SIM country from.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimCountryIso("fr");
        assertTrue(DemoUnlock.IsPromoTagAvaiable());
        DemoUnlock.setUserAge(15);
        // In France the tag shows with no age set but not at 15; a US SIM shows it at that same
        // age.
        assertFalse(DemoUnlock.IsPromoTagAvaiable());
        shadowOf(phone).setSimCountryIso("us");
        assertTrue(DemoUnlock.IsPromoTagAvaiable());
        game.destroy();
    }

    @Test
    public void aReplyWithALinkIsTakenForAnIgpDownload()
    {
        // A reply is taken for a download only when it holds a link; a plain balance text is
        // refused.
        assertTrue(SMSUtils.validateIGPDownloadLink("Get your game: https://dl.example/game.apk"));
        assertFalse(SMSUtils.validateIGPDownloadLink("Your balance is 12 EUR"));
    }
}
