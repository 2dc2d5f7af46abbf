/*
 * Shows small focusable popup menus below an anchor view, one for reporting a user and one that
 * also offers marking them as unliked. Each call inflates its own layout, creates a new
 * PopupWindow and dismisses it once an item is tapped.
 */
package com.obnotro.freecall.home.helper;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.widget.navmenu.DisplayHelper;
import com.obnotro.service.pelvobex.PelvobexService;

public class PelvobexPopWindowHelper {
    /**
     * 举报弹框
     */
    public static void showFriendPopWindow(View anchorView, String vsId, String userId) {
        View view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.layout_report_popwindow, null);
        view.measure(0,0);

        PopupWindow mAddFriendPopupWindow = new PopupWindow(view, DisplayHelper.dp2px(AppContextHolder.getContext(), 150),
                DisplayHelper.dp2px(AppContextHolder.getContext(), 40), true);

        mAddFriendPopupWindow.setBackgroundDrawable(new ColorDrawable());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the report screen through the service registry with vsId and userId, then
                // closes the popup.
                ServiceLocator.getService(PelvobexService.class).goReportActivity(vsId, userId);
                mAddFriendPopupWindow.dismiss();
            }
        });
        // An x offset of the anchor width minus the 150dp popup width lines up the popup's right
        // edge with the anchor's right edge; e.g. a 40px anchor and a 450px popup give -410px. The
        // popup sits 12dp below the anchor.
        mAddFriendPopupWindow.showAsDropDown(anchorView, -DisplayHelper.dp2px(AppContextHolder.getContext(), 150)+anchorView.getWidth(), DisplayHelper.dp2px(AppContextHolder.getContext(), 12));
    }

    /**
     * 举报和不喜欢弹框
     */
    public static void showReportAndUnlikePopWindow(View anchorView, UnLikeListener unLikeListener) {
        View view = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.layout_report_and_unlike_popwindow, null);
        view.measure(0,0);

        PopupWindow mAddFriendPopupWindow = new PopupWindow(view, DisplayHelper.dp2px(AppContextHolder.getContext(), 150),
                DisplayHelper.dp2px(AppContextHolder.getContext(), 80), true);

        mAddFriendPopupWindow.setBackgroundDrawable(new ColorDrawable());
        View textView = view.findViewById(R.id.tv_report);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting from this menu only shows a toast and closes the popup; no report
                // request is made here.
                ToastUtils.show(R.string.live_onetoone_has_been_report);
                mAddFriendPopupWindow.dismiss();

            }
        });

        view.findViewById(R.id.tv_unlike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // unLikeListener must be non-null; it is called before the popup is dismissed.
                unLikeListener.onClick();
                mAddFriendPopupWindow.dismiss();
            }
        });
        mAddFriendPopupWindow.showAsDropDown(anchorView, -DisplayHelper.dp2px(AppContextHolder.getContext(), 150)+anchorView.getWidth(), DisplayHelper.dp2px(AppContextHolder.getContext(), 12));
    }

    public interface UnLikeListener{
        void onClick();
    }
}
