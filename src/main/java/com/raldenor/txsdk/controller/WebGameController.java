/*
 * Loads the game link into one WebView over the activity's content and reuses it until backToLogin
 * removes and destroys it. The page reaches the channel proxy through JSBridge, named JS_NAME:
 * sendEvent maps a registered id to a methodInvoke name, and pay, logout and method calls are
 * posted to the UI thread.
 */
package com.raldenor.txsdk.controller;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.MyLogger;

/**
 * Shows the game page in a WebView over the login screen, and joins the page to the proxy through
 * the JavaScript interface JS_NAME.
 */
public class WebGameController {
	
	public static final String JS_NAME = "TxSDK";
	
	private final SparseArray<String> jsEvents = new SparseArray<>();
	private WebView webView;
	private String webUrl = "";
	
	/** The loaded game link, or "" while no game page is open. */
	public String getWebUrl() {
		return webUrl;
	}
	
	public void registJSEvent(int eventId, String name) {
		jsEvents.put(eventId, name);
	}
	
	/**
	 * Builds the WebView on the first call and reuses it after, so a later login just loads the
	 * new link.
	 */
	void openGame(String link) {
		if (webView == null) {
			Activity activity = RaldenorSDK.ins().getActivity();
			webView = new WebView(activity);
			webView.getSettings().setJavaScriptEnabled(true);
			// A plain WebViewClient keeps links the page follows inside this view instead of
			// handing them to a browser.
			webView.setWebViewClient(new WebViewClient());
			webView.addJavascriptInterface(new JSBridge(), JS_NAME);
			((ViewGroup) activity.findViewById(android.R.id.content)).addView(webView,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		webUrl = link;
		webView.loadUrl(link);
	}
	
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			// With no page or no history left, back becomes an exit request.
			RaldenorSDK.ins().reqExit();
		}
	}
	
	/**
	 * Closes the game page and shows the login screen again; clearUser forgets the logged-in user.
	 */
	public void backToLogin(boolean clearUser) {
		RaldenorSDK sdk = RaldenorSDK.ins();
		if (webView != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			// Nulled so the next openGame builds a fresh view; it is removed from its parent
			// before destroy.
			webView = null;
		}
		webUrl = "";
		if (clearUser) {
			sdk.third.loginUser = null;
		}
		sdk.views[RaldenorSDK.VIEW_LOGIN_BTN].setVisibility(View.VISIBLE);
	}
	
	public void onActivityResumed(Activity activity) {
		if (webView != null) {
			webView.onResume();
		}
	}
	
	/**
	 * The argument is passed to loadUrl, so it must be a javascript: URL.
	 */
	public void executeJavaScript(String js) {
		if (webView != null) {
			webView.loadUrl(js);
		}
	}
	
	/**
	 * What the page calls; each call runs on the UI thread.
	 */
	public class JSBridge {
		
		/**
		 * JavascriptInterface methods run on a WebView thread, not the UI thread, so views and the
		 * proxy are reached through here.
		 */
		private void runOnUi(Runnable r) {
			RaldenorSDK.ins().getActivity().runOnUiThread(r);
		}
		
		private IThirdProxy proxy() {
			return RaldenorSDK.ins().third.proxy;
		}
		
		@JavascriptInterface
		public void sendEvent(final int eventId, final String json) {
			final String name = jsEvents.get(eventId);
			if (name == null) {
				MyLogger.e("未注册的事件: " + eventId);
				return;
			}
			callMethod(name, json);
		}
		
		@JavascriptInterface
		public void callMethod(final String method, final String param) {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					proxy().methodInvoke(method, param);
				}
			});
		}
		
		@JavascriptInterface
		public void pay(final String orderParams) {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					proxy().startPay(orderParams);
				}
			});
		}
		
		@JavascriptInterface
		public void logout(final String args) {
			runOnUi(new Runnable() {
				@Override
				public void run() {
					proxy().loginOut(args);
				}
			});
		}
		
		@JavascriptInterface
		public String getPayFlag() {
			// Not posted: the page waits for this return value, so the proxy answers on the bridge
			// thread.
			return proxy().getPayFlag();
		}
	}
}
