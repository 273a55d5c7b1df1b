package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;
import com.solsatra.android2d.demounlocker.SMSModel;
import com.solsatra.android2d.demounlocker.Start;
import in.freecharge.checkout.android.FreeChargePaymentSdk;
import in.freecharge.checkout.android.pay.internal.CheckOutPaymentWebInterFace;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/**
 * The host's side for the runner and the tests: a phone with one ready SIM of the given MCC+MNC (in
 * France, Australia, else Germany) that answers as a real one does (Robolectric's telephony answers
 * null where a device answers ""), offline unless asked; launching Start; finding, tapping and
 * reading what the screen shows; the stand-in for the wallet's checkout service (billing), which
 * answers unpaid.
 */
public final class Host
{
    /** What Android sets in every app process before the app runs: the HTTP user agent. */
    public static void startProcess()
    {
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
    }

    /** "" is no SIM. */
    public static void sim(String mccmnc)
    {
        boolean none = mccmnc.isEmpty();
        String name = none ? "" : mccmnc.equals("20801") ? "Orange" : mccmnc.equals("20820") ? "Bouygues Telecom"
                : mccmnc.equals("50501") ? "Telstra" : "Carrier " + mccmnc;
        String iso = none ? "" : mccmnc.startsWith("208") ? "fr" : mccmnc.startsWith("505") ? "au" : "de";
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(none ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator(mccmnc);
        shadowOf(tm).setSimOperatorName(name);
        shadowOf(tm).setNetworkOperator(mccmnc);
        shadowOf(tm).setNetworkOperatorName(name);
        shadowOf(tm).setSimCountryIso(iso);
        shadowOf(tm).setNetworkCountryIso(iso);
        if (none)
            return;
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(SubscriptionInfoBuilder
                .newBuilder().setId(1).setSimSlotIndex(0).setCarrierName(name).setDisplayName(name).setCountryIso(iso)
                .setMcc(mccmnc.substring(0, 3)).setMnc(mccmnc.substring(3)).buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1);
    }

    /** A second SIM slot holding a ready SIM (the same operator). */
    public static void secondSim()
    {
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setPhoneCount(2);
        shadowOf(tm).setActiveModemCount(2);
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimState(1, TelephonyManager.SIM_STATE_READY);
    }

    /** Connected to Wi-Fi, the active network. */
    public static void wifi()
    {
        Context app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
    }

    /** No network: the wrapper uses the bundled profile data. */
    public static void offline()
    {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** The launcher opens Start on an offline phone with that SIM. */
    public static Activity open(String mccmnc)
    {
        sim(mccmnc);
        offline();
        Activity start = Robolectric.buildActivity(Start.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();
        return start;
    }

    /** As open; on the first start the player picks English. */
    public static Activity launch(String mccmnc)
    {
        Activity start = open(mccmnc);
        if (SMSModel.isLanguageSelectionPending)
            tap(start, "English");
        return start;
    }

    /** Creates and shows the activity that {@code from} started last. */
    public static Activity follow(Activity from) throws ClassNotFoundException
    {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null)
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        idle();
        return opened;
    }

    /** The radio's report on the SMS the app sent last (Activity.RESULT_OK: it left the phone). */
    public static ShadowSmsManager.TextSmsParams sent(int result) throws Exception
    {
        idle();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        if (sms == null)
            throw new AssertionError("no SMS sent");
        sms.getSentIntent().send(RuntimeEnvironment.getApplication(), result, null);
        idle();
        return sms;
    }

    /** An SMS arrives (a GSM SMS-DELIVER, text in UCS-2). */
    public static void receive(String from, String text)
    {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(0x04);
        pdu.write(from.length());
        pdu.write(0x81);
        for (int i = 0; i < from.length(); i += 2)
            pdu.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4 | from.charAt(i) - '0');
        pdu.write(0);
        pdu.write(0x08);
        pdu.write(new byte[] { 0x62, 0x21, 0x71, 0x21, 0x43, 0x65, 0x00 }, 0, 7);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] { pdu.toByteArray() }));
        idle();
    }

    /**
     * The checkout service (billing) answers the payment that the page posts: unpaid, as its stand-in
     * always does. The page reports the status and goes to the request's failure end URL.
     */
    public static void checkoutAnswersUnpaid(WebView page)
    {
        ((CheckOutPaymentWebInterFace) shadowOf(page).getJavascriptInterface("fcMerchantSDK")).setTransactionResponse("{\"status\":\"FAILED\"}");
        shadowOf(page).getWebViewClient().onPageStarted(page, FreeChargePaymentSdk.getEndUrls()[1], null);
        idle();
    }

    /** Runs what the main thread has due, giving the app's worker threads time to post. */
    public static void idle()
    {
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** What is on top: an open dialog, else the activity. */
    public static View root(Activity activity)
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            return dialog.getWindow().getDecorView();
        return activity.getWindow().getDecorView();
    }

    public static void tap(Activity activity, String text)
    {
        View button = find(root(activity), text);
        if (button == null)
            throw new AssertionError("no \"" + text + "\" on: " + texts(root(activity)));
        button.performClick();
        idle();
    }

    /** The visible text views, one a line; clickable ones in brackets; a web or video view as what it shows. */
    public static String texts(View v)
    {
        if (v.getVisibility() != View.VISIBLE)
            return "";
        String s = "";
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null)
            s = "<page " + shadowOf((WebView) v).getLastLoadedUrl() + ">\n";
        else if (v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null)
            s = "<page " + shadowOf((WebView) v).getLastLoadDataWithBaseURL().baseUrl + ">\n";
        if (v instanceof VideoView && shadowOf((VideoView) v).getVideoURIString() != null)
            s = "<video " + shadowOf((VideoView) v).getVideoURIString() + ">\n";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String text = ((TextView) v).getText().toString().replace('\n', ' ');
            s = (v.isClickable() ? "[" + text + "]" : text) + "\n";
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    public static View find(View v, String text)
    {
        return first(v, view -> view instanceof TextView && ((TextView) view).getText().toString().replace('\n', ' ').trim().equalsIgnoreCase(text));
    }

    /** The first visible view, in the screen's order, that matches. */
    public static View first(View v, Predicate<View> match)
    {
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (match.test(v))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = first(((ViewGroup) v).getChildAt(i), match);
                if (found != null)
                    return found;
            }
        return null;
    }
}
