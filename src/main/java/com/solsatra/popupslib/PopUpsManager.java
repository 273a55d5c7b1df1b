/*
 * Holds the state of the popup shown over the game and passes calls between the view component
 * and the game: the game shows a popup URL or hides it, places it, runs JavaScript in it and sends
 * controller events through the manager; the component's reports come back through
 * PopUpsBridgeClass (view state, errors, the link a tap asked to open, JavaScript results) and are
 * kept here for the game. setPosition must come before the first showPopUp; showPopUp and
 * hidePopUp build views, so they are called on the UI thread.
 */
package com.solsatra.popupslib;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class PopUpsManager
{
	public enum PopUpsError
	{
		E_UNDEFINED(0),
		E_SUCCESSFUL(1),
		E_FAILED_TO_CREATE_WEBVIEW(2);

		private final int value;

		PopUpsError(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}

	public enum ViewState
	{
		E_VS_UNDEFINED(0),
		E_VS_VISIBLE(1),
		E_VS_INVISIBLE(2);

		private final int value;

		ViewState(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}

	PopUpsViewComponent component;

	private int viewState = ViewState.E_VS_UNDEFINED.getValue();
	private int error = PopUpsError.E_UNDEFINED.getValue();
	private String trackedLocator;
	private final Map<Long, String> javaScriptResults = new HashMap<Long, String>();

	public Activity getActivity()
	{
		return PopUpsBridgeClass.activity;
	}

	public ViewGroup getParentLayout()
	{
		return PopUpsBridgeClass.parentLayout;
	}

	public PopUpsError showPopUp(String url)
	{
		return component.showComponent(true, url);
	}

	public void hidePopUp()
	{
		component.hideComponent();
	}

	public void setPosition(int left, int top, int width, int height)
	{
		component.updatePosition(left, top, width, height);
	}

	public void runJavascript(String script)
	{
		component.runJavascript(script);
	}

	/**
	 * The script's result arrives later under callbackId; see getJavaScriptResult.
	 */
	public void evaluateJavascript(String script, long callbackId)
	{
		component.sendJavascriptCallback(script, callbackId);
	}

	public void sendControllerEvent(int id, double value)
	{
		component.sendControllerEvent(id, value);
	}

	void onViewState(int state)
	{
		viewState = state;
	}

	void onErrorMessage(int err)
	{
		error = err;
	}

	void onAssetTracking(String locator)
	{
		trackedLocator = locator;
	}

	void onJavaScriptEvaluation(String value, long callbackId)
	{
		javaScriptResults.put(callbackId, value);
	}

	/**
	 * The last view state the component reported, a ViewState value.
	 */
	public int getViewState()
	{
		return viewState;
	}

	/**
	 * The last error the component reported, a PopUpsError value.
	 */
	public int getError()
	{
		return error;
	}

	/**
	 * The last link the popup asked to open, or null.
	 */
	public String getTrackedLocator()
	{
		return trackedLocator;
	}

	/**
	 * The result of the script sent with callbackId, or null while none has arrived.
	 */
	public String getJavaScriptResult(long callbackId)
	{
		return javaScriptResults.get(callbackId);
	}
}
