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
    /** Lets the framework rebuild the page after its activity is recreated, from its arguments. */
    public GameWebPage() {
        this(null, "");
    }

    public GameWebPage(String url) {
        this(url, "");
    }

    /** The url and status are kept in the arguments, so a rebuilt page loads the same address. */
    public GameWebPage(String url, String status) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("status", status);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments().getString("url");
        String status = getArguments().getString("status");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(TextUtils.isEmpty(status) ? url : url + (url.contains("?") ? "&" : "?") + "status=" + status);
        }
        return webView;
    }
}
