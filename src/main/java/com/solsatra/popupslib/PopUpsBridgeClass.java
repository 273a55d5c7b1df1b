/*
 * The popups library's bridge to the game. InitBridgeLibrary keeps the game activity and the
 * layout popups are added to, and creates the view component with the manager the game talks to
 * (GetManager). The On* calls are the component's reports to the game; they are handed to that
 * manager, which keeps them for the game to read.
 */
package com.solsatra.popupslib;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

public class PopUpsBridgeClass
{
	private static final String TAG = "PopUpsLib";

	static Activity activity;
	static RelativeLayout parentLayout;
	private static PopUpsManager manager;

	public static void InitBridgeLibrary(Activity act, RelativeLayout parent)
	{
		activity = act;
		parentLayout = parent;
		manager = new PopUpsManager();
		manager.component = new PopUpsViewComponent(manager);
	}

	public static PopUpsManager GetManager()
	{
		return manager;
	}

	/**
	 * Level 1 is information, 2 a warning and 3 an error; file and line name the logging place.
	 */
	public static void Log(int level, String message, String file, int line)
	{
		String text = message + " (" + file + ":" + line + ")";
		if(level >= 3)
			Log.e(TAG, text);
		else if(level == 2)
			Log.w(TAG, text);
		else
			Log.i(TAG, text);
	}

	public static void OnErrorMessage(int error)
	{
		manager.onErrorMessage(error);
	}

	public static void OnViewState(int state)
	{
		manager.onViewState(state);
	}

	/**
	 * locator is the link the popup asked to open; the component does not follow it.
	 */
	public static void OnAssetTracking(String locator)
	{
		manager.onAssetTracking(locator);
	}

	public static void OnJavaScriptEvaluation(String value, long callbackId)
	{
		manager.onJavaScriptEvaluation(value, callbackId);
	}
}
