/*
 * A plugin that accepts every lifecycle callback and does nothing in any of them. onActivityResult
 * always returns false whatever request, result code or intent it receives.
 */
package com.solsatra.GLSocialLib;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.GloftROLP.PackageUtils.PluginSystem.PluginCallbacks;

public class SocialPlugin implements PluginCallbacks
{
    @Override
    public void onPluginCreate()
    {
    }

    @Override
    public void onPluginStart(final Activity activity, final ViewGroup group)
    {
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
