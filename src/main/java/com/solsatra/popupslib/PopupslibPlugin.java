/*
 * Connects the popups library to a plugin host's lifecycle: only the start callback does work,
 * handing the activity and parent view to the bridge, while the other callbacks do nothing.
 */
package com.solsatra.popupslib;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solsatra.android.GloftROLP.PackageUtils.PluginSystem.PluginCallbacks;

public class PopupslibPlugin implements PluginCallbacks{

	@Override
	public void onPluginCreate() {
		
	}

	@Override
	public void onPluginStart(Activity activity, ViewGroup parentView) {
	      // The host's parent view must be a RelativeLayout, or this cast throws
	      // ClassCastException.
	      PopUpsBridgeClass.InitBridgeLibrary(activity,(RelativeLayout)parentView);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false for every request, so this plugin never claims an activity result.
		return false;
	}

	@Override
	public void onPluginPause() {
		
	}

	@Override
	public void onPluginResume() {
		
	}

	@Override
	public void onPluginDestroy() {
		
	}

}
