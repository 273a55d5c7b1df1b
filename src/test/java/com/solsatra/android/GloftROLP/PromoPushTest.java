/*
 * Plays the promo countdown as the system would drive it, with the app not running: setUp clears
 * the statics and preferences, pins the zone to UTC, and sends the boot broadcast whose receiver
 * arms the first alarm. With auto-scheduled alarms, moving the main looper's clock fires each
 * alarm, which stores the remaining countdown and may post the discount notification. promoPushed
 * sets a SIM and the wrapper preferences, then runs a day of alarms and returns the posted
 * notifications as "title: text" strings.
 */
package com.solsatra.android.GloftROLP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import com.solsatra.android2d.demounlocker.DemoUnlock;
import com.solsatra.android2d.demounlocker.SMSModel;
import com.solsatra.android2d.demounlocker.SMSUtils;
import com.solsatra.android2d.demounlocker.Start;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

// The promo countdown as the system drives it: boot, the alarms DemoUnlock.CalculatePromoTime arms, shutdown
@RunWith(RobolectricTestRunner.class)
public class PromoPushTest
{
	/**
	 * One hour in milliseconds, the unit of the stored countdown.
	 */
	static final long HOUR = 3600 * 1000L;
	Application app;
	TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		// the alarms come while the app is not running
		Start.model = null;
		SMSModel.simProfilesMap = null;
		SMSUtils.setContext(null);
		UtilsWrapper.setContext(null);
		// Each alarm covers a 12-hour window of the countdown.
		DemoUnlock.promoTimeSeconds = 12 * 60 * 60;
		// UTC keeps any hour-of-day rule independent of the machine running the tests.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// Auto-scheduling makes Robolectric fire an alarm once the looper clock reaches its
		// trigger time.
		ShadowAlarmManager.setAutoSchedule(true);
		// Clearing the default preferences file and earlier notifications lets setUp be called
		// again inside a test as a fresh boot.
		app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().clear().commit();
		app.getSystemService(NotificationManager.class).cancelAll();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling for no time delivers the boot broadcast, so the first alarm is armed before the
		// test moves the clock.
		idle(0);
	}

	@After
	public void tearDown()
	{
		TimeZone.setDefault(zone);
		SMSModel.isPromoState = false;
		SMSModel.simProfilesMap = null;
		SMSUtils.setContext(null);
		UtilsWrapper.setContext(null);
	}

	void idle(long ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void eachAlarmTakesOneWindowAndShutdownStoresWhatIsLeft()
	{
		// The countdown starts at 30 days; each 12-hour alarm removes one window, so after 24
		// hours 30 days minus 24 hours remain.
		long full = 30 * 24 * HOUR;
		idle(12 * HOUR);
		assertEquals(full - 12 * HOUR, SMSUtils.getPreferenceLong("PREFERENCES_CURRENT_CLOCK_TIME", -1));
		idle(12 * HOUR);
		assertEquals(full - 24 * HOUR, SMSUtils.getPreferenceLong("PREFERENCES_CURRENT_CLOCK_TIME", -1));
		idle(5 * HOUR);
		// The shutdown 5 hours after the second alarm also subtracts the time since that alarm: 30
		// days minus 29 hours.
		app.sendBroadcast(new Intent("android.intent.action.ACTION_SHUTDOWN"));
		idle(0);
		assertEquals(full - 29 * HOUR, SMSUtils.getPreferenceLong("PREFERENCES_CURRENT_CLOCK_TIME", -1));
	}

	// Runs the clock a day on from boot with a one-minute full-price period; the notifications posted
	List<String> promoPushed(String simOperator, String country, int age, boolean unlocked)
	{
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		shadowOf(phone).setSimOperator(simOperator);
		shadowOf(phone).setSimCountryIso(country);
		shadowOf(phone).setSimOperatorName("Carrier " + simOperator);
		// A 60-second full-price period lets the discount become due within the simulated day.
		SMSUtils.setPreference("PREFERENCES_FULL_PRICE_PERIOD_IN_DAY", 60L);
		SMSUtils.setPreference("PREFERENCES_GAME_LANGUAGE", "en");
		SMSUtils.setPreference("PREFERENCES_MIDLET_NAME", "ROLP");
		SMSUtils.setPreference("PREFERENCES_GAME_UNLOCKED", unlocked);
		DemoUnlock.setUserAge(age);
		idle(24 * HOUR);
		List<String> texts = new ArrayList<>();
		for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
			texts.add(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT));
		return texts;
	}

	@Test
	public void atHour20AfterTheCountdownTheDiscountIsPushedWithBothPrices()
	{
		List<String> texts = promoPushed("50501", "au", 13, false);
		assertEquals(1, texts.size());
		// A single notification names the game, offers the discount, and shows the discounted
		// price beside the full one.
		assertTrue(texts.get(0), texts.get(0).startsWith("ROLP - discount: "));
		assertTrue(texts.get(0), texts.get(0).contains("2.49 AUD") && texts.get(0).contains("4.99 AUD"));
		assertTrue(SMSUtils.getPreferenceBoolean("PREFERENCES_PROMO_STATE"));
	}

	@Test
	public void noDiscountForAKidUnderTheCountryLimitNorForAnUnlockedGame()
	{
		// The same Australian SIM gets one push at age 13 in the test above but none at 12, and in
		// France 15 gets none while 16 does, so each country has its own age limit.
		assertEquals(0, promoPushed("50501", "au", 12, false).size());
		// setUp is rerun to clear preferences, notifications and statics between runs of
		// promoPushed inside one test.
		setUp();
		assertEquals(0, promoPushed("20801", "fr", 15, false).size());
		setUp();
		// An unlocked game gets no discount even at an age that qualifies.
		assertEquals(0, promoPushed("20801", "fr", 16, true).size());
		setUp();
		assertEquals(1, promoPushed("20801", "fr", 16, false).size());
	}
}
