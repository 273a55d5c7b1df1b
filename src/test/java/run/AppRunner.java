package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import com.solsatra.android2d.demounlocker.SMSUtils;
import com.solsatra.android2d.demounlocker.Start;
import com.solsatra.android2d.igp.IGPStandInServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app under Robolectric (its host here): launches the launcher activity, prints what the
 * screen shows, then taps the buttons named in -Dtaps (comma-separated, by their text) in turn,
 * printing the screen after each ("swipe" moves a list on by a screen, "type:TEXT" types TEXT into
 * the first empty text field). -Dsim=MCCMNC picks the SIM (default Orange France); the phone is
 * offline unless -Dprofile.server names a profile server, -Dwifi=true puts it on Wi-Fi or
 * -Digp.server=standin starts the IGP servers' stand-in (then it is on Wi-Fi too); -Ddebug=true
 * prints the app's log.
 * Not a test: README shows how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner
{
    /** An activity the app opened, who opened it and for which request (-1: no result wanted). */
    private static final class Screen
    {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode;
    }

    /** The activities, as the system stacks them: the one on top last. */
    private final List<Screen> stack = new ArrayList<>();
    /** The page each web view was last seen loading. */
    private final Map<WebView, String> loaded = new WeakHashMap<>();
    /** The shortcuts on the launcher's home screen. */
    private int pinned;

    @Test
    public void run() throws Exception
    {
        Host.startProcess();
        if (Boolean.getBoolean("debug")) {
            SMSUtils.debugEnabled = true;
            ShadowLog.stream = System.out;
        }
        Host.sim(System.getProperty("sim", "20801"));
        // the phone has room to store what it downloads
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 100000, 100000, 100000);
        if ("standin".equals(System.getProperty("igp.server"))) {
            IGPStandInServer server = IGPStandInServer.start();
            server.pointGameConfigHere();
            server.trustMe();
            Host.wifi();
        } else if (Boolean.getBoolean("wifi"))
            Host.wifi();
        else if (System.getProperty("profile.server") == null)
            Host.offline();
        open(Robolectric.buildActivity(Start.class, new Intent(Intent.ACTION_MAIN)), null, -1);
        settle();
        print("start");
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.trim().isEmpty())
                continue;
            if (tap.trim().equals("swipe")) {
                // a swipe on the first list that can scroll on: it moves on by its own length
                View list = Host.first(Host.root(current()), v -> v.canScrollHorizontally(1) || v.canScrollVertically(1));
                if (list == null)
                    System.out.println("nothing to swipe on this screen");
                else
                    list.scrollBy(list.canScrollHorizontally(1) ? list.getWidth() : 0, list.canScrollHorizontally(1) ? 0 : list.getHeight());
            } else if (tap.trim().startsWith("type:")) {
                // the keyboard types into the first empty text field
                EditText field = (EditText) Host.first(Host.root(current()), v -> v instanceof EditText && ((EditText) v).length() == 0);
                if (field == null) {
                    System.out.println("no empty text field on this screen");
                    return;
                }
                field.requestFocus();
                field.setText(tap.trim().substring("type:".length()));
            } else {
                View button = Host.find(Host.root(current()), tap.trim());
                if (button == null) {
                    System.out.println("no button \"" + tap.trim() + "\" on this screen");
                    return;
                }
                touch(button);
            }
            settle();
            print("after tapping \"" + tap.trim() + "\"");
        }
    }

    /** A finger's tap: the view under it takes the touch, else the one that holds it. */
    private static void touch(View v)
    {
        long now = SystemClock.uptimeMillis();
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
            if (v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0))) {
                v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
                return;
            }
    }

    private Activity current()
    {
        return stack.get(stack.size() - 1).controller.get();
    }

    /**
     * Lets the app's timers and background threads run; plays the radio for an SMS the app sends
     * (it leaves the device; no reply comes) and the web view for a page the app loads; as the
     * system does, opens at once an activity the app starts (or brings an open one to the front)
     * and, when one finishes, hands its result back to the one that started it. The user allows what
     * the phone asks (permissions, installs from this app) and adds the shortcut the launcher offers;
     * the checkout service answers unpaid.
     */
    private void settle() throws Exception
    {
        long waitMs = Long.getLong("wait", 3000);
        for (long t = 0; t < waitMs && !stack.isEmpty(); t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            if (sms != null) {
                System.out.println("--- SMS \"" + sms.getText() + "\" to " + sms.getDestinationAddress());
                shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
                sms.getSentIntent().send(current(), Activity.RESULT_OK, null);
            }
            for (int i = stack.size() - 1; i >= 0; i--)
                for (ShadowActivity.IntentForResult next; i < stack.size()
                        && (next = shadowOf(stack.get(i).controller.get()).getNextStartedActivityForResult()) != null;)
                    start(stack.get(i).controller.get(), next);
            for (int i = stack.size() - 1; i >= 0; i--)
                if (stack.get(i).controller.get().isFinishing())
                    finished(i);
            List<ShortcutInfo> pins = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts();
            if (pins.size() > pinned && !stack.isEmpty()) {
                pinned = pins.size();
                System.out.println("--- the launcher asks to add the shortcut \"" + pins.get(pinned - 1).getShortLabel() + "\": Add");
                stack.get(stack.size() - 1).controller.pause().resume();
            }
            if (!stack.isEmpty())
                loadPages(current().getWindow().getDecorView());
        }
    }

    private void start(Activity caller, ShadowActivity.IntentForResult next) throws Exception
    {
        Screen top = stack.get(stack.size() - 1);
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction())) {
            String[] names = next.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            System.out.println("--- the phone asks for " + String.join(", ", names) + ": Allow");
            top.controller.pause();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            caller.onRequestPermissionsResult(next.requestCode, names, new int[names.length]);
            top.controller.resume();
            return;
        }
        if (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(next.intent.getAction())) {
            System.out.println("--- the phone asks to allow installs from this app: Allow");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
            if (!top.controller.get().isFinishing())
                top.controller.pause().resume();
            return;
        }
        if (next.intent.getComponent() == null) {
            System.out.println("--- opens " + next.intent.getAction() + " " + next.intent.getData());
            return;
        }
        Class<? extends Activity> type = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
        if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0)
            for (Screen open : stack)
                if (open.controller.get().getClass() == type) {
                    System.out.println("--- brings " + type.getSimpleName() + " to the front");
                    boolean below = open != top;
                    if (below) {
                        top.controller.pause();
                        stack.remove(open);
                        stack.add(open);
                    }
                    open.controller.newIntent(next.intent);
                    if (below)
                        open.controller.resume();
                    return;
                }
        System.out.println("--- opens " + type.getSimpleName());
        top.controller.pause();
        open(Robolectric.buildActivity(type, next.intent), caller, next.requestCode);
    }

    private void open(ActivityController<? extends Activity> controller, Activity caller, int requestCode)
    {
        Screen screen = new Screen();
        screen.controller = controller;
        screen.caller = caller;
        screen.requestCode = requestCode;
        stack.add(screen);
        controller.setup();
    }

    /** A finished activity goes; its caller gets the result it asked for; the one below comes back on top. */
    private void finished(int i)
    {
        Screen gone = stack.remove(i);
        boolean wasOnTop = i == stack.size();
        gone.controller.pause().stop().destroy();
        for (Screen open : stack)
            if (open.controller.get() == gone.caller && gone.requestCode >= 0)
                shadowOf(gone.caller).receiveResult(gone.controller.getIntent(),
                        shadowOf(gone.controller.get()).getResultCode(), shadowOf(gone.controller.get()).getResultIntent());
        if (wasOnTop && !stack.isEmpty())
            stack.get(stack.size() - 1).controller.resume();
    }

    /** The web view loads the page the app gave it, as far as the app sees: it starts and finishes. */
    private void loadPages(View v)
    {
        if (v instanceof WebView) {
            WebView web = (WebView) v;
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(loaded.put(web, url)) && shadowOf(web).getWebViewClient() != null) {
                shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
                shadowOf(web).getWebViewClient().onPageFinished(web, url);
            } else if (url == null && shadowOf(web).getJavascriptInterface("fcMerchantSDK") != null
                    && shadowOf(web).getLastLoadDataWithBaseURL() != null && loaded.put(web, "") == null) {
                System.out.println("--- the checkout answers: unpaid");
                Host.checkoutAnswersUnpaid(web);
            }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                loadPages(((ViewGroup) v).getChildAt(i));
    }

    private void print(String when)
    {
        if (stack.isEmpty()) {
            System.out.println("=== the app has closed (" + when + ")");
            return;
        }
        System.out.println("=== " + current().getClass().getSimpleName() + " (" + when + ")");
        System.out.print(Host.texts(Host.root(current())).replaceAll("(?m)^", "  "));
    }
}
