/*
 * Hosts a popup as a WebView inside a RelativeLayout that is added to the manager's parent layout
 * and raised with TopLayer.Present. updatePosition must run before the first showComponent,
 * because container creation and the WebView layout params read the stored bounds.
 * showComponent(true) builds a fresh WebView and loads the given packet as a URL. The inner
 * WebClient forwards page events back to this component, which tracks requested versus actual
 * visibility and reports view state and errors through PopUpsBridgeClass. Hiding replaces the
 * current WebView with an empty stub instead of only changing its visibility.
 */
package com.solsatra.popupslib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.Locale;

import com.solsatra.android.GloftROLP.GLUtils.TopLayer;

public class PopUpsViewComponent
{
	private static final String SOURCE_FILE = "D:/Projects/ROLP/release/sources/trident/sources/libs/PopupsLib/src/PopUpsLib/os/android/PopUpsViewComponent.java";

	private PopUpsManager manager;
	
	/**
	 * Latest bounds from updatePosition; left and top become container padding, while width and
	 * height size the WebView.
	 */
	private Bounds          webViewParams;
	/**
	 * Kept so updatePosition can resize the existing WebView in place rather than build new
	 * params.
	 */
	RelativeLayout.LayoutParams webViewParams2;
	private WebView         webView;
	private RelativeLayout container;
	/**
	 * Visibility requested by the caller through showComponent.
	 */
	private boolean         visible = false;
	/**
	 * Whether the WebView was actually set VISIBLE; it differs from visible while a page is still
	 * loading.
	 */
	private boolean         controlVisible = false;
	private WebClient      client;
	private boolean         navigating = false;
	/**
	 * Set only by onLoadFinished and cleared by onLoadError and by each show request's new
	 * WebView; showComponent uses it to decide whether a show request can make the view visible
	 * yet.
	 */
	private boolean         pageLoaded = false;
	
	private class WebClient extends WebViewClient
	{
		public boolean loadFailed;
		public boolean ignoreFinish=false;

		public void onPageStarted(WebView view, String locator, Bitmap favicon) {
			PopUpsViewComponent.this.onLoadStarted(this, view, locator, favicon);
		}
		

		public void onReceivedError(WebView view,
			int errorCode, String description, String failingUrl) {
			PopUpsViewComponent.this.onLoadError(this, view, errorCode, description, failingUrl);
		}
		
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{	
			// Defers to the default WebViewClient handling, so SSL errors are not overridden here.
			super.onReceivedSslError(view, handler, error);
		}
		
		public void onPageFinished(WebView view,String locator) 
		{
			PopUpsViewComponent.this.onLoadFinished(this, view, locator);
		}

		/**
		 * Returning true from the callback means the WebView never follows a link itself; every
		 * navigation closes the popup instead.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String locator)
		{
			return PopUpsViewComponent.this.onNavigationRequest(this, view, locator);
		}

		/**
		 * A crashed renderer is reported through the same path as a navigation, using "Crash:" as
		 * the locator.
		 */
		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
		{
			super.onRenderProcessGone(view, detail);
			return PopUpsViewComponent.this.onNavigationRequest(this, view, "Crash:");
		}

	}
	
	private class Bounds
	{
		public int left, top;
		public int width, height;
		
		public Bounds(int lft, int tp, int wdth, int ht)
		{
			left = lft; top = tp;
			width = wdth; height = ht;
		}
	}
	
	public PopUpsViewComponent(PopUpsManager mgr)
	{
		manager = mgr;
	}
	
	/**
	 * Pins the WebView to the top-left of its container, so the container's padding alone sets its
	 * on-screen offset.
	 */
	private RelativeLayout.LayoutParams buildWebViewParams()
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(webViewParams.width, webViewParams.height);

		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		return params;
	}
	
	/**
	 * Unlike destroyWebView, this also detaches the WebView from its container before destroying
	 * it.
	 */
	public void releaseWebView()
	{
		if(null != webView)
		{
			webView.setVisibility(View.GONE);
			manager.getParentLayout().removeView(container);
			container.removeView(webView);
			webView.destroy();
			webView = null; container = null;
		}
		if(null != client)
		    client = null;
	}
	
	/**
	 * The container must exist and the client must be created before configureWebView, which
	 * installs that client on the view.
	 */
	private void createWebView()
	{
		createContainer();
		client = new WebClient();
		webView = new WebView(manager.getActivity());
		configureWebView(webView);
		webViewParams2 = buildWebViewParams();
		container.addView(webView, webViewParams2);
		TopLayer.Present(container);
		webView.bringToFront();
		PopUpsBridgeClass.Log(1, "Creating web view", SOURCE_FILE, 169);
	}

	/**
	 * Detaches the whole container from the parent layout and destroys the WebView; the container
	 * itself is only dropped.
	 */
	private void destroyWebView()
	{
		if(null != webView)
		{
			webView.setVisibility(View.GONE);
			manager.getParentLayout().removeView(container);

			container = null;
			webView.destroy();
			webView = null;
		}

		if(null != client)
			client = null;
	}
	
	/**
	 * Marks the load as failed so a later finish is not treated as a usable page, and closes the
	 * popup if it was already shown.
	 */
	private void onLoadError(WebClient wc, WebView view, int errorCode, String description, String failingUrl)
	{   
		wc.loadFailed = true;
		pageLoaded = false;
		PopUpsBridgeClass.Log(3, "failed loading url" + failingUrl, SOURCE_FILE, 328);
		PopUpsBridgeClass.OnErrorMessage(PopUpsManager.PopUpsError.E_UNDEFINED.getValue());

		//hide web view if it already appeared
		if(controlVisible)
			hideComponent();
	}
	
	private void onLoadFinished(WebClient wc, WebView view, String locator)
	{
		int state;
		int viewVisibility;
		
		// ignoreFinish is cleared on every onLoadStarted, so this only skips a finish arriving
		// while the flag is set.
		if (wc.ignoreFinish) return;
		if (wc.loadFailed) return;

		state = PopUpsManager.ViewState.E_VS_VISIBLE.getValue();
		PopUpsBridgeClass.OnViewState(state);

		PopUpsBridgeClass.Log(1, "Page finished loading " + locator, SOURCE_FILE, 340);

		view.getVisibility();

		// The page may finish after the caller asked to hide; the last requested visibility
		// decides whether it is shown now.
		if(!visible)
		{
			PopUpsBridgeClass.Log(2, "Control not visible", SOURCE_FILE, 345);
			viewVisibility = View.GONE;
			controlVisible = false;
		}
		else
		{
			PopUpsBridgeClass.Log(1, "Control visible", SOURCE_FILE, 349);
			viewVisibility = View.VISIBLE;
			controlVisible = true;		
		}
		pageLoaded = true;
	
		PopUpsBridgeClass.Log(1, "Setting visibility " + viewVisibility + " expected " + View.VISIBLE, SOURCE_FILE, 355);
		view.setVisibility(viewVisibility);
	}

	/**
	 * Clears per-load flags from any earlier attempt so a new load starts from a clean state.
	 */
	private void onLoadStarted(final WebClient wc, WebView view, String locator, Bitmap favicon)
	{		
		PopUpsBridgeClass.Log(1, "navigating to " + locator, SOURCE_FILE, 362);
		wc.loadFailed = false;
		wc.ignoreFinish=false;
		
		navigating = true;
	}

	/**
	 * Always hides the popup and returns true, reporting the requested locator for tracking
	 * instead of loading it.
	 */
	private boolean onNavigationRequest(WebClient wc, WebView view, String locator)
	{
		hideComponent();		
		PopUpsBridgeClass.OnAssetTracking(locator);
		return true;
	}
	
	private void configureWebView(WebView view)
	{
        view.getSettings().setJavaScriptEnabled(true);
		            
        view.getSettings().setAppCacheEnabled(false);
        view.getSettings().setSupportZoom(false);
        view.getSettings().setDefaultTextEncodingName("utf-8");
        view.getSettings().setLightTouchEnabled(true);

        view.getSettings().setLoadsImagesAutomatically(true);
        view.setWebViewClient(client);

		// Console output from page scripts is forwarded to the log as message plus line number;
		// returning true marks it handled.
		view.setWebChromeClient(new WebChromeClient()
		{
    		@Override
    		public boolean onConsoleMessage(ConsoleMessage cmsg)
    		{    			
    			String msg = cmsg.message() + " -- From line "
    						 + cmsg.lineNumber();
    			PopUpsBridgeClass.Log(1, msg, SOURCE_FILE, 245);
    			return true;
    		}
      });

        view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		view.setHorizontalScrollBarEnabled(false);
        view.setVerticalScrollBarEnabled(false);
        view.setBackgroundColor(0);
        view.setVisibility(View.GONE);      
        
        // For API levels 11 through 20 the view is drawn with a software layer.
        if( Build.VERSION.SDK_INT >= 11 & Build.VERSION.SDK_INT < 21)
        	view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	private void createContainer()
	{
		// -1 equals LayoutParams.MATCH_PARENT, so the container fills the parent layout.
		int width = -1, height = -1;
		container = new RelativeLayout(manager.getActivity());
		container.setPaddingRelative(webViewParams.left, webViewParams.top, 0, 0);
		
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(width, height);
		manager.getParentLayout().addView(container, containerParams);
		
	}
	
	/**
	 * Runs the script by loading a "javascript:" URL on the UI thread; it does nothing if no
	 * WebView exists by then.
	 */
	public void runJavascript(final String packet)
	{
		final String script = "javascript:" + packet;
    	manager.getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if(null != webView)
								webView.loadUrl(script);
						}});
	}
	
	/**
	 * Uses evaluateJavascript so the script's result string comes back and is passed to the bridge
	 * with callbackId, letting the caller match it to its request.
	 */
	public void sendJavascriptCallback(final String packet, final long callbackId)
	{
		PopUpsBridgeClass.Log(1, "Calling Javascript: " + packet, SOURCE_FILE, 104);
		if(null == webView)
			return;
		final String script = "javascript:" + packet;
    	webView.post(new Runnable() {
						public void run() {
							webView.evaluateJavascript(script, new ValueCallback<String>() {
								@Override
								public void onReceiveValue(String value) {
									PopUpsBridgeClass.OnJavaScriptEvaluation(value, callbackId);
								}
							});
						}});
	}
	
	/**
	 * Hides first, then makes the container non-clickable so it no longer takes touches, and
	 * reports the invisible state.
	 */
	public void hideComponent() 
	{	
		showComponent(false, "");
        try
        {
        	if (container != null)
        		container.setClickable(false);
        } catch(Exception e) {
        	PopUpsBridgeClass.Log(3, "HideComponent error: " + e.getMessage(), SOURCE_FILE, 310);
        }
        PopUpsBridgeClass.OnViewState(PopUpsManager.ViewState.E_VS_INVISIBLE.getValue());
	}
	/**
	 * For id 3 and value 0.5 the script becomes "onControllerEvent(3, 0.500000)".
	 */
	public void sendControllerEvent(int id, double value)
	{
		runJavascript(String.format(Locale.US, "onControllerEvent(%d, %f)", id, value));
	}
	
	public void setBackgroundColor(int alpha, int r, int g, int b)
	{
		webView.setBackgroundColor(Color.argb(alpha, r, g, b));
	}
	
	/**
	 * Returns E_SUCCESSFUL only when a show request loaded the packet; hide requests return
	 * E_UNDEFINED.
	 */
	public PopUpsManager.PopUpsError showComponent(final  boolean show, String packet)
	{
		visible = show;
		PopUpsManager.PopUpsError res = PopUpsManager.PopUpsError.E_UNDEFINED;
		
		PopUpsBridgeClass.Log(1, "PopUpsViewComponent.ShowComponent() start", SOURCE_FILE, 182);
		
		// Hiding with no WebView has nothing to replace and returns at once.
		if(false == show && null == webView)
		{
			PopUpsBridgeClass.Log(2, "PopUpsViewComponent.ShowComponent() error: (false == bShow && null == webView) is true", SOURCE_FILE, 186);
			return res;
		}
		
		// Every show request rebuilds the WebView, discarding any hidden stub left by an earlier
		// hide.
		if(true == show)
		{ 
			PopUpsBridgeClass.Log(1, "PopUpsViewComponent.ShowComponent() creating view", SOURCE_FILE, 193);

			//kill previous instance if it was a stub
			destroyWebView();
			pageLoaded = false;
			createWebView();
			if(null != webView)
			{
				PopUpsBridgeClass.Log(1, "PopUpsViewComponent.ShowComponent() loading file", SOURCE_FILE, 197);
				if(null != manager)
				{
					webView.loadUrl(packet);
					res = PopUpsManager.PopUpsError.E_SUCCESSFUL;
				}
			}
			else
			{
				res = PopUpsManager.PopUpsError.E_FAILED_TO_CREATE_WEBVIEW;
			}
		}
		
		webView.getVisibility();
	
		// A hide leaves a freshly created, unloaded WebView in place, so later calls still find a
		// non-null view.
		if (!show)
		{
			//hides control by replacing the current instance with a stub
			destroyWebView();
			createWebView();
		}

		// The final visibility is set on the UI thread: the view appears only when show was
		// requested and a page has loaded; otherwise it stays GONE until onLoadFinished applies
		// the requested visibility.
		manager.getActivity().runOnUiThread(new Runnable() 
		{
    		public void run()
    		{
    			if (true == pageLoaded)
				{
    				PopUpsBridgeClass.Log(1, (true == show)?"PopUpsViewComponent.ShowComponent() runOnUiThread: show: true":"PopUpsViewComponent.ShowComponent() runOnUiThread: show: false", SOURCE_FILE, (true == show) ? 218 : 220);
    				webView.setVisibility((true == show) ?View.VISIBLE : View.GONE);
    				controlVisible = (true==show) ?true : false;
				}
    			else
    			{
    				PopUpsBridgeClass.Log(1, "setting visibility ", SOURCE_FILE, 225);
    				webView.setVisibility(View.GONE);
    				controlVisible = false;
    			}
			 }
		});   		
		
		return res;
	}

	/**
	 * Returns VISIBLE whenever a WebView exists and show was requested, even before loading ends.
	 * Otherwise it returns INVISIBLE if a loaded page is hidden, a navigation has started, or no
	 * page is loaded, and UNDEFINED in any other case.
	 */
	public int getViewState()
	{
		int res = PopUpsManager.ViewState.E_VS_UNDEFINED.getValue();
		if (null != webView && visible == true)
			res = PopUpsManager.ViewState.E_VS_VISIBLE.getValue();
		else if( (null != webView && false == controlVisible && pageLoaded) || navigating || !pageLoaded)
			res = PopUpsManager.ViewState.E_VS_INVISIBLE.getValue();

		return res;
	}

	/**
	 * Always returns false. When the popup is shown, it also asks the page to run redir('exit:').
	 */
	public Boolean handleExit()
	{
		if(webView != null)
		{
			if(visible == true)
			{
				runJavascript("redir('exit:');");
				return false;
			}
		}

		return false;
	}
	
	/**
	 * The bounds are stored at once, but the layout is rebuilt on the UI thread, and only if a
	 * container already exists.
	 */
	public void updatePosition(int left, int top, int width, int height)
	{
		webViewParams = new Bounds(left, top, width, height);
		manager.getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (null != container)
				{
					manager.getParentLayout().removeView(container);
					container.removeView(webView);
					container = null;

					container = new RelativeLayout(manager.getActivity());
					// For bounds (100, 50, 640, 480), the padding is left 100 and top 50, so the
					// top-left-aligned WebView appears at (100, 50).
					container.setPadding(webViewParams.left, webViewParams.top, 0, 0);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					manager.getParentLayout().addView(container, params);

					// Changes the reused params object, so the WebView is added back with the new
					// size but keeps its alignment rules.
					webViewParams2.width = webViewParams.width;
					webViewParams2.height = webViewParams.height;
					container.addView(webView, webViewParams2);
					webView.bringToFront();
				}
			}
		});
	}

}
