/*
 * Full-screen popup base: the constructor inflates a subclass layout, finds an optional background
 * image and body view, and builds slide and fade animations for them. showAtLocation fades the
 * background in and slides the body up. hide(true) fades the background out, slides the body down,
 * and dismisses the window only when that slide ends. Tapping the background starts the animated
 * hide. Subclasses give the layout id and may bind their views in afterInject.
 */
package com.obnotro.freecall.home.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obnotro.freecall.home.R;

/**
 *  包名：com.obnotro.freecall.home.widget
 *  类描述： PopUpWindow封装基类
 */
public abstract class BasePopView extends PopupWindow implements View.OnClickListener {
  public Context mContext;
  private View conentView;
  private ImageView mImgBg;
  private LinearLayout mBodyLayout;
  private Animation mShowAnim;
  private Animation mHideAnim;
  private Animation mShowAlphaAnim;
  private Animation mHideAlphaAnim;
  private final static int ANIM_DURTION_TIME = 200;

  /**
   * Runs inside the constructor, so a subclass's getLayoutId and afterInject are called before
   * that subclass's own field initializers have run; they must not rely on subclass fields.
   */
  private void initUI() {
    LayoutInflater inflater =
        (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    conentView = inflater.inflate(getLayoutId(), null);
    // 设置弹出窗体的View
    setContentView(conentView);
    // 设置弹出窗体的宽
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    // 设置弹出窗体的高
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    // 设置弹出窗体可点击
    setFocusable(true);
    setOutsideTouchable(true);
    // 设置弹出窗体的背景
    this.setBackgroundDrawable(new BitmapDrawable());
    mImgBg = conentView.findViewById(R.id.img_background);
    mBodyLayout = conentView.findViewById(R.id.body_layout);
    if (mBodyLayout != null) {
      mBodyLayout.setOnClickListener(this);
    }
    if (mImgBg != null) {
      mImgBg.setOnClickListener(this);
    }
    // Y goes from one full body height below (1.0 of its own height) to 0, so the body slides up
    // into place; the hide animation on the next line runs the reverse.
    mShowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    mHideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
    mShowAlphaAnim = new AlphaAnimation(0.0f, 1.0f);
    mHideAlphaAnim = new AlphaAnimation(1.0f, 0.0f);
    mShowAlphaAnim.setInterpolator(new LinearInterpolator());
    mHideAlphaAnim.setInterpolator(new LinearInterpolator());
    // With ANIM_DURTION_TIME at 200 ms, the background fades in over 100 ms, half as long as the
    // body slide, but fades out over the full 200 ms.
    mShowAlphaAnim.setDuration(ANIM_DURTION_TIME/2);
    mHideAlphaAnim.setDuration(ANIM_DURTION_TIME);
    mShowAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    mHideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    mShowAnim.setDuration(ANIM_DURTION_TIME);
    mHideAnim.setDuration(ANIM_DURTION_TIME);
    // Fill-after keeps the hidden end state until the dismiss, so the body and background don't
    // jump back into view.
    mHideAnim.setFillAfter(true);
    mHideAlphaAnim.setFillAfter(true);
    mHideAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Only this listener dismisses on the animated path, so hide(true) relies on the body
        // layout's slide reaching its end.
        dismiss();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    afterInject(conentView);
  }

  public void hide(boolean isAniamtion) {
    if (isAniamtion) {
      if (mImgBg != null) {
        mImgBg.startAnimation(mHideAlphaAnim);
      }
      if (mBodyLayout != null) {
        mBodyLayout.startAnimation(mHideAnim);
      }
    } else {
      dismiss();
    }
  }

  @Override
  public void onClick(View v) {
    if (v.equals(mImgBg)) {
      hide(true);
    } else if (v.equals(mBodyLayout)) {

    }
  }

  /**
   * The dismiss listener, interpolators and durations set in initUI stay on the old animations, so
   * a replacement hide animation ends without dismissing the window unless it carries its own
   * listener.
   */
  public void setAnimation(Animation showAnim, Animation HideAnim) {
    mShowAnim = showAnim;
    mHideAnim = HideAnim;
  }

  @Override
  public void showAtLocation(View parent, int gravity, int x, int y) {
    if (mImgBg != null) {
      mImgBg.startAnimation(mShowAlphaAnim);
    }
    if (mBodyLayout != null) {
      mBodyLayout.startAnimation(mShowAnim);
    }

    // Animations are started before the window is attached, and any exception from showing is only
    // printed, so the caller is not told that the window failed to appear.
    try {
      super.showAtLocation(parent, gravity, x, y);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * 获取xml 布局文件
   *
   * @return 布局资源id
   */
  public abstract int getLayoutId();

  /**
   * 在view 加载赋值以后再进行一些操作
   *
   * @param contentView
   */
  public void afterInject(View contentView) {

  }

  public BasePopView(Context context) {
    this(context, null);
  }

  public BasePopView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BasePopView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    initUI();
  }

}
