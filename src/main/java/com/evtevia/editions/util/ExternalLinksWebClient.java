/*
 * Routes link navigation in a WebView: when enabled, a link whose host differs from the starting
 * URL's host is sent to an external browser through IntentUtil, and every other link, including
 * one with no browser to handle it, loads in the same WebView. An optional listener is told each
 * time a page finishes loading.
 */
package com.evtevia.editions.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralanor.coffeeshop.util.IntentUtil;

public class ExternalLinksWebClient extends WebViewClient {

	private final Context context;
	private final String originalUrl;
	private final boolean openExternalUrlsInNativeBrowser;

	private OnPageFinishedListener onPageFinishedListener;
	private boolean ignoreSSLErrors;

	public ExternalLinksWebClient(Context context, String originalUrl, boolean openExternalUrlsInNativeBrowser) {
		this.context = context;
		this.originalUrl = originalUrl;
		this.openExternalUrlsInNativeBrowser = openExternalUrlsInNativeBrowser;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (onPageFinishedListener != null) {
			onPageFinishedListener.onPageFinished(view);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A null URL or one without a host gives a null host; a null originalHost turns off the
		// external branch, while a null urlHost with a known originalHost counts as a different
		// host.
		Uri originalUri = originalUrl == null ? null : Uri.parse(originalUrl);
		Uri urlUri = url == null ? null : Uri.parse(url);
		String originalHost = originalUri == null ? null : originalUri.getHost();
		String urlHost = urlUri == null ? null : urlUri.getHost();

		if (openExternalUrlsInNativeBrowser && originalHost != null && !originalHost.equals(urlHost)) {
			try {
				IntentUtil.INSTANCE.sendBrowserIntent(context, url);
				// Returning true tells the WebView the navigation was handled, so it does not load
				// the URL itself.
				return true;
			}
			catch (ActivityNotFoundException ex) {
				// no activity found, display in the current webview
			}
		}

		// if we get there, just load the url in the current WebView
		view.loadUrl(url);
		// Because the URL is loaded here and true is returned, every link that is not sent out
		// goes through loadUrl on this view.
		return true;
	}

	public void setOnPageFinishedListener(OnPageFinishedListener onPageFinishedListener) {
		this.onPageFinishedListener = onPageFinishedListener;
	}

	public void setIgnoreSSLErrors(boolean ignoreSSLErrors) {
		this.ignoreSSLErrors = ignoreSSLErrors;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		super.onReceivedSslError(view, handler, error);
	}

	public interface OnPageFinishedListener {
		void onPageFinished(WebView webView);
	}
}
