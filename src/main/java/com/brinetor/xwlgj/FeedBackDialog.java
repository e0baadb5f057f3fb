/*
 * A dialog whose whole content is a WebView that loads the given URL with JavaScript enabled.
 */
package com.brinetor.xwlgj;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the feedback page in a WebView.
 */
public class FeedBackDialog extends Dialog {

	private FeedBackDialog(Context context, String url) {
		super(context);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of opening a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		setContentView(webView);
	}

	public static FeedBackDialog getInstance(Context context, String url) {
		return new FeedBackDialog(context, url);
	}
}
