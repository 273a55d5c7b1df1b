/*
 * Launches the Start screen against the profile server whose base URL setUp puts in the
 * profile.server system property, and checks where the buy price comes from: a served answer is
 * shown and cached per SIM carrier code, the cache is used when the server is down, and the
 * bundled data otherwise. buyScreen resets the model statics to act as a new process, steps
 * through the language picker when it is pending, taps buy, and waits with settle until each
 * expected text is on screen.
 */
package com.solsatra.android2d.demounlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import run.Host;

// Start loads the carrier profile from the profile server (a stand-in here), else its cached answer, else the bundled data
@RunWith(RobolectricTestRunner.class)
public class ProfileServerTest
{
	ProfileStandInServer server;

	@Before
	public void setUp() throws Exception
	{
		// Started afresh for each test, so each one counts its own requests.
		server = ProfileStandInServer.start(0);
		System.setProperty("profile.server", server.baseUrl());
	}

	@After
	public void tearDown()
	{
		server.stop();
		System.clearProperty("profile.server");
	}

	// Launches Start on a fresh process with that SIM, taps "Buy the full game", and returns the buy screen's texts
	String buyScreen(String simOperator) throws Exception
	{
		Host.sim(simOperator);
		// a new process: SIMs, profiles and the purchase step are read afresh
		SMSModel.simProfilesMap = null;
		SMSModel.isProfileInitialized = false;
		// lastAction is private, so reflection sets it back to -1 to start the purchase steps from
		// scratch as a new process would.
		Field lastAction = SMSModel.class.getDeclaredField("lastAction");
		lastAction.setAccessible(true);
		lastAction.setInt(null, -1);
		Activity start = Robolectric.buildActivity(Start.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// The language picker only appears while no language has been chosen yet.
		if (SMSModel.isLanguageSelectionPending)
			settle(start, "English").performClick();
		settle(start, "Buy the full game").performClick();
		// Waiting for the Legal button shows the buy screen has been drawn before its texts are
		// read.
		settle(start, "Legal");
		return Host.texts(start.getWindow().getDecorView());
	}

	static View settle(Activity activity, String text)
	{
		// Gives background loading up to 20 looper rounds to show the text, then fails and lists
		// every text on screen.
		for (int i = 0; i < 20; i++) {
			View found = Host.find(activity.getWindow().getDecorView(), text);
			if (found != null)
				return found;
			Host.idle();
		}
		throw new AssertionError("no \"" + text + "\" on " + Host.texts(activity.getWindow().getDecorView()));
	}

	@Test
	public void theBuyScreenShowsTheServedPriceThenItsCachedCopyWhenTheServerIsDown() throws Exception
	{
		String screen = buyScreen("20801");
		assertTrue(screen, screen.contains("2.49 EUR"));
		assertEquals(1, server.requests.size());
		// One request carries the SIM's carrier code and asks for the unlock profile type.
		assertTrue(server.requests.get(0), server.requests.get(0).contains("&sim_operator=20801&") && server.requests.get(0).endsWith("&ptype=unlock"));
		// The served answer is cached under a key ending with that SIM's carrier code.
		assertTrue(SMSUtils.getPreferenceString("PREFERENCES_CACHED_PROFILE20801").contains("2.49 EUR"));
		server.stop();
		// With the server stopped, the second launch shows the same price from the cache.
		screen = buyScreen("20801");
		assertTrue(screen, screen.contains("2.49 EUR"));
	}

	@Test
	public void aCarrierTheServerDoesNotKnowOrNoServerAndNoCacheGetsTheBundledPrice() throws Exception
	{
		String screen = buyScreen("20820");
		assertTrue(screen, screen.contains("3.99 EUR"));
		// A code the server does not serve falls back to the bundled 3.99 EUR and nothing is
		// cached.
		assertNull(SMSUtils.getPreferenceString("PREFERENCES_CACHED_PROFILE20820"));
		server.stop();
		// In this test no cache exists for 20801, so with the server down the bundled price is
		// shown.
		screen = buyScreen("20801");
		assertTrue(screen, screen.contains("3.99 EUR"));
	}
}
