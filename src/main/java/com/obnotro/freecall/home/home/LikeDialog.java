/*
 * Shows a non-cancelable dialog with a transparent window that displays a room's cover image and
 * nickname, and closes itself after a short timed progress run. show fades the content in and
 * starts a Handler loop that raises a round progress bar by one every 20 ms. At 100, about two
 * seconds later, the loop calls dismiss. Every dismiss goes through the fade-out in
 * dismiss(Runnable), and the dialog is only removed when that 200 ms fade ends.
 */
package com.obnotro.freecall.home.home;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnotro.freecall.common.util.ImageUtils;
import io.agora.openlive.ui.RoundnessProgressBar;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.PelvobexRoomBean;

public class LikeDialog extends Dialog implements View.OnClickListener {

	public interface OnPositiveClickListener {
		void onClick();
	}

	public interface OnNegativeClickListener {
		void onClick();
	}

	private static final int MSG_PROGRESS_UPDATE = 0x110;
	private PelvobexRoomBean mRoomBean;
	public View mContentView;
	/**
	 * True while the fade-out runs, so repeated dismiss calls in those 200 ms start no second
	 * animation.
	 */
	private boolean isDismissing;
	private RoundnessProgressBar mRoundProgressBar;
	public ImageView mIvHead;
	public TextView mTvNickName;

	public LikeDialog(@NonNull Context context, PelvobexRoomBean roomBean) {
		super(context);
		this.mRoomBean = roomBean;
		init();
	}

	/**
	 * Unlike the room-bean constructor, this one does not call init, so mContentView and the
	 * progress bar stay null while show and dismiss use them.
	 */
	public LikeDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
	}

	public LikeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private void init() {
		mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_like, null, false);
		setContentView(mContentView);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Back presses and outside touches do not close the dialog; it ends through the progress
		// loop or an explicit dismiss.
		setCancelable(false);

		mRoundProgressBar = mContentView.findViewById(R.id.progress);
		mIvHead = mContentView.findViewById(R.id.iv_head);
		mTvNickName = mContentView.findViewById(R.id.tv_nickname);

		// With a null room bean, the head image and nickname keep their layout defaults.
		if (mRoomBean != null) {
			ImageUtils.loadImg(mIvHead, mRoomBean.cover);
			mTvNickName.setText(mRoomBean.nickName);
		}
	}

	@Override
	public void dismiss() {
		// Routes the standard dismiss through the fade-out, so callers of dismiss() also get the
		// animation.
		dismiss(null);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void show() {
		// Skips showing when the dialog is already visible, or when the owning activity is
		// finishing or, from API 17, destroyed, since adding a window to such an activity can
		// fail.
		if (this.isShowing()) {
			return;
		}
		if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
				&& getContext() instanceof Activity
				&& ((Activity) getContext()).isDestroyed()) {
			return;
		}
		super.show();
		Animation enlarge = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		enlarge.setDuration(200);
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(200);
		mContentView.startAnimation(alpha);
		// Restarts the bar from 0 each time the dialog is shown.
		startProgress();
	}

	// Advances the progress by one step every 20 ms and dismisses the dialog at 100
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_PROGRESS_UPDATE) {
				// Stops the loop once the dialog is no longer showing, so a closed dialog posts no
				// further messages.
				if (!isShowing()) {
					return;
				}
				int currentProgress = mRoundProgressBar.getProgress();
				mRoundProgressBar.setProgress(currentProgress);
				mRoundProgressBar.setProgress(currentProgress + 1);

				// Reaching 100 ends the loop: 100 steps of 20 ms give about 2 seconds before
				// dismiss.
				if (mRoundProgressBar.getProgress() < 100) {
					mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 20);
				} else {
					dismiss();
				}
			}
		}
	};

	public void startProgress() {
		mRoundProgressBar.setVisibility(View.VISIBLE);
		mRoundProgressBar.setProgress(0);
		mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
	}


	public void dismiss(final Runnable postRunnable) {
		if (isDismissing) {
			return;
		}
		isDismissing = true;
		Animation enlarge = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		enlarge.setDuration(200);
		AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
		alpha.setDuration(200);
		mContentView.startAnimation(alpha);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isDismissing = false;
				// Calls Dialog.dismiss directly, because calling dismiss() here would reenter the
				// override and start the fade again.
				LikeDialog.super.dismiss();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}
}
