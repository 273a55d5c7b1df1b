/*
 * Robolectric tests that start the game (MainActivity), press "More games" and follow the IGP
 * catalogue screens. setUp points the game config at a local IGPStandInServer and has the default
 * SSL factory trust it. Every activity started here keeps its controller in screens. open waits
 * for the next started intent, checks the class it names and builds that activity from the intent.
 * It then destroys any screen that has finished, as the system would. waitUntil alternates real
 * sleeps with main-looper idling, so background download threads and main-thread callbacks both
 * move on. tearDown closes what is left, waits for downloads to end and restores shared statics.
 */
package com.solsatra.android2d.igp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.recyclerview.widget.RecyclerView;
import com.solsatra.android.GloftROLP.GLUtils.SUtils;
import com.solsatra.android.GloftROLP.MainActivity;
import com.solsatra.android.GloftROLP.R;
import com.solsatra.android.GloftROLP.UtilsWrapper;
import com.solsatra.android2d.demounlocker.PromoHolder;
import com.solsatra.android2d.demounlocker.SMS;
import com.solsatra.android2d.demounlocker.SMSModel;
import com.solsatra.android2d.demounlocker.SMSSender;
import com.solsatra.android2d.demounlocker.Start;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import run.Host;

/** The IGP catalogue jobs, each started from the game stand-in's "More games" button. */
@RunWith(RobolectricTestRunner.class)
public class IGPJobsTest
{
    /**
     * Controllers of the live activities in start order. The last entry is the screen on top,
     * which tests pause and resume to imitate leaving and coming back.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Captured before trustMe replaces the default, so tearDown can put it back.
     */
    private final SSLSocketFactory defaultSsl = HttpsURLConnection.getDefaultSSLSocketFactory();
    private IGPStandInServer server;
    private MainActivity game;

    @Before
    public void setUp() throws Exception
    {
        Host.startProcess();
        server = IGPStandInServer.start();
        server.pointGameConfigHere();
        server.trustMe();
        // The game is the first screen and sits at screens.get(0) until a finished-screen sweep
        // removes it.
        game = (MainActivity) start(Robolectric.buildActivity(MainActivity.class));
    }

    @After
    public void tearDown() throws Exception
    {
        // Destroys every screen still open, the game included.
        for (ActivityController<? extends Activity> screen : screens)
            screen.pause().stop().destroy();
        server.stop();
        // a catalogue refresh still running fails fast now; it must not reach the next test's files
        Thread.sleep(100);
        waitUntil(() -> !IGPDownloadOnlineMix.mixDownloading && !IGPDownloadOnlineMix.dataDownloading);
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSsl);
        SMS.wrapperPending = false; // a DIGP purchase left open ends with this process
        SMS.igpAction = 0;
    }

    @Test
    public void moreGamesListsTheEmbeddedGamesOnTheCardsAndOnTheOlderListScreen() throws Exception
    {
        IGPNew cards = openCatalogue();
        // The six embedded games, in adapter order.
        assertEquals(asList("Bubble Pop", "Word Rush", "Castle Raiders", "Rally Storm", "Pocket Farm", "Sky Pirates"), titles(cards));
        // The catalogue is closed so the next path starts again from the game.
        closeCatalogue(cards);

        // The game's welcome call asks the feed gate, then opens the older screen once it answers
        SUtils.welcomeState = -1;
        // After the welcome state is reset, this asks the feed gate; waitUntil then polls until
        // isFinishGetFeedIGP reports the answer.
        IGPPocketHD.gettingFeedIGP(0, false, true, "EN");
        waitUntil(IGPPocketHD::isFinishGetFeedIGP);
        IGP list = open(game, IGP.class);
        // Gives the newest screen window focus, as the system would once it is shown, before its
        // list is read.
        screens.get(screens.size() - 1).windowFocusChanged(true);
        ListView rows = list.findViewById(R.id.igp_listview_games);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            ids.add(((GameProduct) rows.getAdapter().getItem(i)).getProductId());
        // The older screen lists the same six games, by product id, in the same order as the
        // cards.
        assertEquals(asList("H5GA", "H5GB", "PRMA", "PRMB", "FRMA", "FRMB"), ids);
    }

    @Test
    @Config(qualifiers = "fr")
    public void theCatalogueFetchedInTheBackgroundIsListedAtTheNextShowing() throws Exception
    {
        // Under the fr qualifier the refreshed catalogue differs from the embedded one, and the
        // server logged the fetch that produced it.
        assertEquals(asList("Galaxy Quest", "Castle Raiders", "Pocket Farm", "Bubble Pop"), titles(refreshCatalogue()));
        assertTrue(server.requests.contains("GET /digp/ROLP/800x480"));
        // with no IGP language of its own saved, the list screen keeps the phone's
        assertEquals("fr", Locale.getDefault().getLanguage());
    }

    @Test
    public void aCardOpensTheGamePageWithItsPriceAndPolicyLinksAndItsTrailer() throws Exception
    {
        // An Orange France SIM and Wi-Fi come first, so the refreshed catalogue shows Galaxy Quest
        // as card 0.
        launcher("20801");
        Host.wifi();
        IGPNew cards = refreshCatalogue();
        card(cards, 0).actionButtonText.performClick();
        IGPScreenshot page = open(cards, IGPScreenshot.class);
        assertEquals("Galaxy Quest", page.game.getGameName());
        assertEquals("Buy\n(3.99 EUR)", ((TextView) page.findViewById(R.id.buy_item)).getText().toString());

        TextView policy = page.findViewById(R.id.txt_policy);
        PolicyLinkSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.length(), PolicyLinkSpan.class);
        // Five policy links. The second one opens the privacy policy URL that UtilsWrapper builds
        // for "en".
        assertEquals(5, links.length);
        links[1].onClick(policy);
        assertEquals(UtilsWrapper.GenerateLinkPrivacyPolicy("en"), shadowOf(page).getNextStartedActivity().getDataString());

        tap(page.findViewById(R.id.wigp_screenshot_play));
        IGPVideo video = open(page, IGPVideo.class);
        assertEquals(server.baseUrl() + "/video/NEWG.mp4", shadowOf((VideoView) video.findViewById(R.id.wdigp_screenshot_video)).getVideoURIString());
    }

    @Test
    public void aFreeGameIsDownloadedAndInstalledAndNeedsAConnection() throws Exception
    {
        Host.wifi();
        // Registers 1000 total, free and available blocks for the external files dir, so the
        // free-space check has room.
        ShadowStatFs.registerStats(game.getExternalFilesDir(null), 1000, 1000, 1000);
        IGPNew cards = openCatalogue();
        card(cards, 4).actionButtonText.performClick();
        IGPScreenshot page = open(cards, IGPScreenshot.class);
        // Captured before open adds the download screen, which would otherwise be the last entry.
        ActivityController<? extends Activity> shown = screens.get(screens.size() - 1);
        IGPDownloadFreemium download = open(page, IGPDownloadFreemium.class);
        // Without install permission, the download screen first sends the player to the
        // unknown-sources setting.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, waitForStart(download).getAction());
        // the player allows installs from this app and comes back to the game's page
        shadowOf(game.getPackageManager()).setCanRequestPackageInstalls(true);
        // Pausing and resuming the page imitates the return from settings, and on resume the page
        // starts the install of the downloaded apk.
        shown.pause().resume();
        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertTrue(install.getDataString(), install.getDataString().endsWith("/1717.apk"));
        // The download link was requested for product id 1717.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /freemium/game/?b=getfreedownloadlinkdigp|1717|")));

        // With no active network, opening another game's page shows the time-out dialog with the
        // title "No connection".
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        card(cards, 5).actionButtonText.performClick();
        open(cards, IGPScreenshot.class);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.txt_title_time_out);
        assertEquals("No connection", title.getText().toString());
    }

    @Test
    public void anHtml5GameAsksForTheShortcutThenOpensItsLink() throws Exception
    {
        IGPNew cards = openCatalogue();
        card(cards, 0).actionButtonText.performClick();
        // In the embedded catalogue card 0 is an HTML5 game. Its button asks for a pinned
        // shortcut, which Robolectric's ShortcutManager records at once.
        assertEquals(1, cards.getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts().size());
        ActivityController<? extends Activity> shown = screens.get(screens.size() - 1);
        shown.pause().resume(); // the launcher's pin dialog comes and goes
        // After the resume, the game's link opens in a browser intent.
        Intent browser = waitForStart(cards);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("https://201205igp.solsatra.com/redir/?from=PF08&op=PZOO"));
    }

    @Test
    public void buyingAPromoGameBySmsOpensTheWrapperOnItsDigpScreenWithThatPrice() throws Exception
    {
        IGPScreenshot page = promoPage();
        assertEquals("Buy\n(3.99 EUR)", ((TextView) page.findViewById(R.id.buy_item)).getText().toString());
        // The condition text repeats the price shown on the buy button.
        assertEquals("Get the full game for 3.99 EUR. \nTouch Legal for the terms.", ((TextView) page.findViewById(R.id.wigp_tv_condition)).getText().toString());
        tap(page.findViewById(R.id.buy_item));
        Start wrapper = open(game, Start.class);
        // The wrapper opens with PromoHolder.currentPromo set to the promo's product id.
        assertEquals("PRMA", PromoHolder.currentPromo);
        // Orange France buys in one click: the wrapper sends the purchase SMS of the carrier's DIGP profile at once
        Intent sms = waitForStart(wrapper);
        assertEquals(SMSSender.class.getName(), sms.getComponent().getClassName());
        assertEquals("81010", sms.getStringExtra("SMS_SERVER_NUMBER"));
        assertTrue(sms.getStringExtra("SMS_TEXT"), sms.getStringExtra("SMS_TEXT").startsWith("ROLP "));
        // The wrapper shows its sending screen while the SMS goes out.
        assertTrue(Host.texts(wrapper.getWindow().getDecorView()).startsWith("Sending SMS"));
    }

    @Test
    public void aPromoGameWhoseReplyCarriesItsLinkIsRecordedAndBuyingItAgainOpensTheRecoveryScreen() throws Exception
    {
        IGPScreenshot page = promoPage();
        tap(page.findViewById(R.id.buy_item));
        Start wrapper = open(game, Start.class);
        waitForStart(wrapper); // the purchase SMS
        // A reply from the purchase number that carries a URL is stored as that product's download
        // link.
        Host.receive("81010", "Your game: https://igp.example/get/PRMA thank you");
        assertEquals("https://igp.example/get/PRMA", SMS.getDownloadLinkIGP("PRMA"));

        tap(page.findViewById(R.id.buy_item));
        // The second tap starts Start again. The test builds no new wrapper; it checks the one
        // already open for the recovery button, with its texts as the failure message.
        assertEquals(Start.class.getName(), waitForStart(game).getComponent().getClassName());
        Host.idle();
        assertTrue(Host.texts(wrapper.getWindow().getDecorView()), wrapper.findViewById(R.id.button_recover_IGP_MO) != null);
    }

    // ---- the game's call and the screens it opens

    private IGPNew openCatalogue() throws Exception
    {
        Host.find(game.getWindow().getDecorView(), "More games").performClick();
        // "More games" starts IGPLoading, which then starts IGPNew.
        IGPLoading loading = open(game, IGPLoading.class);
        return open(loading, IGPNew.class);
    }

    /** On an Orange France phone, the page of the first promo game (PRMA), from the catalogue. */
    private IGPScreenshot promoPage() throws Exception
    {
        launcher("20801");
        IGPNew cards = openCatalogue();
        // Card 2 is PRMA, the first promo game.
        card(cards, 2).actionButtonText.performClick();
        return open(cards, IGPScreenshot.class);
    }

    private void closeCatalogue(IGPNew cards)
    {
        cards.findViewById(R.id.wdigp_btn_back).performClick();
        // The back button finishes IGPNew, and the sweep destroys it.
        destroyFinished();
    }

    /** Shows the catalogue once, lets its background refresh finish, and shows it again. */
    private IGPNew refreshCatalogue() throws Exception
    {
        closeCatalogue(openCatalogue());
        // Waits until the welcome feed value reads 3 and no data download runs; the next showing
        // then lists the fetched catalogue.
        waitUntil(() -> IGPUtils.getWelcomeDisplayFeedValue() == 3 && !IGPDownloadOnlineMix.dataDownloading);
        return openCatalogue();
    }

    private static List<String> titles(IGPNew cards)
    {
        List<String> titles = new ArrayList<>();
        // The count comes from the adapter, not from the children laid out on screen.
        for (int i = 0; i < ((RecyclerView) cards.findViewById(R.id.list_item)).getAdapter().getItemCount(); i++)
            titles.add(card(cards, i).titleText.getText().toString());
        return titles;
    }

    private static GameViewHolder card(IGPNew cards, int position)
    {
        RecyclerView list = cards.findViewById(R.id.list_item);
        // Creates and binds a holder directly, so any position can be read whether or not the
        // RecyclerView laid it out.
        GameViewHolder holder = (GameViewHolder) list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    // ---- the device

    /** With a SIM of that carrier the launcher opens the wrapper, whose "Play demo" opens the game. */
    private void launcher(String sim) throws Exception
    {
        Host.sim(sim);
        // These resets make the wrapper read its SIM, profiles and purchase step as if newly
        // started; lastAction is private, so it is set to -1 through reflection.
        Host.offline(); // the wrapper takes its bundled profiles and asks no server of the app's
        SMSModel.isProfileInitialized = false; // a new process: the SIM, its profiles and purchase step are read afresh
        SMSModel.simProfilesMap = null;
        Field lastAction = SMSModel.class.getDeclaredField("lastAction");
        lastAction.setAccessible(true);
        lastAction.setInt(null, -1);
        Start wrapper = (Start) start(Robolectric.buildActivity(Start.class, new Intent(Intent.ACTION_MAIN)));
        // A one-element array lets the lambda hand the found view back.
        View[] demo = new View[1];
        // When the wrapper first asks for a language, English is chosen before the demo button is
        // looked for.
        if (SMSModel.isLanguageSelectionPending) {
            waitUntil(() -> (demo[0] = Host.find(wrapper.getWindow().getDecorView(), "English")) != null);
            demo[0].performClick();
        }
        waitUntil(() -> (demo[0] = Host.find(wrapper.getWindow().getDecorView(), "Play demo")) != null);
        demo[0].performClick();
        // From here on, "More games" is pressed on the game that the wrapper opened.
        game = open(wrapper, MainActivity.class);
    }

    private Activity start(ActivityController<? extends Activity> screen)
    {
        screens.add(screen);
        // setup takes the activity through create, start, resume and visible.
        return screen.setup().get();
    }

    private <T extends Activity> T open(Activity from, Class<T> type) throws Exception
    {
        Intent intent = waitForStart(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = type.cast(start(Robolectric.buildActivity(type, intent)));
        destroyFinished();
        return screen;
    }

    /** As the system does with the activities that finished themselves. */
    private void destroyFinished()
    {
        // The loop walks a copy because it removes entries from screens as it goes.
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens))
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
                screens.remove(screen);
            }
    }

    private static Intent waitForStart(Activity from) throws Exception
    {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to waitForStart takes
        // the next start in order.
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper and lets the app's threads work until the condition holds (at most 20 s). */
    private static void waitUntil(BooleanSupplier condition) throws Exception
    {
        // 400 rounds of 50 ms give the 20 s limit. The sleep lets background threads run, and
        // idleFor advances the main looper and its clock by 50 ms.
        for (int t = 0; !condition.getAsBoolean(); t++) {
            assertTrue("timed out", t < 400);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void tap(View view) throws Exception
    {
        // lastTouchTime is static, so a value left from an earlier test is cleared first.
        Field lastTouch = IGPScreenshot.class.getDeclaredField("lastTouchTime"); // a tap of an earlier test's clock
        lastTouch.setAccessible(true);
        lastTouch.setLong(null, 0);
        // Idling 2 s moves uptime past the one-second window, so the page takes this tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the page ignores taps within a second
        long now = SystemClock.uptimeMillis();
        // A down and an up event at (1, 1) with the same timestamp make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
