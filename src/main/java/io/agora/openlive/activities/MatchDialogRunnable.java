/*
 * Runnable that swaps the centre match animation for a wait dialog showing the other user's avatar
 * and nickname. Its dismiss listener gets this runnable, so it can reach the helper and the match
 * params.
 */
package io.agora.openlive.activities;

import android.view.View;

import app.live.ViewIds;
import app.call.dialog.MatchWaitDialog;

import java.util.HashMap;

public class MatchDialogRunnable implements Runnable {
    public final HashMap params ;
    public final MatchUIHelper helper ;
    public final String otherHeadImg ;
    public final  String otherNickname;
    public MatchDialogRunnable(MatchUIHelper uiHelper, String headUrl, String nickname, HashMap params){
        this.helper = uiHelper ;
        this.otherHeadImg = headUrl ;
        this.otherNickname = nickname ;
        this.params = params ;
    }
    @Override
    public void run() {
        // Touches views only while the activity is still alive; if it is finishing or destroyed,
        // the task does nothing.
        if (!helper.activity.isFinishing() && !helper.activity.isDestroyed()) {
            helper.activity.findViewById(ViewIds.id.match_svga_center).setVisibility(View.GONE);
            MatchWaitDialog matchWaitDialog = new MatchWaitDialog(helper.activity, otherHeadImg, otherNickname);
            matchWaitDialog.show();
            // The listener is attached after show(); it holds this runnable to read the helper and
            // params when the dialog closes.
            matchWaitDialog.setOnDismissListener(new MatchDismissListener(this));
        }
    }
}
