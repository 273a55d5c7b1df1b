/*
 * Runs one browser-fragment action on behalf of a script-facing interface, with its string
 * arguments. The constructor stores the fragment, the action constant and the argument array, and
 * run() picks the branch matching the action and forwards the arguments, converted where needed,
 * to one fragment method. Each action expects its own number of arguments in c, read by fixed
 * index. An action with no matching branch does nothing.
 */
package in.dortarix.godel.core;

import android.widget.Toast;

import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.godel.util.DortarixLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class a implements Runnable {
  /**
   * Log tag passed to DortarixLogger; holds this class's fully qualified name.
   */
  private static final String d = "in.dortarix.godel.core.a";

  /**
   * Action to perform; run() compares it by reference against each enum constant in turn.
   */
  private Constants.AcsInterfaceConstants a;
  private DortarixBrowserFragment b;
  /**
   * Positional string arguments; their meaning and required length depend on the action, e.g.
   * CREATE_UBER reads indices 0 to 2.
   */
  private String[] c;

  public a(DortarixBrowserFragment browserFragment, Constants.AcsInterfaceConstants action, String[] arguments) {
    this.a = action;
    this.b = browserFragment;
    this.c = arguments;
  }

  /**
   * Only the first matching branch runs, and only CREATE_UBER and POST_URL catch exceptions; a
   * short argument array or an unparsable number or JSON text in any other branch ends run() with
   * an exception.
   */
  public void run() {
    if (a == Constants.AcsInterfaceConstants.SHOW_TOAST) {
      Toast.makeText(this.b.c(), c[0], Toast.LENGTH_SHORT).show();
    } else if (a == Constants.AcsInterfaceConstants.CREATE_UBER) {
      // The catch takes any Exception, so a missing argument, bad JSON in c[1] or a failure inside
      // d_2 are all logged with the same parsing message instead of being thrown.
      try {
        JSONObject properties = new JSONObject(c[1]);
        this.b.d_2.a(c[0], properties, c[2]);
      } catch (Exception e) {
        DortarixLogger.a(d, "Error while parsing properties " + c[1], e);
      }
    } else if (a == Constants.AcsInterfaceConstants.DISMISS_UBER) {
      // DISMISS_UBER, SHOW_UBER and DESTROY_UBER skip the call when d_2 is null, so they are
      // no-ops before CREATE_UBER has set it up.
      if (this.b.d_2 != null) {
        this.b.d_2.c();
      }
    } else if (a == Constants.AcsInterfaceConstants.SHOW_RETRY_OPTIONS) {
      this.b.aB();
    } else if (a == Constants.AcsInterfaceConstants.RESET_OTP_FRAGMENT_TO_WAITING_STATE) {
      this.b.P();
    } else if (a == Constants.AcsInterfaceConstants.SCROLL_TO) {
      // Coordinates arrive as decimal strings and are rounded up before the int cast, e.g. "12.3"
      // and "40" scroll to (13, 40).
      this.b.ay()
          .scrollTo((int) Math.ceil(Float.parseFloat(c[0])),
              (int) Math.ceil(Float.parseFloat(c[1])));
    } else if (a == Constants.AcsInterfaceConstants.SHOW_RELOAD_DIALOG) {
      this.b.z();
    } else if (a == Constants.AcsInterfaceConstants.RELOAD) {
      this.b.C();
    } else if (a == Constants.AcsInterfaceConstants.GO_BACK) {
      this.b.D();
    } else if (a == Constants.AcsInterfaceConstants.GO_FORWARD) {
      this.b.F();
    } else if (a == Constants.AcsInterfaceConstants.LOAD_FIRST_PAGE) {
      this.b.l(false);
    } else if (a == Constants.AcsInterfaceConstants.STOP_LOADING) {
      this.b.B();
    } else if (a == Constants.AcsInterfaceConstants.LOAD_URL) {
      this.b.m(c[0]);
    } else if (a == Constants.AcsInterfaceConstants.POST_URL) {
      // Only JSONException from parsing c[1] is caught here; a missing argument still throws.
      try {
        JSONObject postData = new JSONObject(c[1]);
        this.b.a(c[0], postData);
      } catch (JSONException e) {
        DortarixLogger.a(d, "Json Exception while posting url from JsInterface", e);
      }
    } else if (a == Constants.AcsInterfaceConstants.DISMISS_RELOAD_DIALOG) {
      // Called on the fragment class, not on b, so it needs no instance state from this runnable.
      DortarixBrowserFragment.A();
    } else if (a == Constants.AcsInterfaceConstants.SHOW_CANCEL_TRANSACTION_DIALOG) {
      this.b.N();
    } else if (a == Constants.AcsInterfaceConstants.REQUEST_KEYBOARD_SHOW) {
      this.b.h(c[0]);
    } else if (a == Constants.AcsInterfaceConstants.REQUEST_NUMERIC_KEYBOARD_SHOW) {
      this.b.d(c[0]);
    } else if (a == Constants.AcsInterfaceConstants.REQUEST_PASSWORD_KEYBOARD_SHOW) {
      this.b.e(c[0]);
    } else if (a == Constants.AcsInterfaceConstants.REQUEST_KEYBOARD_HIDE) {
      this.b.i(c[0]);
    } else if (a == Constants.AcsInterfaceConstants.DISABLE_OTP_OPTION) {
      this.b.aF();
    } else if (a == Constants.AcsInterfaceConstants.DISABLE_PASSWORD_OPTION) {
      this.b.aG();
    } else if (a == Constants.AcsInterfaceConstants.SHOW_NETBANKING_DEFAULT_FRAGMENT) {
      this.b.x();
    } else if (a == Constants.AcsInterfaceConstants.SHOW_NETBANKING_CUSTOMERID_FRAGMENT) {
      this.b.k(c[0]);
    } else if (a == Constants.AcsInterfaceConstants.SHOW_PASSWORD_HELPER_FRAGMENT) {
      this.b.v();
    } else if (a == Constants.AcsInterfaceConstants.SHOW_GENERIC_PASSWORD_FRAGMENT) {
      this.b.w();
    } else if (a == Constants.AcsInterfaceConstants.SHOW_ACS_OPTIONS) {
      this.b.ao();
    } else if (a == Constants.AcsInterfaceConstants.SHOW_OTP_FRAGMENT) {
      this.b.ap();
    } else if (a == Constants.AcsInterfaceConstants.REMOVE_FRAGMENT) {
      this.b.v(c[0]);
    } else if (a == Constants.AcsInterfaceConstants.SET_PASSWORD_VALUE) {
      this.b.t(c[0]);
    } else if (a == Constants.AcsInterfaceConstants.HIDE_PASSWORD_HELPER) {
      this.b.Z();
    } else if (a == Constants.AcsInterfaceConstants.HIDE_ASSISTANCE_FRAGMENT) {
      this.b.ak();
    } else if (a == Constants.AcsInterfaceConstants.SHOW_WAITING_FRAGMENT) {
      this.b.at();
    } else if (a == Constants.AcsInterfaceConstants.CHANGE_NEXT_ACTION_TEXT) {
      this.b.u(c[0]);
    } else if (a == Constants.AcsInterfaceConstants.REQUEST_PHONE_KEYBOARD_SHOW) {
      this.b.g(c[0]);
    } else if (a == Constants.AcsInterfaceConstants.HIDE_BLUR) {
      this.b.X();
    } else if (a == Constants.AcsInterfaceConstants.SET_CUSTOMERID_CHECKBOX_STATE) {
      // Boolean.valueOf yields true only for "true" in any letter case; any other text, or null,
      // gives false, and the same holds for the other boolean arguments below.
      this.b.p(Boolean.valueOf(c[0]).booleanValue());
    } else if (a == Constants.AcsInterfaceConstants.SET_JAVASCRIPT_TO_OPEN_WINDOWS) {
      this.b.m(Boolean.valueOf(c[0]).booleanValue());
    } else if (a == Constants.AcsInterfaceConstants.SEND_DATA_TO_ACS) {
      // c[0] is the data and c[1] the boolean flag passed with it.
      this.b.a(c[0], Boolean.valueOf(c[1]).booleanValue());
    } else if (a == Constants.AcsInterfaceConstants.SEND_DATA_TO_UBER) {
      this.b.f(c[0]);
    } else if (a == Constants.AcsInterfaceConstants.SHOW_UBER) {
      if (this.b.d_2 != null) {
        this.b.d_2.a(Boolean.valueOf(c[0]).booleanValue());
      }
    } else if (a == Constants.AcsInterfaceConstants.DESTROY_UBER) {
      if (this.b.d_2 != null) {
        this.b.d_2.d();
      }
    } else if (a == Constants.AcsInterfaceConstants.SHOW_CUSTOM_HELP_DIALOG) {
      this.b.a(c[0], c[1]);
    } else if (a == Constants.AcsInterfaceConstants.SHARE_CONTENT) {
      this.b.z(c[0]);
    } else if (a == Constants.AcsInterfaceConstants.SEND_SMS) {
      this.b.b(c[0], c[1]);
    } else if (a == Constants.AcsInterfaceConstants.CANCEL_CURRENT_TRANSACTION) {
      // The cancel source is always the fixed string "acs"; no argument from c is used.
      this.b.o("acs");
    }
  }
}
