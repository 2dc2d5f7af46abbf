/*
 * Dialog fragment that loads a url in a WebView with JavaScript on, optionally adding a status
 * query parameter. The url and status are plain fields set through the constructors, not
 * arguments.
 */
package com.obnotro.freecall.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

/** A game or activity page shown over the current screen in a dialog. */
public class GameWebPage extends DialogFragment {
    private final String url;
    private final String status;

    /** Lets the framework rebuild the page after its activity is recreated; the url is not kept. */
    public GameWebPage() {
        // Used by the framework when it rebuilds the fragment; the url is null then, so the
        // WebView stays empty.
        this(null, "");
    }

    public GameWebPage(String url) {
        this(url, "");
    }

    public GameWebPage(String url, String status) {
        this.url = url;
        this.status = status;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)) {
            // The status is added with "?" or "&" depending on whether the url has a query
            // already: "game?id=1" with status "2" becomes "game?id=1&status=2". An empty or null
            // status loads the url unchanged, and the status is not URL-encoded.
            webView.loadUrl(TextUtils.isEmpty(status) ? url : url + (url.contains("?") ? "&" : "?") + "status=" + status);
        }
        return webView;
    }
}
