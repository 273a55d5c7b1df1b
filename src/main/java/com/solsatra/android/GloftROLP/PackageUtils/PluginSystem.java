package com.solsatra.android.GloftROLP.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.GLSocialLib.SocialPlugin;
import com.solsatra.android.GloftROLP.AndroidLayerUtils;
import com.solsatra.popupslib.PopupslibPlugin;

// Creates the game's plug-ins and passes the game activity's lifecycle on to them, in the order
// they were created.
public class PluginSystem
{
    // What a plug-in receives from the game activity.
    public interface PluginCallbacks
    {
        void onPluginCreate();

        // parentView is the game's layout, which a plug-in may add its own views to.
        void onPluginStart(Activity activity, ViewGroup parentView);

        // Returns true when the plug-in handled the result.
        boolean onActivityResult(int requestCode, int resultCode, Intent data);

        void onPluginPause();

        void onPluginResume();

        void onPluginDestroy();
    }

    private static PluginCallbacks[] plugins = new PluginCallbacks[0];

    // Creates the plug-ins and starts them on the game activity and its layout.
    public static void onCreate(Activity activity, ViewGroup parentView)
    {
        plugins = new PluginCallbacks[]{ new AndroidLayerUtils(), new SocialPlugin(), new PopupslibPlugin() };
        for(PluginCallbacks plugin : plugins){
            plugin.onPluginCreate();
        }
        for(PluginCallbacks plugin : plugins){
            plugin.onPluginStart(activity, parentView);
        }
    }

    // Offers the result to each plug-in until one handles it.
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        for(PluginCallbacks plugin : plugins){
            if(plugin.onActivityResult(requestCode, resultCode, data)){
                return true;
            }
        }
        return false;
    }

    public static void onPause()
    {
        for(PluginCallbacks plugin : plugins){
            plugin.onPluginPause();
        }
    }

    public static void onResume()
    {
        for(PluginCallbacks plugin : plugins){
            plugin.onPluginResume();
        }
    }

    public static void onDestroy()
    {
        for(PluginCallbacks plugin : plugins){
            plugin.onPluginDestroy();
        }
        plugins = new PluginCallbacks[0];
    }
}
