/*
 * Builds a tips dialog from one layout, where the builder's settings decide which parts are shown:
 * close icon, title, content, checkbox row and the confirm and cancel buttons. Builder only
 * collects values; build() inflates the view, wires each part and returns the dialog unshown. The
 * buttons call back with the dialog and a fixed index. show() then sizes the window to 72% of the
 * screen width with wrapped height.
 */
package com.obnotro.freecall.common.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnotro.freecall.common.R;

public class AppCustomTipsDialog extends Dialog {

    public AppCustomTipsDialog(@NonNull Context context) {
        this(context, R.style.app_custom_dialog);
    }

    /**
     * Only this constructor sets the window animation. The one-argument constructor used by
     * Builder passes through here, so built dialogs get it; the three-argument one does not.
     */
    public AppCustomTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = R.style.app_custom_dialog_tips_anim; // 动画
        }
    }

    public AppCustomTipsDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context mContext;
        private String titleText, contentText, confirmText, cancelText, checkBoxText;
        /**
         * cancel starts true in the Builder constructor, so a built dialog can be closed by back
         * or an outside tap unless setCancel(false) is called; closeEnable starts false.
         */
        private boolean closeEnable, cancel;
        private OnClickListener confirmListener, cancelListener;
        private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
        /**
         * Used only when content text is set; the default centres the text both ways.
         */
        private int contentGravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        public Builder(Context context) {
            mContext = context;
            this.cancel = true;
        }

        /**
         * This overload sets cancelability; the String overload further down sets the cancel
         * button, and the two are easy to confuse.
         */
        public Builder setCancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setCheckBoxText(String checkBoxText, CompoundButton.OnCheckedChangeListener listener) {
            this.checkBoxText = checkBoxText;
            this.onCheckedChangeListener = listener;
            return this;
        }

        public Builder setConfirm(String confirmText, OnClickListener confirmListener) {
            this.confirmText = confirmText;
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setContent(String content) {
            this.contentText = content;
            return this;
        }

        public Builder setContentGravity(int gravity) {
            contentGravity = gravity;
            return this;
        }

        public Builder setEnableClose(boolean enableClose) {
            this.closeEnable = enableClose;
            return this;
        }

        public Builder setTitle(String title) {
            titleText = title;
            return this;
        }

        public Builder setCancel(String cancelText, OnClickListener cancelListener) {
            this.cancelText = cancelText;
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Each call makes a new dialog and view. The click listeners read the builder's listener
         * fields when clicked, so changing them on this builder later also changes dialogs already
         * built.
         */
        public AppCustomTipsDialog build() {
            final AppCustomTipsDialog customTipsDialog = new AppCustomTipsDialog(mContext);
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.a_custom_tips_dialog, null);
            customTipsDialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // One flag drives both outside-touch and back-key cancelling.
            customTipsDialog.setCanceledOnTouchOutside(cancel);
            customTipsDialog.setCancelable(cancel);
            final TextView tvTitle = dialogView.findViewById(R.id.tv_custom_tips_title);//title
            ImageView ivClose = dialogView.findViewById(R.id.tv_custom_tips_close);
            TextView tvContent = dialogView.findViewById(R.id.tv_custom_tips_content);//内容
            TextView tvConfirm = dialogView.findViewById(R.id.tv_custom_tips_confirm);//确定
            TextView tvCancel = dialogView.findViewById(R.id.tv_custom_tips_cancel);//取消

            TextView tvCheckBox = dialogView.findViewById(R.id.tv_custom_tips_box);
            LinearLayout cbLayout = dialogView.findViewById(R.id.custom_tips_cb_layout);
            CheckBox cbBox = dialogView.findViewById(R.id.cb_custom_tips_box);

            LinearLayout llBottom = dialogView.findViewById(R.id.ll_bottom);
            View tvBottomLine = dialogView.findViewById(R.id.tv_custom_tips_bottom_line);
            //关闭
            if (closeEnable) {
                ivClose.setVisibility(View.VISIBLE);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customTipsDialog.dismiss();
                    }
                });
            } else {
                ivClose.setVisibility(View.GONE);
            }
            //标题
            if (titleText != null) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(titleText);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            //内容
            if (contentText != null) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(contentText);
                tvContent.setGravity(contentGravity);
            } else {
                tvContent.setVisibility(View.GONE);
            }
            //选择框
            if (checkBoxText != null && onCheckedChangeListener != null) {
                cbLayout.setVisibility(View.VISIBLE);
                tvCheckBox.setText(checkBoxText);
                cbBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                    }
                });
            } else {
                cbLayout.setVisibility(View.GONE);
            }
            //确定
            if (confirmText != null && confirmListener != null) {
                tvConfirm.setVisibility(View.VISIBLE);
                tvConfirm.setText(confirmText);
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm passes index 1 and cancel passes 0. The dialog is not dismissed
                        // here, so the listener decides whether to close it.
                        confirmListener.onClick(customTipsDialog, 1);
                    }
                });
            }
            //取消
            if (cancelText != null && cancelListener != null) {
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(cancelText);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelListener.onClick(customTipsDialog, 0);
                    }
                });
            }
            // The divider appears only when both buttons were wired above.
            if ((confirmText != null && confirmListener != null) && (cancelText != null && cancelListener != null)) {
                tvBottomLine.setVisibility(View.VISIBLE);
            }
            return customTipsDialog;
        }
    }

    @Override
    public void show() {
        // Returns early when already showing, so a second call does not reapply the size.
        if (isShowing()) return;
        try {
            super.show();
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // The width is applied after super.show() so it acts on the shown window. Example:
                // a 1080 px wide screen gives 1080 * 0.72 = 777.6, truncated to 777 px.
                int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.72);
                params.width = width;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
