/*
 * Builds and shows a tips dialog whose title, message, confirm and cancel buttons and close icon
 * appear only when configured. Builder collects text, listeners and flags, and build() inflates
 * the layout, wires the views and returns the dialog without showing it. The caller must then call
 * show(), which sizes the window to 72% of the screen width. Button listeners receive the dialog
 * plus 1 for confirm or 0 for cancel, and the dialog does not dismiss itself on these clicks.
 */
package com.obnotro.freecall.common.widget;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnotro.freecall.common.R;

public class NewTipsDialog extends Dialog {

    public NewTipsDialog(@NonNull Context context) {
        this(context, R.style.haya_custom_dialog);
    }

    /**
     * The window animation is set here so every instance gets it, whichever constructor is used.
     */
    public NewTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        Window window = getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.haya_custom_dialog_tips_anim;
        }
    }

    @Override
    public void show() {
        // A second show() on an open dialog returns early, so the window attributes are not
        // applied again.
        if (isShowing()) {
            return;
        }
        // Any exception while showing is printed and swallowed, so a failed show leaves the dialog
        // hidden and raises no error to the caller.
        try {
            super.show();
            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                DisplayMetrics d =
                        getContext().getResources().getDisplayMetrics(); // 获取屏幕宽、高用
                // This is applied after super.show(), once the window is attached. On a
                // 1080px-wide screen it gives (int)(1080 * 0.72) = 777px.
                lp.width = (int) (d.widthPixels * 0.72); // 宽度为屏幕的0.72
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Builder {

        private Context mContext;
        private String titleText;
        private String contentText;
        private SpannableString contentSpann;
        private String confirmText;
        private String cancelText;
        private DialogInterface.OnClickListener confirmListener;
        private DialogInterface.OnClickListener cancelListener;

        private boolean cancel = true;        //触摸空白处是否取消

        private boolean enableClose = false;  // 是否显示关闭按钮

        private DialogInterface.OnDismissListener onDismissListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * In build() this one flag drives both setCancelable and setCanceledOnTouchOutside, so
         * back presses and outside taps are enabled or disabled together.
         */
        public Builder setCancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setClose(boolean enableClose) {
            this.enableClose = enableClose;
            return this;
        }

        /**
         * The confirm button shows only when both the text and the listener are non-null.
         */
        public Builder setConfirm(String conText, DialogInterface.OnClickListener coListener) {
            confirmText = conText;
            confirmListener = coListener;
            return this;
        }

        /**
         * This overload shares the name of setCancel(boolean) but configures the cancel button,
         * which shows only when both the text and the listener are non-null.
         */
        public Builder setCancel(String canText, DialogInterface.OnClickListener caListener) {
            cancelText = canText;
            cancelListener = caListener;
            return this;
        }


        /**
         * If both this and the SpannableString overload are set, build() shows this plain text and
         * ignores the spannable.
         */
        public Builder setContent(String msg) {
            contentText = msg;
            return this;
        }

        public Builder setContent(SpannableString spannableString) {
            contentSpann = spannableString;
            return this;
        }

        public Builder setTitle(String msg) {
            titleText = msg;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            onDismissListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog and inflates a fresh layout. Fields are read only here,
         * so setter calls made afterwards do not change dialogs already built.
         */
        public NewTipsDialog build() {
            final NewTipsDialog customTipsDialog = new NewTipsDialog(mContext);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View layout = inflater.inflate(R.layout.haya_new_tips_dialog, null);
            customTipsDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            customTipsDialog.setCanceledOnTouchOutside(cancel);
            customTipsDialog.setCancelable(cancel);

            // A null listener is skipped rather than passed through.
            if (onDismissListener != null) {
                customTipsDialog.setOnDismissListener(onDismissListener);
            }

            TextView tv_title = layout.findViewById(R.id.tv_custom_tips_title);
            TextView tv_content = layout.findViewById(R.id.tv_custom_tips_content);
            TextView tv_sure = layout.findViewById(R.id.tv_custom_tips_confirm);
            TextView tv_cancel = layout.findViewById(R.id.tv_custom_tips_cancel);
            ImageView close = layout.findViewById(R.id.custom_tips_close);

            if (titleText != null) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(titleText);
            } else {
                tv_title.setVisibility(View.GONE);
            }

            if (contentText != null) {
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(contentText);
            } else if (contentSpann != null) {
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(contentSpann);
            } else {
                tv_content.setVisibility(View.GONE);
            }
            if (confirmText != null && confirmListener != null) {
                tv_sure.setVisibility(View.VISIBLE);
                tv_sure.setText(confirmText);
                tv_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is not dismissed here. The listener must call dismiss on the
                        // dialog it receives if the click should close it.
                        confirmListener.onClick(customTipsDialog, 1);
                    }
                });
            } else {
                tv_sure.setVisibility(View.GONE);
            }
            if (cancelText != null && cancelListener != null) {
                tv_cancel.setVisibility(View.VISIBLE);
                tv_cancel.setText(cancelText);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here too, closing the dialog is left to the listener.
                        cancelListener.onClick(customTipsDialog, 0);
                    }
                });

            } else {
                tv_cancel.setVisibility(View.GONE);
            }

            close.setVisibility(enableClose ? View.VISIBLE : View.GONE);
            // Close dismisses the dialog directly without calling either button listener, though a
            // dismiss listener set on the builder still fires.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customTipsDialog.dismiss();
                }
            });
            return customTipsDialog;
        }
    }
}
