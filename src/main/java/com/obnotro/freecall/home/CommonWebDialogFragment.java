/*
 * Dialog fragment showing a web page with JavaScript on. The url and the size in dp travel in the
 * arguments bundle, so they survive the fragment being recreated. The view is built in
 * onCreateView and the window is sized in onStart.
 */
package com.obnotro.freecall.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

/** A web page in a dialog of the given size in dp (0 keeps the window's own size). */
public class CommonWebDialogFragment extends DialogFragment {
    /**
     * A static holder whose newInstance is the way to build this fragment with its arguments.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public CommonWebDialogFragment newInstance(String url, int width, int height) {
            CommonWebDialogFragment f = new CommonWebDialogFragment();
            Bundle b = new Bundle();
            b.putString("url", url);
            b.putInt("width", width);
            b.putInt("height", height);
            f.setArguments(b);
            return f;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps link taps loading inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? null : getArguments().getString("url");
        // Without a url the dialog shows an empty WebView.
        if (url != null) webView.loadUrl(url);
        return webView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle b = getArguments();
        // The dialog's window only exists once the dialog has been created, so sizing waits for
        // onStart and is skipped if either is missing.
        if (b == null || getDialog() == null || getDialog().getWindow() == null) return;
        float d = getResources().getDisplayMetrics().density;
        int w = b.getInt("width"), h = b.getInt("height");
        // Both sides must be positive; 300 × 400 dp at density 2 becomes 600 × 800 px, and a 0 in
        // either leaves the window's default size.
        if (w > 0 && h > 0) getDialog().getWindow().setLayout((int) (w * d), (int) (h * d));
    }
}
