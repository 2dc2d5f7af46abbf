/*
 * Shows a full-width dialog anchored to the bottom of the screen, 304dp tall, with a transparent
 * background and no dimming, that displays the number of coins received. Its confirm button and
 * back button both dismiss it.
 */
package com.obnotro.app.room.room.member;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.context.AppContextHolder;

import com.obnotro.app.room.R;
import com.obnotro.freecall.common.util.ScreenUtil;

public class ExchangeSuccessDialog extends Dialog {

	private int coin;

	public View mContentView;

	public ExchangeSuccessDialog(@NonNull Context context , int coin) {
		super(context);
		// coin must be stored before initView runs, because initView writes it into tv_coin.
		this.coin = coin;
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_exchange_success , null , false);
		setContentView(mContentView);
		Window window = getWindow();
		// The window background is made fully transparent, so only the inflated layout is drawn.
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ScreenUtil.dp2px(AppContextHolder.getContext(), 304);
		// A dimAmount of 0 leaves the screen behind the dialog undarkened.
		layoutParams.dimAmount = 0;
		window.setAttributes(layoutParams);

		TextView tv_coin = findViewById(R.id.tv_coin);
		tv_coin.setText(String.valueOf(coin));

		findViewById(R.id.cl_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDismiss();
			}
		});

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDismiss();
			}
		});
	}

	/**
	 * 弹窗关闭
	 */
	private void dialogDismiss() {
		this.dismiss();
	}
}
