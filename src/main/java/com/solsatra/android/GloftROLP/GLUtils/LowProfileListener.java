package com.solsatra.android.GloftROLP.GLUtils;

import android.app.Activity;
import android.view.View;

public class LowProfileListener
{
    // Hides the status and navigation bars; a swipe shows them for a moment (immersive sticky)
    public static void ActivateImmersiveMode(Activity activity)
    {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
