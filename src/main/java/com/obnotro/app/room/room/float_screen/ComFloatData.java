/*
 * Wraps one queued ComFloatBean and shows it on the UI thread when asked. showScreen decides
 * whether the item may be drawn: a bean must exist, an activity must be open, and the top activity
 * must be alive and be HomeActivity or LiveRoomActivity. It then picks a barrage or a standard
 * banner by extraInfo.styleType and schedules the given runnable after that style's display time.
 * isShowedCom marks the item as active, so FloatScreenManager neither starts it twice nor trims
 * it.
 */
package com.obnotro.app.room.room.float_screen;

import android.app.Activity;
import android.text.TextUtils;

import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.message.pojo.ComFloatBean;
import com.obnotro.freecall.message.pojo.ComFlostBeanExtraInfoBean;

public class ComFloatData {
    public ComFloatBean comFloatBean;
    /**
     * True from the moment showScreen runs until the manager's completion runnable clears it.
     */
    public boolean isShowedCom;


    public ComFloatData(ComFloatBean comFloatBean) {
        this.comFloatBean = comFloatBean;
    }


    public synchronized void showScreen(final Runnable runnable) {
        ThreadUtils.runOnUiThread(() -> {
            boolean isRecharged = false;
            if (comFloatBean != null)
                isRecharged = true;

            if (AppManager.getAppManager().getCurrentActivityCount() < 1) {
                isRecharged = false;
            }

            final Activity topActivity = AppManager.getAppManager().getTopActivity();
            if (topActivity == null || topActivity.isDestroyed() || topActivity.isFinishing()) {
                isRecharged = false;
            }

            if (topActivity != null) {
                String topActivityName = topActivity.getClass().getSimpleName();
                // 只在首页和直播间显示浮屏
                if (!TextUtils.equals(topActivityName, "HomeActivity") && !TextUtils.equals(topActivityName, "LiveRoomActivity")) {
                    isRecharged = false;
                }
            }

            // Set even when nothing gets drawn, so the item still counts as active until the
            // runnable fires.
            isShowedCom = true;

            ComFlostBeanExtraInfoBean extraInfo = comFloatBean.extraInfo;
            // 使用弹幕动画
            if (extraInfo != null && extraInfo.styleType == 1) {
                if (isRecharged) {
                    new BarrageFloat(topActivity, comFloatBean);
                }

                // 4 s covers the barrage's 0.4 s slide-in, 3 s pause and 0.4 s slide-out. The
                // runnable is scheduled whether or not anything was shown, so the queue keeps
                // moving.
                ThreadUtils.runOnUiThread(runnable, 4000L);
            } else {
                if (isRecharged) {
                    new ComFloatView(topActivity, comFloatBean);
                }
                // 5 s matches the countdown after which FloatBaseView removes the banner on its
                // own.
                ThreadUtils.runOnUiThread(runnable, 5000L);
            }
        });
    }
}
