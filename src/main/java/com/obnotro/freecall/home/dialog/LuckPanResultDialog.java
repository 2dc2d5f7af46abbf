/*
 * Shows the prize from a wheel result, as an image and an optional count, and acts on the confirm
 * button according to the result's redirectType. It can enter a room, post an EventBus event, or
 * just close. Room entry goes through goToAssignedRoom, which reads a room id from app config. It
 * falls back to getVoiceRoomList, which asks the server for a room, when that id is blank or
 * entering throws. After a room is entered, a UI-thread runnable checks every 500 ms until the top
 * activity's simple name is LiveRoomActivity, then posts a sticky EnterRoomWithAction carrying the
 * redirectType. show and dismiss wrap the Dialog with 200 ms scale-and-fade animations.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.service.ServiceLocator;
import app.fileutil.ClickGuard;

import com.obnotro.app.room.gift.Room_GiftProxy;
import com.obnotro.app.room.home.data.JoinRoomAo;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.EnterRoomWithAction;
import com.obnotro.freecall.common.bean.InviteRoomMsg;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.LuckWeelResult;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

public class LuckPanResultDialog extends Dialog implements View.OnClickListener {
    private OnNegativeClickListener mOnNegativeClickListener;
    private OnPositiveClickListener mOnPositiveClickListener;

    private View mContentView, mDialogView;
    private boolean isDismissing;
    /**
     * Set once the first confirm tap has been handled; later taps return early, so room entry or
     * the event fires only once.
     */
    public boolean hadClick;
    public LuckWeelResult signBean;
    /**
     * Only this constructor inflates the layout and keeps the result; the other two build a plain
     * Dialog with no content.
     */
    public LuckPanResultDialog(@NonNull Context context, LuckWeelResult signBean) {
        super(context);
        // An exception from init, for example from a null signBean, is printed and leaves a partly
        // built dialog.
        try {
            this.signBean = signBean;
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LuckPanResultDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public LuckPanResultDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public LuckPanResultDialog setDes(String des) {
        return this;
    }

    public LuckPanResultDialog setBtnStartText(String text) {
        return this;
    }

    /**
     * Sends the current user id and uid to goToChatDatingRoom, which answers asynchronously. An
     * error closes the dialog; a success enters the returned room and passes needPassword == 1 as
     * the password flag.
     */
    private void getVoiceRoomList(boolean isSpecial) {
        JoinRoomAo ao = new JoinRoomAo();
        ao.userId = PelvobexUserModel.getUserId();
        ao.uid = PelvobexUserModel.getUId();
        Room_GiftProxy.goToChatDatingRoom(ao, new RetrofitCallback<InviteRoomMsg>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                LuckPanResultDialog.this.dismiss();
            }

            @Override
            public void onSuccess(InviteRoomMsg bean) {
                // A null answer returns without closing the dialog.
                if (bean == null) {
                    return;
                }
                ServiceLocator.getService(RoomService.class).enterRoom(AppManager.getAppManager().getTopActivity(), bean.roomId, 1, bean.needPassword == 1, new Runnable() {
                    @Override
                    public void run() {
                        // The first check runs 500 ms after enterRoom's callback; if
                        // LiveRoomActivity is not yet on top, the same runnable reposts itself 500
                        // ms later and keeps doing so until it is.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                if (TextUtils.equals(AppManager.getAppManager().getTopActivity().getClass().getSimpleName(), "LiveRoomActivity")) {
                                    EventBus.getDefault().postSticky(new EnterRoomWithAction(signBean.redirectType));
                                } else {
                                    ThreadUtils.runOnUiThread(this, 500);
                                }
                            }
                        }, 500);
                    }
                });
                // The dialog is closed as soon as entry is requested, without waiting for the
                // enterRoom callback.
                LuckPanResultDialog.this.dismiss();
            }
        });

    }

    private void goToAssignedRoom(boolean isSpecial) {
        String roomId = "";
        // Special types 6, 9 and 10 use the cp room key and 7 uses the dating key; any other
        // special type leaves roomId empty, so the server lookup runs.
        if (isSpecial) {
            switch (signBean.redirectType) {
                case 6:
                case 9:
                case 10:
                    roomId = ServiceLocator.getService(PelvobexService.class).getAppConfigByKey("weel_to_game_roomId_cp");
                    break;
                case 7:
                    roomId = ServiceLocator.getService(PelvobexService.class).getAppConfigByKey("weel_to_game_roomId_dating");
                    break;
            }
        } else {
            roomId = ServiceLocator.getService(PelvobexService.class).getAppConfigByKey("weel_to_game_roomId_chat");
        }
        // trim makes a whitespace-only config value count as empty, so it falls back to the server
        // room list.
        if (TextUtils.isEmpty(roomId.trim())) {
            //语聊房房间列表
            getVoiceRoomList(isSpecial);
        } else {
            //特定房间ID
            try {
                // A configured room is entered with the password flag false, unlike the server
                // path, which takes it from needPassword.
                ServiceLocator.getService(RoomService.class).enterRoom(AppManager.getAppManager().getTopActivity(), roomId, 1, false, new Runnable() {
                    @Override
                    public void run() {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                // retry until the room activity is on top
                                if (TextUtils.equals(AppManager.getAppManager().getTopActivity().getClass().getSimpleName(), "LiveRoomActivity")) {
                                    EventBus.getDefault().postSticky(new EnterRoomWithAction(signBean.redirectType));
                                } else {
                                    ThreadUtils.runOnUiThread(this, 500);
                                }
                            }
                        }, 500);
                    }
                });
            } catch (Exception e) {
                // If entering the configured room throws, the server lookup is used instead.
                getVoiceRoomList(isSpecial);
            }
        }
    }

    private void init() {
        mContentView = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_luckpan_result, null, false);

        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Not cancelable, so a back press does not close it; only the confirm paths do.
        this.setCancelable(false);

        mDialogView = mContentView.findViewById(R.id.ll_dialog);

        mContentView.findViewById(R.id.tv_gotit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hadClick) {
                    return;
                }
                // Types 1, 2, 3, 4, 8 and 11 go to the general chat room and leave closing to the
                // room code. Type 5 posts goPopular and closes. Types 6, 7, 9 and 10 go to a
                // special room and close at once. Any other type just closes.
                switch (signBean.redirectType) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 8:
                    case 11:
                        goToAssignedRoom(false);
                        break;
                    case 5:
                        EventBusBaseData mobEvent1 = new EventBusBaseData();
                        mobEvent1.KEY = EventBusBaseData.goPopular;
                        EventBus.getDefault().post(mobEvent1);
                        dismiss();
                        break;
                    case 6:
                    case 7:
                    case 9:
                    case 10:
                        goToAssignedRoom(true);
                        dismiss();
                        break;
                    default:
                        dismiss();
                        break;
                }
                // Set after the switch for every type, including the ones that only close.
                hadClick = true;
            }
        });

        // Dialog.findViewById works here because setContentView has already run.
        ImageView iv_pan = findViewById(R.id.iv_pan);
        TextView tv_pan_num = findViewById(R.id.tv_pan_num);
        ImageUtils.loadImg(iv_pan, signBean.imgUrl);

        // A count of 0 hides the badge; otherwise it reads "x" plus the count, so 3 shows as "x3".
        if (signBean.count == 0) {
            tv_pan_num.setVisibility(View.GONE);
        } else {
            tv_pan_num.setVisibility(View.VISIBLE);
            tv_pan_num.setText("x" + signBean.count);
        }
    }

    public void dismiss() {
        dismiss(null);
    }

    //负按钮被点击了
    public interface OnNegativeClickListener {
        void onClick();
    }

    //正按钮被点击了
    public interface OnPositiveClickListener {
        void onClick();
    }

    public void setOnNegativeClickListener(OnNegativeClickListener onNegativeClickListener) {
        mOnNegativeClickListener = onNegativeClickListener;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        mOnPositiveClickListener = onPositiveClickListener;
    }

    @Override
    public void onClick(final View v) {
        if (!ClickGuard.checkClick()) {
            return;
        }
    }

    @Override
    public void show() {
        try {
            // Showing on a finishing or destroyed activity can throw, so those cases return;
            // exceptions from show are swallowed silently.
            if (this.isShowing() || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                    return;
                }
            }
            super.show();

            // Scales the panel from 80% to 100% around its centre while the content fades in, both
            // over 200 ms.
            ScaleAnimation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(200);
            mDialogView.startAnimation(scaleAnim);

            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(200);
            mContentView.startAnimation(alpha);
        } catch (Exception e) {

        }
    }

    /**
     * While the 200 ms exit animation runs, further calls return early; the real close happens
     * when the fade ends.
     */
    public void dismiss(final Runnable dismissCallback) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;

        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(200);
        mDialogView.startAnimation(scaleAnim);

        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(200);
        mContentView.startAnimation(alpha);

        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog.dismiss directly, because this class's dismiss() would come back
                // here and be blocked by the flag.
                LuckPanResultDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


}
