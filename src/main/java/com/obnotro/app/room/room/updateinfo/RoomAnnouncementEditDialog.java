/*
 * A modal dialog for editing the current room's announcement, put together by its nested Builder.
 * build() inflates the layout and presets the text. It wires a watcher that enables confirm only
 * for non-empty text that differs from the announcement held in RoomManager's room data. On
 * confirm it sends a new RoomAo through RoomServiceProxy. Success toasts, posts a
 * RoomInfoUpdateBean on the default EventBus and dismisses, while an error toasts the server
 * message and keeps the dialog open. The soft keyboard is requested at build time and hidden on
 * confirm and on every dismiss.
 */
package com.obnotro.app.room.room.updateinfo;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.EventBusBean.RoomInfoUpdateBean;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 房间公告编辑弹窗
 * 使用Builder来构造，可设置输入框的初始内容
 */
public class RoomAnnouncementEditDialog extends Dialog {

    /**
     * Uses the app's custom dialog theme and delegates to the two-argument constructor, which also
     * sets the window animation.
     */
    public RoomAnnouncementEditDialog(@NonNull Context context) {
        this(context, R.style.app_custom_dialog);
    }

    @Override
    public void show() {
        // Returning early keeps a second call from showing again or re-applying the window size.
        if (isShowing()) {
            return;
        }
        try {
            super.show();
            Window widow = getWindow();
            if (widow != null) {
                // The size is applied after super.show(). Width is 72% of the screen width,
                // truncated, so a 1080 px wide screen gives 777 px, and the height wraps the
                // content.
                WindowManager.LayoutParams wl = widow.getAttributes();
                wl.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.72);
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                widow.setAttributes(wl);
            }
        } catch (Exception e) {
            // Any exception from showing is caught and printed, so it never reaches the caller.
            e.printStackTrace();
        }
    }

    public RoomAnnouncementEditDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        Window widow = getWindow();
        if (widow != null) {
            // The animation style is set by changing the window's attributes object in place.
            widow.getAttributes().windowAnimations = R.style.app_custom_dialog_tips_anim;
        }
    }

    /**
     * The watcher, click handlers and keyboard helper read these fields rather than local copies,
     * so they always refer to the views of the most recently built dialog.
     */
    public static class Builder {
        private Context mContext;

        /**
         * Never changed after initialisation, so the dialog ignores the back key and outside
         * touches. It closes only through the back icon or a successful save.
         */
        private boolean cancel = false;
        private String contentText;

        private EditText et_room_name;
        private TextView tvLengthLimit;
        private TextView tvConfirm;

        private DialogInterface.OnClickListener confirmListener;


        public Builder(Context context) {
            this.mContext = context;
        }

        private TextWatcher getWatcher() {
            return new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String content = et_room_name.getText().toString();
                    // Confirm is enabled only when the text is non-empty and differs from the
                    // stored announcement. For example, with "Hi" stored, typing "Hi" or clearing
                    // the field disables it, while "Hello" enables it.
                    if (!content.equals(RoomManager.getInstance().getRoomData().getRoomAo().announcement)) {
                        // 内容有改变
                        if (content.length() == 0) {
                            tvConfirm.setBackgroundResource(R.drawable._room_name_unsave_bg);
                            tvConfirm.setTextColor(mContext.getResources().getColor(R.color.color_66ffffff));
                            tvConfirm.setClickable(false);
                        } else {
                            tvConfirm.setBackgroundResource(R.drawable.shape_12r_25d4d0);
                            tvConfirm.setTextColor(mContext.getResources().getColor(R.color.white));
                            tvConfirm.setClickable(true);
                        }
                    } else {
                        tvConfirm.setBackgroundResource(R.drawable._room_name_unsave_bg);
                        tvConfirm.setTextColor(mContext.getResources().getColor(R.color.color_66ffffff));
                        tvConfirm.setClickable(false);
                    }
                    // The counter shows the current length against 100, e.g. "5/100" for "Hello".
                    tvLengthLimit.setText(content.length() + "/100");
                }
            };
        }

        //设置输入框的初始内容
        public Builder setContent(String content) {
            // Read only by build(), so call it first; a null or empty value leaves the field
            // blank.
            this.contentText = content;

            return this;
        }

        /**
         * Assigned near the end of build(). The confirm and dismiss handlers that use it only run
         * after build() has returned.
         */
        private InputMethodManager imm;

        private void hideSoftInputIfNeed() {
            // When the manager reports no active view, nothing is done. Otherwise the field takes
            // focus so its window token can be passed to hide the keyboard.
            if (imm.isActive()) {
                et_room_name.requestFocus();
                imm.hideSoftInputFromWindow(et_room_name.getWindowToken(), 0);
            }
        }

        public RoomAnnouncementEditDialog build() {
            // Each call creates a fresh dialog and rebinds the builder's view fields to it.
            final RoomAnnouncementEditDialog customTipsDialog = new RoomAnnouncementEditDialog(mContext);
            //设置点击dialog的其它区域是否可以取消dialog，false为不可取消
            customTipsDialog.setCanceledOnTouchOutside(cancel);
            View view = LayoutInflater.from(mContext).inflate(R.layout.a_room_announcement_update_dialog, null);
            customTipsDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            customTipsDialog.setCanceledOnTouchOutside(cancel);
            customTipsDialog.setCancelable(cancel);
            et_room_name = view.findViewById(R.id.et_room_name);

            view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customTipsDialog.dismiss();
                }
            });
            et_room_name.requestFocus();
            tvLengthLimit = view.findViewById(R.id.tv_length_limit);
            tvConfirm = view.findViewById(R.id.tv_confirm);
            if (!TextUtils.isEmpty(contentText)) {
                et_room_name.setText(String.valueOf(contentText));
            }

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    hideSoftInputIfNeed();

                    // A new RoomAo carries only the room id, user id and new announcement, rather
                    // than a copy of the stored room data.
                    RoomAo roomAo = new RoomAo();
                    roomAo.roomId = RoomManager.getInstance().getMyRoomId();
                    roomAo.userId = PelvobexUserModel.getUserId();
                    roomAo.announcement = et_room_name.getText().toString();
                    RoomServiceProxy.updateRoomInfo(roomAo, new RetrofitCallback<Map>() {
                        @Override
                        public void onError(int code, String msg) {
                            super.onError(code, msg);
                            // Shows the server message; the dialog stays open so the user can try
                            // again.
                            ToastUtils.showToast(mContext, msg, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onSuccess(Map map) {
                            ToastUtils.showToastRes(mContext, R.string.str_success, Toast.LENGTH_SHORT);

                            RoomInfoUpdateBean roomInfoUpdateBean = new RoomInfoUpdateBean();
                            // The field is read again here rather than reusing the value sent, and
                            // the event is posted with type 5 and the announcement.
                            roomInfoUpdateBean.type = 5;
                            roomInfoUpdateBean.announcement = et_room_name.getText().toString();
                            EventBus.getDefault().post(roomInfoUpdateBean);
                            customTipsDialog.dismiss();
                        }
                    });
                }
            });
            // This is added after the preset text is set, so that setText does not trigger it. The
            // counter and confirm state first change on the user's first edit.
            et_room_name.addTextChangedListener(getWatcher());
            // Hiding on dismiss covers both the back icon and a successful save.
            customTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideSoftInputIfNeed();
                }
            });

            imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Requested while building, before the dialog is shown.
            imm.showSoftInput(et_room_name, 0);

            return customTipsDialog;
        }
    }
}
