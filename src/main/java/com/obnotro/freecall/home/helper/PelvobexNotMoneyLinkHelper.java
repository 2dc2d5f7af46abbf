/*
 * Shows a dialog telling the user they lack funds, with Top up and Cancel buttons. Top up closes
 * the dialog and opens the purchase screen, passing along anchorUserId and from.
 */
package com.obnotro.freecall.home.helper;

import android.app.Activity;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.widget.DateUDialog;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;

public class PelvobexNotMoneyLinkHelper {

    public static void showMoneyNotEnoughDialog(final Activity activity, final String anchorUserId, final int from) {
        // A null or finishing activity cannot host a dialog, so the method returns without showing
        // one.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DateUDialog dateUDialog = new DateUDialog(activity);
        dateUDialog.setDes(AppContextHolder.getContext().getResources().getString(R.string.str_link_tip));
        dateUDialog.setBtnStartText(AppContextHolder.getContext().getResources().getString(R.string.str_top_up));
        dateUDialog.setBtnEndText(AppContextHolder.getContext().getResources().getString(R.string.str_cancel));
        dateUDialog.show();
        // The Top up handler is attached after show(); it dismisses the dialog first and then
        // starts the purchase activity.
        dateUDialog.setOnPositiveClickListener(R.string.str_top_up, new DateUDialog.OnPositiveClickListener() {
            @Override
            public void onClick() {
                dateUDialog.dismiss();
                ActivityMgr.startPurchaseActivity(activity,anchorUserId,from);
            }
        });

    }
}
