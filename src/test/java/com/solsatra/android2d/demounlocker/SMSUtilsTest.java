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
import com.solsatra.android.GloftROLP.UnlockSmsReceiver;
import com.solsatra.android.GloftROLP.UtilsWrapper;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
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
    public void shutdownCountsDownTheFullPricePeriodTheWrapperStarted()
    {
        Intent shutdown = new Intent(Intent.ACTION_SHUTDOWN);
        DemoUnlock.CalculatePromoTime();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        new ShutdownReceiver().onReceive(app, shutdown);
        assertEquals(2592000000L - 5000, SMSUtils.getPreferenceLong("PREFERENCES_CURRENT_CLOCK_TIME", 0));

        SMSUtils.setPreference("PREFERENCES_GAME_UNLOCKED", Boolean.TRUE);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        new ShutdownReceiver().onReceive(app, shutdown);
        assertEquals(2592000000L - 5000, SMSUtils.getPreferenceLong("PREFERENCES_CURRENT_CLOCK_TIME", 0));
    }

    @Test
    public void demoTrialsAndTimeSurviveTheirStoredForm()
    {
        SMSModel.retryCount2 = SMSUtils.encodeInt(3);
        SMSModel.buyStartTime = SMSUtils.encodeLong(120000);
        SMSModel.decreaseDemoTrails();
        int stored = SMSUtils.getPreferenceInt("PREFERENCES_DEMO_ATTEMPTS", 0);
        assertTrue(stored < -1 || stored > 200);
        SMSModel.decreaseDemoTrails();
        assertEquals(1, SMSModel.getDemoTrials());
        assertEquals(120, SMSModel.getDemoTime());
        SMSModel.retryCount2 = 0;
        SMSModel.buyStartTime = 0;
    }

    @Test
    public void profileAnswerGivesTheProfileOfTheAskedType()
    {
        String xml = "<profiles><demo_time>120</demo_time>"
                + "<profile id=\"101\" type=\"standard\"><property index=\"4\">3.99 EUR</property>"
                + "<property index=\"14\"><value>fr</value><value>orange</value></property></profile>"
                + "<profile id=\"102\" type=\"promo\"><property index=\"4\">1.99 EUR</property></profile>"
                + "</profiles>";
        SMSProfile standard = SMSUtils.parseXmlProfile(xml);
        assertEquals("101", standard.getProperty(0));
        assertEquals("3.99 EUR", standard.getProperty(4));
        assertEquals("fr", standard.getProperty(14, 0));
        assertEquals("1.99 EUR", SMSUtils.parseXmlProfile(xml, 1).getProperty(4));
        assertEquals("102", SMSUtils.parseXmlDIGPProfile(xml).getProperty(0));
    }

    @Test
    public void promoTagFollowsTheCountryAndAgeRulesOfTheGame()
    {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimCountryIso("fr");
        assertTrue(DemoUnlock.IsPromoTagAvaiable());
        DemoUnlock.setUserAge(15);
        assertFalse(DemoUnlock.IsPromoTagAvaiable());
        DemoUnlock.setUserAge(16);
        assertTrue(DemoUnlock.IsPromoTagAvaiable());
        shadowOf(phone).setSimCountryIso("au");
        DemoUnlock.setUserAge(12);
        assertFalse(DemoUnlock.IsPromoTagAvaiable());
        shadowOf(phone).setSimCountryIso("us");
        assertTrue(DemoUnlock.IsPromoTagAvaiable());
        game.destroy();
    }

    // An SMS-DELIVER PDU from 1234 with the text in UCS-2
    private static Intent sms(String text)
    {
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[] { 0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 8, 0x52, 0x10, 0x11, 0, 0, 0, 0, (byte) body.length }, 0, 16);
        pdu.write(body, 0, body.length);
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu.toByteArray() });
    }

    @Test
    public void replyWithoutThisDevicesCodeLeavesTheGameLocked()
    {
        SMSUtils.setPreference("PREFERENCES_UNIQUE_CODE", SMSUtils.TokenGenerator());
        UnlockSmsReceiver receiver = new UnlockSmsReceiver();
        for (String text : new String[] { "Your balance is 12 EUR", "Unlock code: 12345678" })
        {
            receiver.onReceive(app, sms(text));
            assertFalse(receiver.unlockCodeValid);
            assertFalse(SMSUtils.getPreferenceBoolean("PREFERENCES_GAME_UNLOCKED"));
        }
        assertTrue(SMSUtils.validateErrorCode("Payment error, you were not charged"));
        assertFalse(SMSUtils.validateErrorCode("Unlock code: 12345678"));
        assertTrue(SMSUtils.validateIGPDownloadLink("Get your game: https://dl.example/game.apk"));
        assertFalse(SMSUtils.validateIGPDownloadLink("Your balance is 12 EUR"));
    }
}
