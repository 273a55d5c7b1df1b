package com.solsatra.android2d.igp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import com.solsatra.android.GloftROLP.GLUtils.SUtils;
import com.solsatra.android.GloftROLP.MainActivity;
import java.util.ArrayList;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import run.Host;

/** The rules the IGP catalogue jobs rest on: the mix entries, the free-download answer, the feed gate. */
@RunWith(RobolectricTestRunner.class)
public class IGPRulesTest
{
    @Test
    public void mixEntriesTakeTheirTypeListAndExpiryFromTheirTags()
    {
        // The game code comes from the product's id attribute, not its igp tag: the first entry's
        // id is 1717 while its igp tag holds another code.
        ArrayList<GameProduct> mix = IGPXmlParser.ReadIGPMix("<digp><igp_list>"
                + "<product id=\"1717\"><igp>FRMA</igp><type>freemium</type><list>normal</list><expiry_date>2001-01-01 00:00:00</expiry_date></product>"
                + "<product id=\"H5GA\"><igp>H5GA</igp><type>html5</type><list>Normal</list><expiry_date>2099-01-01T00:00:00Z</expiry_date></product>"
                + "<product id=\"PRMA\"><igp>PRMA</igp><type>game</type><list>normal</list><expiry_date>0000-00-00 00:00:00</expiry_date></product>"
                + "</igp_list></digp>");
        // Expected type and list codes, row by row: freemium/normal gives 0,0; html5/Normal gives
        // 2,1; game/normal gives 1,0.
        int[][] typeAndList = { { 0, 0 }, { 2, 1 }, { 1, 0 } };
        for (int i = 0; i < 3; i++) {
            assertEquals(typeAndList[i][0], mix.get(i).getType());
            assertEquals(typeAndList[i][1], mix.get(i).getListType());
        }
        assertEquals("1717", mix.get(0).getGameCode());
        // A date in the past counts as over; a far-future ISO date and the all-zero date do not.
        assertTrue(IGP.isExpiryDateOver(mix.get(0).getExpiryDate()));
        assertFalse(IGP.isExpiryDateOver(mix.get(1).getExpiryDate()));
        assertFalse(IGP.isExpiryDateOver(mix.get(2).getExpiryDate()));
        assertFalse(IGP.isExpiryDateOver(""));
    }

    @Test
    public void theDownloadLinkIsTakenOnlyFromTheStoresSuccessAnswer() throws Exception
    {
        Robolectric.buildActivity(MainActivity.class).setup();
        SSLSocketFactory defaultSsl = HttpsURLConnection.getDefaultSSLSocketFactory();
        IGPStandInServer server = IGPStandInServer.start();
        try {
            server.pointGameConfigHere();
            server.trustMe();
            // Cleared first, so the later equality proves the call wrote the link.
            IGPDownloadFreemium.downloadUrl = "";
            IGPDownloadFreemium.downloadQuery = "b=getfreedownloadlinkdigp|1717|0|1234";
            assertTrue(IGPDownloadFreemium.getDownloadLinkResult());
            assertEquals(server.baseUrl() + "/apk/1717.apk", IGPDownloadFreemium.downloadUrl);
            // An unknown product makes the store send its error code instead of a link.
            IGPDownloadFreemium.downloadQuery = "b=getfreedownloadlinkdigp|9999|0|1234";
            assertFalse(IGPDownloadFreemium.getDownloadLinkResult()); // the store's error code
            GameConfig.freemiumBaseUrl = server.baseUrl() + "/nothing/";
            assertFalse(IGPDownloadFreemium.getDownloadLinkResult()); // not found
        } finally {
            server.stop();
            HttpsURLConnection.setDefaultSSLSocketFactory(defaultSsl);
        }
    }

    @Test
    public void theFeedGateOpensTheCatalogueAfterThreeFailedFetchesInARow() throws Exception
    {
        Host.startProcess();
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences prefs = game.getPreferences(0);
        IGPStandInServer server = IGPStandInServer.start();
        server.pointGameConfigHere();
        // Stopping the server leaves GameConfig aimed at an address that refuses connections, so
        // every fetch fails.
        server.stop(); // nobody answers there now
        for (int run = 1; run <= 3; run++) {
            // Resetting the welcome state makes each fetch count as a new game start.
            SUtils.welcomeState = -1; // the game starts again
            IGPPocketHD.gettingFeedIGP(0, false, true, "EN");
            while (!IGPPocketHD.isFinishGetFeedIGP())
                Thread.sleep(20);
            // The counter runs 1, 2, then 0: the third failure in a row resets it and opens the
            // catalogue.
            assertEquals(run % 3, prefs.getInt("numRunGameOfflineAndTimeOut", -1));
            if (run < 3)
                assertNull(shadowOf(game).getNextStartedActivity());
        }
        // The catalogue starts only once loading has finished, so the intent is read after that.
        while (!IGPLoading.finished)
            Thread.sleep(20);
        Intent catalogue = shadowOf(game).getNextStartedActivity();
        assertEquals(IGP.class.getName(), catalogue.getComponent().getClassName());
    }
}
