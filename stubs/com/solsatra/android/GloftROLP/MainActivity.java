/*
 * Stand-in for the game's activity, which the native game engine provides: the wrapper (Start)
 * opens it with IS_DEMO or IS_FULL, and the game calls into the wrapper through DemoUnlock.
 * It shows which of the two it runs as and has one button for each of those calls (the two "after
 * permission" ones ask the phone's permissions first), plus "More games", which opens the IGP
 * catalogue through IGPPocketHD as the game does, and "Popup", which shows a small page of its
 * own over the game through the popups bridge, as the native game does.
 */
package com.solsatra.android.GloftROLP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.android.GloftROLP.PackageUtils.PluginSystem;
import com.solsatra.android2d.demounlocker.DemoUnlock;
import com.solsatra.android2d.igp.IGPPocketHD;
import com.solsatra.popupslib.PopUpsBridgeClass;

import java.util.Locale;

public class MainActivity extends Activity
{
    /** The page the "Popup" button shows. */
    private static final String POPUP_PAGE = "data:text/html,<h3>News</h3><p>A popup over the game</p>";

    public static Activity instance;
    private TextView mode;

    public static Context getActivityContext()
    {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mode = new TextView(this);
        layout.addView(mode);
        addButton(layout, "Get the full game", v -> DemoUnlock.getTheGame());
        addButton(layout, "Age gate", v -> DemoUnlock.showAgeGate());
        addButton(layout, "Terms", v -> DemoUnlock.showTnCScreen());
        addButton(layout, "Support", v -> DemoUnlock.showSupportScreen());
        addButton(layout, "Wallet", v -> DemoUnlock.StartWalletPayment(1));
        addButton(layout, "Buy after permission", v -> DemoUnlock.StartCheckingPermissionSMS());
        addButton(layout, "Wallet after permissions", v -> DemoUnlock.StartCheckingPermissionForFreeCharge());
        addButton(layout, "More games", v -> {
            IGPPocketHD.initIGP();
            IGPPocketHD.launchIGP(Locale.getDefault().getLanguage().toUpperCase(Locale.ROOT));
        });
        addButton(layout, "Popup", v -> {
            PopUpsBridgeClass.GetManager().setPosition(20, 20, 600, 400);
            PopUpsBridgeClass.GetManager().showPopUp(POPUP_PAGE);
        });
        // The plug-ins add their views (popups) over the game to this RelativeLayout
        RelativeLayout root = new RelativeLayout(this);
        root.addView(layout);
        setContentView(root);
        showMode();
        PluginSystem.onCreate(this, root);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        PluginSystem.onResume();
    }

    @Override
    protected void onPause()
    {
        PluginSystem.onPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (!PluginSystem.onActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    // Start brings the running game back to the front with a new intent
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        showMode();
    }

    @Override
    protected void onDestroy()
    {
        PluginSystem.onDestroy();
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    private void showMode()
    {
        mode.setText(getIntent().hasExtra("IS_DEMO") ? "Demo" : "Full game");
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener listener)
    {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }
}
