package com.solsatra.android.GloftROLP.PackageUtils;

import android.app.Activity;

import com.solsatra.android.GloftROLP.AndroidLayerUtils;

public class AndroidUtils
{
    // Closes the game by finishing its activity. The only caller (the master-version check)
    // passes false; no caller gives the flag another meaning.
    public static void ExitApplication(boolean flag)
    {
        Activity activity = AndroidLayerUtils.getActivity();
        if(activity != null){
            activity.finish();
        }
    }
}
