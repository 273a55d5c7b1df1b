/*
 * Drives the wrapper's jobs as a user would, from Start or from the game, through run.Host:
 * opening with a given SIM, tapping labelled buttons, following started activities, sending and
 * receiving SMS. The tests check the screen shown through SMSModel.currentLayout and its texts as
 * Host.texts lists them, one per line with buttons in brackets. State lives in statics and
 * preferences, so each test runs in its own sandbox keyed by instrumentedPackages, and buyBySms is
 * the shared path up to the sent-SMS screen.
 */
package com.solsatra.android2d.demounlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import com.solsatra.android.GloftROLP.MainActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
    public void startAsksTheLanguageOnceThenShowsTheMainMenuWithDemoAndBuy()
    {
        // With SIM 20801 and nothing chosen yet, the first screen is the language picker.
        Activity start = Host.open("20801");
        // the languages of the bundled profiles
        assertEquals("Choose your language\n[English]\n[Français]\n[Back]\n", Host.texts(Host.root(start)));
        Host.tap(start, "Français");
        // The choice is stored, then the main menu shows the profile's demo length and three demo
        // plays.
        assertEquals("fr", SMSUtils.getPreferenceString("PREFERENCES_SELECTED_LANGUAGE"));
        String screen = Host.texts(Host.root(start));
        assertEquals(R.layout.layout_main_menu, SMSModel.currentLayout);
        assertTrue(screen, screen.contains("Play the demo for 120 seconds. Demo plays left: 3"));
        assertTrue(screen, screen.contains("[Play demo]") && screen.contains("[Buy the full game]"));
        Host.tap(start, "Play demo");
        // The chosen language is passed to the game in the LANGUAGE extra.
        assertEquals("fr", shadowOf(start).getNextStartedActivity().getStringExtra("LANGUAGE"));
        // A second launch of Start goes straight to the main menu, so the language is only asked
        // once.
        Robolectric.buildActivity(Start.class, new Intent(Intent.ACTION_MAIN)).setup();
        Host.idle();
        assertEquals(R.layout.layout_main_menu, SMSModel.currentLayout);
    }

    @Test
    @Config(instrumentedPackages = "process.nosim")
    public void withNoSimStartShowsTheMainMenuWithoutThePickerAndBuyingOpensTheWebStore()
    {
        // no SIM, no profiles to offer: neither their languages nor their SMS
        Activity start = Host.open("");
        // With no SIM the picker is skipped and the main menu still offers the demo and buying.
        assertEquals(R.layout.layout_main_menu, SMSModel.currentLayout);
        assertTrue(Host.texts(Host.root(start)).startsWith("Play the demo for 120 seconds. Demo plays left: 3\n[Play demo]\n[Buy the full game]"));
        assertEquals("00000", SMSModel.getMCCMNC()); // no carrier's codes, not letters of the SIM's state
        // With no profile to buy by SMS, buying opens the web store through the application
        // context.
        Host.tap(start, "Buy the full game");
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://201205igp.solsatra.com/redir/?from=ROLP&op=FULL", store.getDataString());
        assertEquals(R.layout.layout_main_menu, SMSModel.currentLayout);
    }

    @Test
    @Config(instrumentedPackages = "process.demo")
    public void demoOpensTheGameUntilItsTimeIsUpThenTheDemoEndedScreen()
    {
        Activity start = Host.launch("20801");
        Host.tap(start, "Play demo");
        // The game is started with IS_DEMO set to "demo" and Start finishes behind it.
        Intent game = shadowOf(start).getNextStartedActivity();
        assertEquals("demo", game.getStringExtra("IS_DEMO"));
        assertTrue(start.isFinishing());
        Activity main = Robolectric.buildActivity(MainActivity.class, game).setup().get();
        // At 119 seconds of a 120-second demo nothing has been started yet; two more seconds end
        // the demo and start Start again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(Start.class.getName(), back.getComponent().getClassName());
        Activity again = Robolectric.buildActivity(Start.class, back).setup().get();
        Host.idle();
        String screen = Host.texts(Host.root(again));
        // The new Start shows the demo-ended screen and one of the three plays has been used.
        assertEquals(R.layout.layout_demo_ended, SMSModel.currentLayout);
        assertTrue(screen, screen.contains("The demo has ended."));
        assertEquals(2, DemoUnlock.getDemoTrials());
    }

    /** On Orange: buy menu, buy; the billing SMS leaves the phone; the sent screen. */
    static Activity buyBySms() throws Exception
    {
        // The first tap opens the buy menu with the profile's price; the second sends the billing
        // SMS.
        Activity start = Host.launch("20801");
        Host.tap(start, "Buy the full game");
        assertTrue(Host.texts(Host.root(start)).contains("Get the full game for 3.99 EUR."));
        Host.tap(start, "Buy the full game");
        assertEquals(R.layout.layout_sms_sending, SMSModel.currentLayout);
        Activity sender = Host.follow(start);
        // The SMS goes to the profile's short code with the game name and the stored unique code
        // as its text.
        ShadowSmsManager.TextSmsParams sms = Host.sent(Activity.RESULT_OK);
        assertEquals("81010", sms.getDestinationAddress());
        assertEquals("ROLP " + SMSUtils.getPreferenceString("PREFERENCES_UNIQUE_CODE"), sms.getText());
        assertTrue(sender.isFinishing());
        // Robolectric does not return a finished activity's result on its own, so the sender's
        // result is handed to Start here.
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
        // After sending, the demo state is 2.
        assertEquals(2, DemoUnlock.getDemoState());
        // An error reply from the short code turns the screen to the failed layout and the game
        // stays locked.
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
        // A wrong code shows the retry message.
        Host.tap(start, "OK");
        assertTrue(Host.texts(Host.root(start)).contains("Wrong code, please try again.\n[Try again]"));
        // The message is hidden so that seeing it again proves the empty code was also refused.
        start.findViewById(R.id.textView_wrong_code).setVisibility(View.GONE);
        ((EditText) start.findViewById(R.id.editText_input_code)).setText("");
        Host.tap(start, "Try again");
        assertEquals(R.layout.layout_input_code, SMSModel.currentLayout);
        assertTrue(Host.texts(Host.root(start)).contains("Wrong code, please try again.\n[Try again]"));
        assertFalse(SMS.IsGameUnlocked());
    }

    @Test
    @Config(instrumentedPackages = "process.pickers")
    public void thePickersListTheBundledCountriesAndCarriersAndKeepTheChoice() throws Exception
    {
        // a SIM of a French carrier with no profile of its own: the carrier picker
        Activity start = Host.launch("20810");
        // A SIM whose carrier has no profile of its own gets the carrier picker for its country.
        Host.tap(start, "Buy the full game");
        assertEquals("Choose your operator\n[Bouygues Telecom]\n[Orange]\n[Other operators]\n[Back]\n", Host.texts(Host.root(start)));
        Host.tap(start, "Bouygues Telecom");
        assertTrue(Host.texts(Host.root(start)).contains("Obtenez le jeu complet pour 3.99 EUR."));
        // The chosen profile id is stored under a key ending with the SIM's code, and its property
        // 12, the short code, becomes the current one.
        assertEquals("1011", SMSUtils.getPreferenceString("PREFERENCES_SELECTED_PROFILE20810"));
        assertEquals("81020", SMSModel.getCurrentProfileProperty(12));
    }

    @Test
    @Config(instrumentedPackages = "process.countries")
    public void withASimOfAnotherCountryTheCountryPickerLeadsToTheCarriersOfTheChosenOne() throws Exception
    {
        Activity start = Host.launch("26202");
        // A SIM from a country without profiles gets the country picker first, listing the bundled
        // countries.
        Host.tap(start, "Support");
        assertEquals("Choose your country\n[Australia]\n[France]\n[Back]\n", Host.texts(Host.root(start)));
        Host.tap(start, "France");
        assertTrue(Host.texts(Host.root(start)).startsWith("Choose your operator\n"));
        Host.tap(start, "Orange");
        assertTrue(Host.texts(Host.root(start)).contains("Get the full game for 3.99 EUR."));
        // The profile picked through the country is stored under the SIM's own code, 26202.
        assertEquals("1001", SMSUtils.getPreferenceString("PREFERENCES_SELECTED_PROFILE26202"));
    }

    @Test
    @Config(instrumentedPackages = "process.language")
    public void theGamesLanguageChoiceIsKeptForTheWrapper() throws Exception
    {
        Activity start = Host.launch("20801");
        Host.tap(start, "Play demo");
        Activity game = Host.follow(start);
        // the game's codes become the wrapper's (SP is Spanish)
        DemoUnlock.setLanguageForSMSModule("SP");
        // The game's language codes are mapped to the wrapper's, SP to es and FR to fr.
        assertEquals("es", SMSUtils.getPreferenceString("PREFERENCES_GAME_LANGUAGE"));
        DemoUnlock.setLanguageForSMSModule("FR");
        assertEquals("fr", SMSUtils.getPreferenceString("PREFERENCES_GAME_LANGUAGE"));
        Host.tap(game, "Get the full game");
        Activity wrapper = Host.follow(game);
        // The wrapper adopts the game's language for its resources.
        assertEquals("fr", wrapper.getResources().getConfiguration().locale.getLanguage());
        // Orange's bundled profile is in English: its texts stay English
        assertTrue(Host.texts(Host.root(wrapper)).contains("Get the full game for 3.99 EUR."));
    }

    @Test
    @Config(instrumentedPackages = "process.age")
    public void theGamesAgeGateStoresTheAgeOnceUntilTheGameResetsIt() throws Exception
    {
        Activity start = Host.launch("20801");
        Host.tap(start, "Play demo");
        Activity game = Host.follow(start);
        // The game's Age gate button opens the wrapper's age-gate screen with no age stored yet.
        Host.tap(game, "Age gate");
        Activity gate = Host.follow(game);
        assertEquals(R.layout.layout_age_gate, SMSModel.currentLayout);
        assertEquals(-1, DemoUnlock.getUserAge());
        Host.tap(gate, "Accept");
        // Accepting stores the age 20 and records that the age event was sent.
        assertEquals(20, DemoUnlock.getUserAge());
        assertTrue(SMSUtils.getPreferenceBoolean("PREFERENCES_USER_SENT_EVENT_AGE"));
        // asked again, the answer stands: no gate
        DemoUnlock.showAgeGate();
        // Asked again after an answer, the wrapper shows its main menu instead of the gate.
        Host.idle();
        assertEquals(R.layout.layout_main_menu, SMSModel.currentLayout);
        // reset by the game: confirm, then the gate again
        DemoUnlock.resetAgeGate();
        // A reset from the game clears the age and asks for confirmation before the gate is shown
        // again.
        Host.idle();
        assertEquals(-1, DemoUnlock.getUserAge());
        assertEquals(R.layout.layout_confirm_resetage, SMSModel.currentLayout);
        Host.tap(Start.instance, "Reset age");
        assertEquals(R.layout.layout_age_gate, SMSModel.currentLayout);
    }

    @Test
    @Config(instrumentedPackages = "process.texts")
    public void supportAndLegalShowTheProfilesTexts() throws Exception
    {
        Activity start = Host.launch("50501");
        Host.tap(start, "Support");
        String help = Host.texts(Host.root(start));
        // The support screen shows the Australian profile's price and short-code text.
        assertTrue(help, help.contains("You will be charged 4.99 AUD on your phone bill. Send ROLP to 19750001."));
        Host.tap(start, "Back");
        Host.tap(start, "Buy the full game");
        Host.tap(start, "Legal");
        assertEquals(R.layout.layout_legal, SMSModel.currentLayout);
        // The legal screen shows the same text with a terms sentence added, and only a Back
        // button.
        assertEquals("You will be charged 4.99 AUD on your phone bill. Send ROLP to 19750001. Terms of use apply.\n[Back]\n",
                Host.texts(Host.root(start)));
    }

    @Test
    @Config(instrumentedPackages = "process.links")
    public void theWebStoreAndTheLegalLinksOpenTheBrowserOnTheBuiltUrls() throws Exception
    {
        // a SIM of a country without profiles: buying goes to the web store
        Activity start = Host.launch("26201");
        // A SIM of a country without profiles sends buying to the web store as a view intent.
        Host.tap(start, "Buy the full game");
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://201205igp.solsatra.com/redir/?from=ROLP&op=FULL", store.getDataString());
        Host.tap(start, "Play demo");
        Host.tap(Host.follow(start), "Age gate");
        // The game's age gate opens Start, whose legal link buttons each open a view intent ending
        // with their page name and lang=en.
        Host.follow(MainActivity.instance);
        String[] links = { "Privacy policy", "Cookies policy", "Terms of use", "End user licence" };
        String[] pages = { "privacy-policy", "cookies-policy", "terms-of-use", "eula" };
        for (int i = 0; i < links.length; i++) {
            Host.tap(Start.instance, links[i]);
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertTrue(page.getDataString(), page.getDataString().endsWith("/" + pages[i] + "/?lang=en"));
        }
    }

    @Test
    @Config(instrumentedPackages = "process.game")
    public void theGamesCallsOpenTheWrapperScreensAndAnswerFromTheStoredState() throws Exception
    {
        Activity start = Host.launch("20801");
        Host.tap(start, "Play demo");
        Activity game = Host.follow(start);
        // In demo the game is locked, the demo state is 1 and one of three plays has been used;
        // the demo text includes the remaining count.
        assertFalse(SMS.IsGameUnlocked());
        assertEquals(1, DemoUnlock.getDemoState());
        assertEquals(2, DemoUnlock.getDemoTrials());
        assertTrue(DemoUnlock.getDemoText(), DemoUnlock.getDemoText().contains("2"));
        assertEquals("3.99 EUR", DemoUnlock.getPriceTextWithoutTaxes());
        String[] buttons = { "Get the full game", "Terms", "Support" };
        int[] screens = { R.layout.layout_sms_buy_menu, R.layout.layout_legal, R.layout.layout_help };
        // Each game button opens the wrapper on its own screen, and every one shows the profile's
        // price.
        for (int i = 0; i < buttons.length; i++) {
            Host.tap(game, buttons[i]);
            Activity wrapper = Host.follow(game);
            assertEquals(buttons[i], screens[i], SMSModel.currentLayout);
            assertTrue(Host.texts(Host.root(wrapper)).contains("3.99 EUR"));
        }
    }

    @Test
    @Config(instrumentedPackages = "process.sims")
    public void afterAFailedSendTheSimPickerListsBothSimsAndKeepsTheChoice() throws Exception
    {
        // A second SIM is added before launch so the picker has a choice to offer.
        Host.secondSim();
        Activity start = Host.launch("20801");
        Host.tap(start, "Buy the full game");
        Host.tap(start, "Buy the full game");
        Activity sender = Host.follow(start);
        // The send fails with no service, which after the result is handed back leads to the
        // failed screen.
        Host.sent(SmsManager.RESULT_ERROR_NO_SERVICE);
        shadowOf(start).receiveResult(sender.getIntent(), shadowOf(sender).getResultCode(), null);
        Host.idle();
        assertEquals(R.layout.layout_sms_sent_failed, SMSModel.currentLayout);
        Host.tap(start, "Choose the SIM to pay with");
        // the SIM that had no service is not offered
        assertEquals("Choose the SIM to pay with\n[Sim 2 (Orange)]\n[OK]\n[Exit]\n[Back]\n", Host.texts(Host.root(start)));
        Host.tap(start, "Sim 2 (Orange)");
        Host.tap(start, "OK");
        // The chosen SIM's slot, 1, is stored and the buy menu is shown again.
        assertEquals(1, SMSUtils.getPreferenceInt("PREFERENCES_CURRENT_SIM_SLOT", 0));
        assertEquals(R.layout.layout_sms_buy_menu, SMSModel.currentLayout);
    }
}
