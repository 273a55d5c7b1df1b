package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.solsatra.android2d.demounlocker.Start;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/**
 * The host's side for the runner and the tests: a phone with one ready SIM of the given MCC+MNC (in
 * France, Australia, else Germany) that answers as a real one does (Robolectric's telephony answers
 * null where a device answers ""), offline unless asked; launching Start; finding, tapping and
 * reading what the screen shows.
 */
public final class Host
{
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

    /** No network: the wrapper uses the bundled profile data. */
    public static void offline()
    {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** The launcher opens Start on an offline phone with that SIM. */
    public static Activity launch(String mccmnc)
    {
        sim(mccmnc);
        offline();
        Activity start = Robolectric.buildActivity(Start.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        idle();
        return start;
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

    /** The visible text views, one a line; clickable ones in brackets. */
    public static String texts(View v)
    {
        if (v.getVisibility() != View.VISIBLE)
            return "";
        String s = "";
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
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
