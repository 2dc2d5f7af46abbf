/*
 * Owns at most one game dialog at a time. showRoomGame replaces any current dialog with a new one
 * that holds a JavaScript-enabled WebView. checkTeamGameBySubCategory tears the dialog down when
 * the game changes. dismissRoomGame only hides it, while closeRoomGame and destroyAll dismiss it
 * and drop the reference.
 */
package com.obnotro.app.room.game;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

/** Shows a room's H5 game in a dialog web view, with the "mobilejs" bridge. */
public class RoomGameHelper {
    private final Context mContext;
    private Dialog mDialog;
    private int mSubCategory;

    public RoomGameHelper(Context context) {
        mContext = context;
    }

    public void checkTeamGameBySubCategory(int subCategory) {
        // The same sub-category keeps the dialog: 3 after 3 leaves it open, while 4 after 3
        // dismisses it.
        if (subCategory != mSubCategory) destroyAll();
        mSubCategory = subCategory;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void showRoomGame(GameParamsBean params) {
        if (params == null || params.getGameUrl() == null) return;
        // The old dialog is dismissed before the new one is built, so two games never stay open
        // together.
        destroyAll();
        WebView webView = new WebView(mContext);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new GameWebInterface(mContext), GameWebInterface.GAME_WEB_INTERFACE);
        webView.loadUrl(GameKt.getGameUrl(params.getGameUrl()).toString());
        mDialog = new Dialog(mContext);
        mDialog.setContentView(webView);
        mDialog.show();
    }

    public void dismissRoomGame(int category) {
        // hide keeps both the dialog and mDialog, so a later showRoomGame or destroyAll still
        // dismisses it.
        if (mDialog != null) mDialog.hide();
    }

    public void closeRoomGame(int category) {
        destroyAll();
    }

    public void destroyAll() {
        if (mDialog != null) mDialog.dismiss();
        mDialog = null;
    }
}
