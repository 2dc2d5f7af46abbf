/*
 * Asks the user to confirm keeping a room; BaseDialog supplies the layout from getLayoutId and
 * then calls afterInject to bind views. A "never notify" toggle is loaded from KeyValueStore under
 * keepNeverNotify and stored back only on confirm. Cancel notifies the listener and closes without
 * saving. Confirm notifies the listener, clears DataHandler.isKeepRoom, saves the toggle and
 * closes. Touches outside the dialog do not close it.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fileutil.KeyValueStore;

import com.obnotro.app.room.R;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.widget.BaseDialog;

public class CallKeepDialog extends BaseDialog {

    public OnClickKeepListener onClickKeepListener;
    private ImageView iv_notify;
    /**
     * Working copy of the "never notify" choice; it reaches KeyValueStore only when the user
     * confirms.
     */
    private boolean neverNotify;
    private Context mContext;


    public CallKeepDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void afterInject() {
        LinearLayout lin_never_notify = findViewById(R.id.lin_never_notify);
        iv_notify = findViewById(R.id.iv_notify);
        TextView tv_cancel = findViewById(R.id.tv_keep_cancel);
        TextView tv_confirm = findViewById(R.id.tv_keep_confirm);
        // Reads the stored choice, with false when nothing has been saved yet.
        neverNotify = KeyValueStore.getBoolean(mContext, MMKVConfigKey.keepNeverNotify,false);
        lin_never_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the choice and swaps the check icon to match.
                neverNotify = !neverNotify;
                iv_notify.setImageResource(neverNotify ? R.drawable.ic_choose_notify : R.drawable.ic_un_choose_notify);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; both buttons check it for null before calling.
                if (onClickKeepListener != null) {
                    onClickKeepListener.onClickCancel();
                }
                CallKeepDialog.this.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickKeepListener != null) {
                    onClickKeepListener.onClickKeep();
                }
                // Runs after the listener callback, so the listener still sees the old value of
                // DataHandler.isKeepRoom.
                DataHandler.isKeepRoom = false;
                KeyValueStore.putBoolean(mContext, MMKVConfigKey.keepNeverNotify, neverNotify);
                CallKeepDialog.this.dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        // BaseDialog inflates this layout; afterInject looks up its views by id.
        return R.layout.dialog_call_keep;
    }

    public void setOnClickKeepListener(OnClickKeepListener onClickKeepListener) {
        this.onClickKeepListener = onClickKeepListener;
    }


    public interface OnClickKeepListener {

        void onClickCancel();

        void onClickKeep();

    }

}
