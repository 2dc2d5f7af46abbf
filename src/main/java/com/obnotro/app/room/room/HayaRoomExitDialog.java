/*
 * Full-screen dialog fragment that asks whether to keep the room or leave it. onCreateView
 * inflates the themed layout and wires the buttons, and onStart sizes the window and slides the
 * two buttons in. Keep sets DataHandler.isKeepRoom, sends the ACTION_HAYA_ROOM_BACK local
 * broadcast and finishes the host activity; exit closes the room through RoomService or
 * RoomManager and then finishes it. The fragment's arguments decide whether exit asks for
 * confirmation first.
 */
package com.obnotro.app.room.room;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obnotro.app.room.R;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.widget.AppCustomTipsDialog;
import com.obnotro.service.room.RoomService;

import app.service.ServiceLocator;

public class HayaRoomExitDialog extends DialogFragment {

    private View          keep;
    private View          exit;
    private Context       mContext;
    /**
     * Set while the animated dismiss runs, so repeated calls are ignored until the animation ends.
     */
    private boolean       isDismissing;
    private View          view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Host activity captured at view creation; exit() and the confirmation dialog still use it
        // after this fragment has been dismissed.
        mContext = getActivity();
        ContextThemeWrapper context   =
                new ContextThemeWrapper(getActivity(), R.style.app_custom_dialog);
        LayoutInflater      localInflater = inflater.cloneInContext(context);
        view = localInflater.inflate(R.layout.room_exit_dialog, container);

        // Tapping the ll_bg view only closes the dialog; the room is left untouched.
        view.findViewById(R.id.ll_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        keep = view.findViewById(R.id.keep);
        exit = view.findViewById(R.id.exit);

        afterInject(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings go in onStart because the dialog's window exists by then; the button
        // animations also run only when a window is present.
        Window window = getDialog().getWindow();
        if (window != null) {
            // 设置Dialog宽度
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Screen width in pixels plus MATCH_PARENT height make the dialog cover the whole
            // screen.
            params.width = getContext().getResources().getDisplayMetrics().widthPixels;
            // 设置Dialog透明度
            params.dimAmount = 0.7f;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;

            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);

            window.setAttributes(params);

            // Keep slides down from 400 px above its place and exit slides up from 400 px below,
            // both over 400 ms with overshoot tension 1, so they pass their resting spot slightly
            // before settling.
            TranslateAnimation left_animation = new TranslateAnimation(0,0,-400, 0);
            left_animation.setInterpolator(new OvershootInterpolator(1));
            left_animation.setDuration(400);
            keep.startAnimation(left_animation);

            TranslateAnimation right_animation = new TranslateAnimation(0,0,400, 0);
            right_animation.setDuration(400);
            right_animation.setInterpolator(new OvershootInterpolator(1));
            exit.startAnimation(right_animation);
        }
    }

    /**
     * Animated dismiss: isDismissing turns calls during the 200 ms animation into no-ops, and the
     * fragment is removed with dismissAllowingStateLoss from the fade's end callback, which does
     * not throw if the host's state is already saved.
     */
    public void dismiss(final Runnable runnable) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        ScaleAnimation animation = new ScaleAnimation(1, 0.8f, 1, 0.8f,
                ScaleAnimation.RELATIVE_TO_SELF,
                0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setInterpolator(new AnticipateInterpolator());
        view.startAnimation(animation);

        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(200);
        view.startAnimation(alpha);

        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // The qualified super call reaches DialogFragment's method from inside the
                // anonymous listener; the flag is reset first so a later dismiss can run again.
                HayaRoomExitDialog.super.dismissAllowingStateLoss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Both buttons call the plain dismiss() first, so the dialog closes at once without the scale
     * and fade animation.
     */
    private void afterInject(View view) {
        keep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // getActivity() is null once the fragment is detached; in that case keep only
                // closes the dialog.
                if (null != getActivity()) {
                    DataHandler.isKeepRoom = true;
                    Intent intent = new Intent("ACTION_HAYA_ROOM_BACK");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    getActivity().finish();
                }
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // getInt returns 0 for a missing key, so absent arguments or keys lead straight to
                // exit(). Only category 2 asks first, and imChatStatus picks the tip: 1 gives the
                // gift-reward warning, any other value the no-refund warning.
                Bundle arguments = getArguments();
                if(arguments != null) {
                    int category = arguments.getInt("category");
                    int imChatStatus = arguments.getInt("imChatStatus");
                    if(category == 2) {
                        String tip = imChatStatus == 1 ?
                                "If you quit the call in between, you will not get the gift reward this time." :
                                "If you quit the call in between, there will be no refund.";
                        showConfirmExitDialog(tip);
                    } else {
                        exit();
                    }
                } else {
                    exit();
                }
            }
        });
    }

    /**
     * Leaves the room one of two ways: a running secret room is closed through the RoomService
     * from ServiceLocator, otherwise RoomManager exits with the current room's RoomAo; either way
     * the host activity is finished afterwards.
     */
    private void exit() {
        if (RoomManager.isWafaSecretRoomRuning(mContext)) {
            ServiceLocator.get(RoomService.class).finishSecretRoomActivity(mContext);
        } else {
            RoomAo roomAo = RoomManager.getInstance().getRoomData().getRoomAo();
            RoomManager.getInstance().exitRoom(mContext, roomAo);
        }
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Confirmation for a category-2 exit: cancel only closes this tip, while confirm runs exit()
     * and then closes it.
     */
    private void showConfirmExitDialog(String tip) {
        new AppCustomTipsDialog.Builder(mContext)
                .setCancel(mContext.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setConfirm(mContext.getString(R.string.str_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exit();
                        dialog.dismiss();
                    }
                })
                .setTitle("Are you sure you want to end the private call?")
                .setContent(tip)
                .build()
                .show();
    }
}
