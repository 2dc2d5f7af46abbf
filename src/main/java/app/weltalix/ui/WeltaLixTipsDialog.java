/*
 * Shows the outcome of a red packet attempt. When a WeltaLixInfo is given, it shows a win layout
 * with the amount; otherwise it shows a loss layout whose message depends on the operate code.
 * Back presses and outside taps do not close it; only the OK button and the close icon dismiss it.
 * show skips the call when the dialog is already showing. After showing, it sizes the window to 80
 * percent of the screen width.
 */
package app.weltalix.ui;

import app.R;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.obnotro.freecall.message.pojo.WeltaLixInfo;

public class WeltaLixTipsDialog extends Dialog {
    private Context context;
    private WeltaLixInfo info;
    /**
     * The operate code from the caller; it is read only when info is null, to choose the loss
     * message.
     */
    private int code = 0;

    public WeltaLixTipsDialog(@NonNull Context context, WeltaLixInfo weltaLixInfo, int operateCode) {
        super(context, R.style.app_custom_dialog);
        this.context = context;
        this.info = weltaLixInfo;
        this.code = operateCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lucky_coins_tips_layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView title = findViewById(R.id.coins_tips_title);
        ImageView close = findViewById(R.id.coins_tips_close);
        ImageView state = findViewById(R.id.coins_tips_state);
        TextView desc_lose = findViewById(R.id.coins_tips_desc_lose);
        LinearLayout desc_win = findViewById(R.id.coins_tips_desc_win);
        TextView tips_ok = findViewById(R.id.coins_tips_ok);
        // A non-null info alone means a win; its redPacketAmount fills the number, and the code is
        // not consulted.
        if(info != null){
            title.setText(context.getString(R.string.lucky_coins_con));
            state.setImageResource(R.drawable.coins_tips_win);
            desc_win.setVisibility(View.VISIBLE);
            desc_lose.setVisibility(View.GONE);
            TextView win_num = findViewById(R.id.coins_tips_desc_win_num);
            win_num.setText(String.valueOf(info.redPacketAmount));
        }else {
            title.setText(context.getString(R.string.lucky_coins_sorry));
            state.setImageResource(R.drawable.coins_tips_lose);
            desc_win.setVisibility(View.GONE);
            desc_lose.setVisibility(View.VISIBLE);
            // The code 3015049 selects the lucky_coins_no text; any other value, including the
            // default 0, gets lucky_coins_slow.
            if(this.code == 3015049) {
                desc_lose.setText(context.getString(R.string.lucky_coins_no));
            } else {
                desc_lose.setText(context.getString(R.string.lucky_coins_slow));
            }
        }

        tips_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // Returns early when already showing, so a second call does not repeat the show and the
        // resizing below.
        if(this.isShowing()){
            return;
        }
        try {
            super.show();
            // The sizing runs after super.show so it applies to the window as shown. For example,
            // a screen 1080 pixels wide gives a dialog 864 pixels wide, with the height wrapping
            // its content.
            Window window = this.getWindow();
            if(window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                double screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                double dialogWidth = screenWidth * 0.80;
                params.width = (int) dialogWidth;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
