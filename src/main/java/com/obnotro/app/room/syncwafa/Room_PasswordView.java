/*
 * Shows a bottom-sheet dialog that locks or unlocks the current room with a password, based on the
 * room state held by RoomManager. onCreate inflates the layout, binds the views in initView, then
 * has initData read the room's need-password flag and switch the layout between its locked and
 * unlocked forms. A tap on the lock button sends the opposite state to the server through
 * updatePsd. The dialog then writes the new flag back into the shared room bean and closes itself.
 */
package com.obnotro.app.room.syncwafa;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fileutil.ScreenUtils;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.updateinfo.RoomServiceProxy;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.Map;

/**
 * 房间密码设置
 */
public class Room_PasswordView extends Dialog implements View.OnClickListener {
    private Context mContext;

    /**
     * Only one of these two containers is visible at a time: the locked-info block when the room
     * has a password, the set-password block when it does not.
     */
    private LinearLayout lin_locked_info, lin_set_locked;
    private LinearLayout lin_lock_btn;
    private Room_VerifyCode et_room_pwd;
    private ImageView iv_unlock_icon;
    private TextView tv_unlock_text, tv_lock_psd;

    /**
     * Snapshot of the room's need-password flag, taken in initData; onClick uses it to decide
     * whether the button unlocks or locks.
     */
    private boolean isLockPsd;

    public Room_PasswordView(@NonNull Context context) {
        super(context, R.style.bottom_dialog_bg);
        mContext = context;
    }

    /**
     * Runs once per dialog instance, from onCreate after the views are bound, so the button label
     * and colour reflect the room state at that moment.
     */
    private void initData() {
        isLockPsd = RoomManager.getInstance().getRoomData().getRoomBean().isNeedPwd();
        if (isLockPsd) {
            lin_locked_info.setVisibility(View.VISIBLE);
            lin_set_locked.setVisibility(View.GONE);

            iv_unlock_icon.setVisibility(View.VISIBLE);
            tv_unlock_text.setText(mContext.getResources().getString(R.string.str_room_unlock));
            lin_lock_btn.setBackground(mContext.getResources().getDrawable(R.drawable.shape_round_38_ffbd1f));
        } else {
            lin_locked_info.setVisibility(View.GONE);
            lin_set_locked.setVisibility(View.VISIBLE);

            iv_unlock_icon.setVisibility(View.GONE);
            tv_unlock_text.setText(mContext.getResources().getString(R.string.str_room_lock));
            lin_lock_btn.setBackground(mContext.getResources().getDrawable(R.drawable.shape_round_38_7c40ff));
        }
    }

    private void initView() {
        lin_locked_info = findViewById(R.id.lin_locked_info);
        lin_set_locked = findViewById(R.id.lin_set_locked);
        et_room_pwd = findViewById(R.id.et_room_pwd);
        lin_lock_btn = findViewById(R.id.lin_lock_btn);
        iv_unlock_icon = findViewById(R.id.iv_unlock_icon);
        tv_unlock_text = findViewById(R.id.tv_unlock_text);
        tv_lock_psd = findViewById(R.id.tv_lock_psd);

        lin_lock_btn.setOnClickListener(this);
    }

    /**
     * initPassword 1 asks the server to clear the password; 0 sets a new one taken from the code
     * input. For example, on an unlocked room isLockPsd is false, so onClick passes 0 and the
     * typed code is sent.
     */
    private void updatePsd(final int initPassword) {
        RoomAo ao = new RoomAo();
        ao.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
        ao.initPassword = initPassword;
        // The password field is only filled when locking; an unlock request carries just the room
        // id and the flag.
        if (initPassword == 0) {
            ao.password = et_room_pwd.getContent();
        }
        RoomServiceProxy.updateRoomInfo(ao, new RetrofitCallback<Map>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // The server's message is shown as given, and the dialog closes even on failure,
                // leaving the local flag unchanged.
                ToastUtils.show(mContext, msg, 0);
                dismiss();
            }

            @Override
            public void onSuccess(Map map) {
                ToastUtils.show(R.string.str_success);
                // Inverts the request flag: sending 0 (set a password) stores 1 (password needed),
                // sending 1 stores 0.
                RoomManager.getInstance().getRoomData().getRoomBean().setNeedPassword(initPassword == 0 ? 1 : 0);
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_lock_btn) {
            updatePsd(isLockPsd ? 1 : 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_room_psd);
        initView();
        initData();
    }

    @Override
    public void show() {
        // Guards against a second show call re-applying the window setup while the dialog is
        // already visible.
        if (isShowing()) {
            return;
        }
        try {
            super.show();
            // The window attributes are changed after super.show(), so they apply to the window
            // that is already created.
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // The keyboard neither pans nor resizes this window when the code input gains
                // focus.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                params.dimAmount = 0f; // 去背景遮罩
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Fixes the height to 60% of the screen, for example 1200 px on a 2000 px screen.
                params.height = (int) (0.6 * ScreenUtils.getScreenHeight(mContext));
                window.setAttributes(params);
                window.setGravity(Gravity.BOTTOM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
