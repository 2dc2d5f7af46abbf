/*
 * Bottom-sheet dialog shown after a purchase, with a body supplied by a subclass for the bought
 * goods and option index. The OK and check buttons close it and post "dismissPop" or "goCheckMine"
 * on the default EventBus, so other open dialogs can react; the friend-search sheet closes on
 * "dismissPop". The close icon only dismisses this dialog.
 */
package com.obnotro.freecall.home.store;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obnotro.app.room.gift.Room_GiftMap;
import com.obnotro.freecall.home.R;

import org.greenrobot.eventbus.EventBus;

public abstract class PurchaseSuccessDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public Room_GiftMap giftMap;// tag、traid  goodsDto
    /**
     * Index, among the goods' detail options, of the option bought in the purchase dialog.
     */
    public int position;



    public TextView tv_ok;
    public TextView tv_check;
    public TextView tv_day;
    public TextView tv_purchase_title;

    public PurchaseSuccessDialog(@NonNull Context context, Room_GiftMap goods, int currentPos) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mContext = context;
        this.giftMap = goods;
        this.position = currentPos;
        afterInject();
    }

    //往attachView中添加view
    public abstract void addContentView(FrameLayout attachView);

    /**
     * 设置弹窗显示在屏幕底部，自定义view
     */
    public void afterInject() {
        View mView = View.inflate(getContext(), R.layout.purchase_success_layout, null);
        setContentView(mView);
        tv_purchase_title = mView.findViewById(R.id.tv_purchase_title);
        //设置窗口显示在底部，宽度满屏
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // These lookups go through the dialog itself, which works because setContentView has
        // already run.
        FrameLayout frameLayout = findViewById(R.id.purchase_success_content_layout);
        tv_ok = findViewById(R.id.tv_ok);
        tv_check = findViewById(R.id.tv_go_check);
        tv_day = findViewById(R.id.tv_day);

        tv_ok.setOnClickListener(this);
        tv_check.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        ///  往attachView中添加view
        addContentView(frameLayout);//继承view实现添加的内容
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_ok) {
            dismiss();
            EventBus.getDefault().post("dismissPop");
        } else if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_go_check) {
            dismiss();
            EventBus.getDefault().post("goCheckMine");
        }
    }
}
