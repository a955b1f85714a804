/*
 * Shows a web page in a dialog fragment with a toolbar that closes it and a bar of back and
 * forward controls. onCreate fills url and the browser flag from the fragment arguments.
 * onCreateView finds the views and sizes the WebView from the screen. onViewCreated, which runs
 * after it and uses those fields, wires the toolbar, installs an ExternalLinksWebClient whose
 * page-finished callback refreshes the nav controls, and loads url.
 */
package com.evtevia.editions.view;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.evtevia.editions.R;
import com.evtevia.editions.util.ExternalLinksWebClient;

public class ModalWebView extends DialogFragment {

    boolean openExternalUrlsInNativeBrowser;
    /**
     * May be null, in which case no page is loaded.
     */
    String url;

    WebView webView;
    Toolbar toolbar;
    View navSection;
    View navNext;
    View navPrev;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the views are set up, since onViewCreated reads url and the flag that
        // this injection fills.
        FragmentArgs.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_webview, container);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        webView = result.findViewById(R.id.webview);
        toolbar = result.findViewById(R.id.toolbar);
        navSection = result.findViewById(R.id.webview_nav_section);
        navNext = result.findViewById(R.id.webview_nav_next);
        navPrev = result.findViewById(R.id.webview_nav_prev);

        // Dividing by 1.2 gives about 83% of each screen dimension; a 1080x1920 screen yields a
        // 900x1600 WebView.
        webView.getLayoutParams().width = (int) (width / 1.2f);
        webView.getLayoutParams().height = (int) (height / 1.2f);

        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar.setNavigationIcon(R.drawable.ic_clear_white);
        toolbar.setBackground(new ColorDrawable(getResources().getColor(R.color.soho_blue)));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // The client gets the activity, the starting url and the flag. Its page-finished callback
        // is the only place the nav controls' state changes.
        ExternalLinksWebClient webClient = new ExternalLinksWebClient(getActivity(), url, openExternalUrlsInNativeBrowser);
        webClient.setOnPageFinishedListener(new ExternalLinksWebClient.OnPageFinishedListener() {
            @Override
            public void onPageFinished(WebView webView) {
                // After each page, a control is enabled only when history allows that move.
                // Otherwise it is dimmed to 0.3 alpha; before the first page finishes, both keep
                // their layout state.
                navPrev.setAlpha(webView.canGoBack() ? 1.0f : 0.3f);
                navPrev.setEnabled(webView.canGoBack());
                navNext.setEnabled(webView.canGoForward());
                navNext.setAlpha(!webView.canGoForward() ? 0.3f : 1.0f);
            }
        });

        // The client is installed before loadUrl, so the first load already reports through it.
        webView.setWebViewClient(webClient);
        if (url != null) {
            webView.loadUrl(url);
        }

        navSection.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.soho_blue)));

        navNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again on click because the enabled state is only refreshed when a page
                // finishes.
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });

        navPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

    }
}
