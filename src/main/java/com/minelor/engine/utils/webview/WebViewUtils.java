/*
 * Manages a single WebView overlaid on the game layout, sized and placed in design coordinates
 * that are scaled by DeviceInfo's width and height factors. createWebView and openWebview both go
 * through initWebview, which destroys any previous view, sets up settings and a client, and adds
 * the new view positioned by margins. All methods share the static mWebView, which is null when no
 * view exists. Loaded resources whose URL starts with neither "http" nor "mail" are forwarded to
 * Lua on the GL thread. Any SSL error cancels the load.
 */
package com.minelor.engine.utils.webview;

import android.graphics.Color;
import android.graphics.Paint;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.system.DebugUtil;
import com.minelor.engine.utils.system.DeviceInfo;

import java.lang.reflect.Method;

public class WebViewUtils {

	private static final String TAG = "WebViewUtils";
	private static final boolean DEBUG = true;
	
	private static WebView mWebView = null;
	
	/**
	 * Only one web view exists at a time; a previous one is destroyed first.
	 */
	private static void initWebview(int x, int y, int width, int height) {
		destroyWebView();
		mWebView = new WebView(GameActivity.gameActivity);		
		if(DEBUG) DebugUtil.LogDebug(TAG, String.format("initWebview, x %d, y %d, w %d, h %d",x,y,width,height));
		
		WebSettings setting = mWebView.getSettings();
		// Pages loaded from file URLs may not read other file URLs or any other origin.
		setting.setAllowFileAccessFromFileURLs(false);
		setting.setAllowUniversalAccessFromFileURLs(false);
		setting.setJavaScriptEnabled(true);

		// 移除系统自带的 JavaScript 接口
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
		}
		

		// Casts truncate: with a width scale of 1.5, a width of 401 gives 601.5, stored as 601 px.
		int w = (int) (width*DeviceInfo.getWidthScale());
		int h = (int) (height*DeviceInfo.getHeightScale());
		int scaledX = (int) (x*DeviceInfo.getWidthScale());
		int scaledY = (int) (y*DeviceInfo.getHeightScale());
		
		if(DEBUG) DebugUtil.LogDebug(TAG, String.format("afterinitWebview, x %d, y %d, w %d, h %d",scaledX,scaledY,w,h));
		
		RelativeLayout.LayoutParams webviewLp = new RelativeLayout.LayoutParams(w, h);
		if(DEBUG) DebugUtil.LogDebug(TAG, String.format("RelativeLayout, x %d, y %d, w %d, h %d",scaledX,scaledY,w,h));
		// No alignment rules are set, so the margins offset the view from the parent's top-left
		// corner.
		webviewLp.leftMargin = scaledX;
		webviewLp.topMargin = scaledY;
		// A transparent background lets the game show through areas the page does not paint.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if (DEBUG) DebugUtil.LogErr(TAG, String.format(
						"WebView onReceivedError, errorCode: %d, description: %s, failingUrl: %s", 
						errorCode, description, failingUrl));
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				if (!url.startsWith("http") && !url.startsWith("mail")) {
					// The Lua call is posted to the GL thread instead of running on the WebView's
					// thread.
					CommonUtils.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							CommonUtils.callLuaHandleWebViewURL(url);
						}
					});
				} else {
					super.onLoadResource(view, url);
				}
			}

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling the handler stops loading of any page whose certificate reports an
                // error.
                handler.cancel();
            }
		});
		if(DEBUG) DebugUtil.LogDebug(TAG, String.format("addView, x %d, y %d, w %d, h %d",scaledX,scaledY,w,h));
		GameActivity.gameActivity.getGameLayout().addView(mWebView, webviewLp);
		if(DEBUG) DebugUtil.LogDebug(TAG, String.format("addViewComplete, x %d, y %d, w %d, h %d",scaledX,scaledY,w,h));
	}
	
	public static void createWebView(String html, int x, int y, int width, int height) {
		if(DEBUG) DebugUtil.LogDebug(TAG, String.format("CreateWebView, x %d, y %d, w %d, h %d, html: %s",x,y,width,height, html));
		initWebview(x, y, width, height);
		// Without a base URL, the HTML string is loaded as UTF-8 text/html.
		mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}
	
	public static void openWebview(String url, int x, int y, int width, int height) {
		if(DEBUG) DebugUtil.LogDebug(TAG, String.format("CreateWebView, x %d, y %d, w %d, h %d, url: %s",x,y,width,height, url));
		initWebview(x, y, width, height);
		mWebView.loadUrl(url);
	}
	
	public static void setLayerTypeToSoftware(){
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			try{
				// Layer-type methods are looked up by reflection. The current type is logged, then
				// the view is switched to software rendering. If no web view exists, the resulting
				// exception is caught and logged.
				Method getLayerTypeMethod = mWebView.getClass().getMethod("getLayerType");
				int type = (Integer)getLayerTypeMethod.invoke(mWebView);
				if(DEBUG) DebugUtil.LogWarn(TAG, "WebView getLayerType: " + type);
				
				Method setLayerTypeMethod = mWebView.getClass().getMethod("setLayerType", int.class, Paint.class);
				setLayerTypeMethod.invoke(mWebView, View.LAYER_TYPE_SOFTWARE, null);
			}catch(Exception e){
				DebugUtil.LogException(TAG, e);
			}
		}
	}
	
	public static void hideWebView(boolean isHide){
		if(DEBUG) DebugUtil.LogDebug(TAG, String.format("HideWebView: %s",isHide));
		if(mWebView != null)
		{
			if(isHide){
				// INVISIBLE hides the page but keeps its place in the layout.
				mWebView.setVisibility(View.INVISIBLE);				
			}
			else{
				mWebView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public static void destroyWebView(){
		if(DEBUG) DebugUtil.LogDebug(TAG, "DestroyWebView");
		if(mWebView != null)
		{
			// The view is detached from the layout before destroy() releases it.
			GameActivity.gameActivity.getGameLayout().removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
	}
	
	public static void moveWebView(int x, int y) {
		if(DEBUG) DebugUtil.LogDebug(TAG, String.format("Move webview to %d, %d",x, y));
		if (mWebView != null) {
			// Only the margins change, scaled as in initWebview; the view keeps its size.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
			lp.leftMargin = (int) (x*DeviceInfo.getWidthScale());
			lp.topMargin = (int) (y*DeviceInfo.getHeightScale());
			
			mWebView.setLayoutParams(lp);
		}
	}
}
