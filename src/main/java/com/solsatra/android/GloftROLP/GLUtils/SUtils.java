package com.solsatra.android.GloftROLP.GLUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solsatra.android.GloftROLP.AndroidLayerUtils;
import com.solsatra.android.GloftROLP.FrameworkApplication;
import com.solsatra.android2d.demounlocker.SMSDevice;
import com.solsatra.android2d.demounlocker.Start;

public class SUtils
{
    // IGP's welcome page: -1 until it is decided (see IGPPocketHD)
    public static int welcomeState = -1;
    public static int igpCloseCount;
    public static int igpState;
    public static int exitMode;

    // The game's activity, or the wrapper's while the game is not running
    public static Activity getActivity()
    {
        Activity activity = AndroidLayerUtils.getActivity();
        return activity != null ? activity : Start.instance;
    }

    public static Context getApplicationContext()
    {
        return FrameworkApplication.getContext();
    }

    // 1 while a network is connected, else 0
    public static int hasConnectivity()
    {
        return SMSDevice.hasConnectivity() ? 1 : 0;
    }

    public static void runOnUiThread(Runnable task)
    {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
