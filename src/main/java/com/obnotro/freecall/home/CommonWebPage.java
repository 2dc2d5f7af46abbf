/*
 * Activity showing a full-screen WebView with JavaScript on, titled and loaded from the intent
 * extras; it sends a POST when post data is given and a GET otherwise.
 */
package com.obnotro.freecall.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.charset.StandardCharsets;

/** The in-app web page: title, url and optional post data from the intent. */
public class CommonWebPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra("webview_title"));
        String url = getIntent().getStringExtra("webview_url");
        String postdata = getIntent().getStringExtra("webview_postdata");
        // An empty or missing url leaves a blank page with only the title set.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(postdata)) {
            webView.loadUrl(url);
        } else {
            // The post data string is sent as the UTF-8 bytes of the request body.
            webView.postUrl(url, postdata.getBytes(StandardCharsets.UTF_8));
        }
    }
}
