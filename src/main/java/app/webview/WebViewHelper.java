/*
 * Declares a static helper that takes a URL and a target WebView.
 */
package app.webview;

import android.webkit.WebView;

public class WebViewHelper {
    public static void load(String url, WebView webView) {
    }
}
