package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import com.solsatra.android2d.demounlocker.SMSUtils;
import com.solsatra.android2d.demounlocker.Start;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Starts the app under Robolectric (its host here): launches the launcher activity, prints what the
 * screen shows, then taps the buttons named in -Dtaps (comma-separated, by their text) in turn,
 * printing the screen after each. -Dsim=MCCMNC picks the SIM (default Orange France); the phone is
 * offline unless -Dprofile.server names a profile server; -Ddebug=true prints the app's log.
 * Not a test: README shows how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner
{
    private Activity current;

    @Test
    public void run() throws Exception
    {
        if (Boolean.getBoolean("debug")) {
            SMSUtils.debugEnabled = true;
            ShadowLog.stream = System.out;
        }
        Host.sim(System.getProperty("sim", "20801"));
        if (System.getProperty("profile.server") == null)
            Host.offline();
        current = Robolectric.buildActivity(Start.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        settle();
        print("start");
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.trim().isEmpty())
                continue;
            View button = Host.find(Host.root(current), tap.trim());
            if (button == null) {
                System.out.println("no button \"" + tap.trim() + "\" on this screen");
                return;
            }
            button.performClick();
            settle();
            print("after tapping \"" + tap.trim() + "\"");
        }
    }

    /**
     * Lets the app's timers and background threads run; plays the radio for an SMS the app sends
     * (it leaves the device; no reply comes), follows an activity the app started and, when that
     * one finishes, hands its result back to the one that started it.
     */
    private void settle() throws Exception
    {
        long waitMs = Long.getLong("wait", 3000);
        for (long t = 0; t < waitMs; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            if (sms != null) {
                System.out.println("--- SMS \"" + sms.getText() + "\" to " + sms.getDestinationAddress());
                shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
                sms.getSentIntent().send(current, Activity.RESULT_OK, null);
            }
        }
        ShadowActivity.IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
        if (next != null && next.intent.getComponent() == null)
            System.out.println("--- opens " + next.intent.getAction() + " " + next.intent.getData());
        else if (next != null) {
            Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity caller = current;
            current = Robolectric.buildActivity(type, next.intent).setup().get();
            settle();
            if (current.isFinishing() && next.requestCode >= 0) {
                shadowOf(caller).receiveResult(next.intent, shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
                current = caller;
                settle();
            }
        }
    }

    private void print(String when)
    {
        System.out.println("=== " + current.getClass().getSimpleName() + " (" + when + ")");
        System.out.print(Host.texts(Host.root(current)).replaceAll("(?m)^", "  "));
    }
}
