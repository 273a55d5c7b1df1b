/*
 * Static helpers that report app and device properties, check a packaged version string and show a
 * blocking alert. The plugin callbacks it implements only act in onPluginStart, which starts the
 * pop-ups bridge. Most getters read a named property through UtilsWrapper using the activity
 * chosen by getActivity. ShowAlert shares the static alertDialog field with IsAlertVisible: it is
 * set when the dialog opens and cleared when its button is pressed. Checking_MasterVer compares a
 * packaged property against a value decrypted from encryptedKey.
 */
package com.solsatra.android.GloftROLP;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solsatra.android.GloftROLP.GLUtils.DefReader;
import com.solsatra.android.GloftROLP.GLUtils.Device;
import com.solsatra.android.GloftROLP.GLUtils.SUtils;
import com.solsatra.android.GloftROLP.PackageUtils.AndroidUtils;
import com.solsatra.android.GloftROLP.PackageUtils.PluginSystem.PluginCallbacks;
import com.solsatra.popupslib.PopUpsBridgeClass;

public class AndroidLayerUtils implements PluginCallbacks
{
    private static Activity currentActivity;
    public static String encryptedKey;
    private static AlertDialog alertDialog;
    private static String masterVersionWarning;

    static{
        AndroidLayerUtils.encryptedKey = "7BbbydqKKVFFW0CLRzRkcQ==";
        AndroidLayerUtils.alertDialog = null;
        AndroidLayerUtils.masterVersionWarning = "MASTER-VERSION has been modified. Changing this field is STRICTLY FORBIDDEN from OEM/Client team! ";
    }

    // Shows a warning and exits the app when the packaged master version differs from the embedded one
    public static void Checking_MasterVer()
    {
        // The check only needs the packaged value to contain the decrypted one somewhere. If the
        // packaged value is "1.2.3b" and the decrypted one is "1.2.3", indexOf returns 0 and the
        // method returns with no warning.
        if(AndroidLayerUtils.GetMasterVer_inJad().indexOf(AndroidLayerUtils.GetMasterVer_inSrc()) != -1){
            return;
        }

        MainActivity ma = (MainActivity)MainActivity.getActivityContext();
        // Shows a short toast, since duration 0 is Toast.LENGTH_SHORT. It then closes the app
        // after 2000 ms, giving the message time to appear.
        ma.runOnUiThread(new Runnable(){
            public void run()
            {
                Toast.makeText(ma.getApplicationContext(), AndroidLayerUtils.masterVersionWarning, 0).show();
                // The Handler is created inside run on the UI thread, so it binds to that thread's
                // looper and the delayed exit runs there.
                new Handler().postDelayed(new Runnable(){
                    public void run()
                    {
                        AndroidUtils.ExitApplication(false);
                    }
                }, 2000L);
            }
        });
    }

    public static String GetClientId()
    {
        // Joins six properties with colons in a fixed order: space, product id, GGI, version,
        // platform and shop. Reordering them changes the id every reader receives.
        return String.format("%s:%s:%s:%s:%s:%s", UtilsWrapper.getAppProperty(AndroidLayerUtils.getActivity(), "GAME-SPACE"), UtilsWrapper.getAppProperty(AndroidLayerUtils.getActivity(), "GAME-PRODUCT-ID"), UtilsWrapper.getAppProperty(AndroidLayerUtils.getActivity(), "GAME-GGI"), UtilsWrapper.getAppProperty(AndroidLayerUtils.getActivity(), "GAME-VERSION"), UtilsWrapper.getAppProperty(AndroidLayerUtils.getActivity(), "GAME-PLATFORM"), UtilsWrapper.getAppProperty(AndroidLayerUtils.getActivity(), "GAME-SHOP"));
    }

    public static String GetDeviceRegion()
    {
        return Device.retrieveDeviceRegion();
    }

    public static String GetGGI()
    {
        return UtilsWrapper.getAppProperty(AndroidLayerUtils.getActivity(), "GAME-GGI");
    }

    public static String GetGameCode()
    {
        return UtilsWrapper.getAppProperty(AndroidLayerUtils.getActivity(), "GAME-IGP-CODE");
    }

    public static String GetGameSpace()
    {
        return UtilsWrapper.getAppProperty(AndroidLayerUtils.getActivity(), "GAME-SPACE");
    }

    public static String GetGameVersion()
    {
        return UtilsWrapper.getAppProperty(AndroidLayerUtils.getActivity(), "MIDlet-Version");
    }

    private static String GetMasterVer_inJad()
    {
        // Unlike the other getters, this one calls the UtilsWrapper overload that takes no
        // activity.
        return UtilsWrapper.getAppProperty("MASTER-VERSION");
    }

    private static String GetMasterVer_inSrc()
    {
        // Decrypts the embedded version string through DefReader using the fixed second argument.
        // The result is the value Checking_MasterVer looks for.
        return DefReader.getInstance().decrypt(AndroidLayerUtils.encryptedKey, "19GmLfT99");
    }

    public static String GetPhoneModel()
    {
        return UtilsWrapper.getAppProperty(AndroidLayerUtils.getActivity(), "PHONE-MODEL");
    }

    public static String GetPlatformId()
    {
        return UtilsWrapper.getAppProperty(AndroidLayerUtils.getActivity(), "GAME-PLATFORM");
    }

    public static String GetProductId()
    {
        return UtilsWrapper.getAppProperty(AndroidLayerUtils.getActivity(), "GAME-PRODUCT-ID");
    }

    public static String GetStoreType()
    {
        return UtilsWrapper.getAppProperty(AndroidLayerUtils.getActivity(), "GAME-SHOP");
    }

    /**
     * Returns true from the moment ShowAlert's dialog is shown until its button is pressed.
     */
    public static boolean IsAlertVisible()
    {
        boolean returnValue = AndroidLayerUtils.alertDialog != null;
        return returnValue;
    }

    // Blocks the caller until the dialog has been shown on the UI thread
    public static void ShowAlert(final String title, final String message, final String button)
    {
        // The dialog is built and shown on the UI thread. alertDialog is assigned before notify,
        // so IsAlertVisible is already true once ShowAlert returns.
        Runnable task = new Runnable() {
            public void run()
            {
                alertDialog = new AlertDialog.Builder(SUtils.getActivity()).setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // setCancelable(false) stops back presses and outside taps from closing
                        // the dialog, so this button is the only path that clears the field.
                        AndroidLayerUtils.alertDialog = null;
                    }
                }).show();
                synchronized(this) {
                    notify();
                }
            }
        };
        // The caller holds the task's lock while posting it and releases it only inside wait. The
        // UI thread's synchronized block therefore cannot notify before the caller is waiting, and
        // no wake-up is lost.
        synchronized(task) {
            SUtils.runOnUiThread(task);
            try{
                task.wait();
            }
            catch(InterruptedException e){
                // If interrupted, the caller returns without waiting further, and the dialog may
                // not be shown yet.
                return;
            }
        }

        return;
    }

    public static Activity getActivity()
    {
        // Falls back to MainActivity.instance only while currentActivity is null. The instanceof
        // test also rules out a null instance.
        if(AndroidLayerUtils.currentActivity == null && MainActivity.instance != null && ((MainActivity.instance instanceof Activity))){
            return MainActivity.instance;
        }

        return AndroidLayerUtils.currentActivity;
    }

    @Override
    public void onPluginCreate()
    {
    }

    @Override
    public void onPluginStart(final Activity activity, final ViewGroup group)
    {
        // The group must be a RelativeLayout, or this cast throws ClassCastException.
        PopUpsBridgeClass.InitBridgeLibrary(activity, ((RelativeLayout)group));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    @Override
    public void onPluginPause()
    {
    }

    @Override
    public void onPluginResume()
    {
    }

    @Override
    public void onPluginDestroy()
    {
    }
}
