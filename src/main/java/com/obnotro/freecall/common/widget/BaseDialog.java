/*
 * Gives subclasses a dialog whose content is the layout from getLayoutId(), followed by their
 * setup in afterInject(). Each show() sizes the window. In bottom mode it pins the window to the
 * bottom at full width; otherwise it uses getDialogWidth(). Height comes from getDialogHeight() in
 * both cases, and subclasses may override either getter.
 */
package com.obnotro.freecall.common.widget;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.R;
import com.obnotro.freecall.common.util.ScreenUtil;

/**
 * Base dialog that inflates {@link #getLayoutId()} and sizes its window when shown.
 */
public abstract class BaseDialog extends Dialog {
  public Context mContext;
  /**
   * Set only by the boolean constructor; every other constructor leaves it false, so the dialog
   * uses centred sizing.
   */
  private boolean isBot;

  public BaseDialog(@NonNull Context context) {
    super(context, R.style.app_custom_dialog);
    mContext = context;
  }

  public BaseDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    mContext = context;
  }

  public BaseDialog(@NonNull Context context, boolean isBot) {
    super(context, isBot ? R.style.bottom_dialog : R.style.app_custom_dialog);
    mContext = context;
    this.isBot = isBot;
  }

  public abstract int getLayoutId();

  public abstract void afterInject();

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    // Runs after the content is set, so subclasses can look up views from their layout here.
    afterInject();
  }

  /**
   * Returns 280 dp in pixels, whatever the screen width.
   */
  public int getDialogWidth() {
    int screenW = getContext().getResources().getDisplayMetrics().widthPixels;
    int width = ScreenUtil.dp2px(AppContextHolder.getAppContext(), 280);
    return width;
  }

  public int getDialogHeight() {
    return ViewGroup.LayoutParams.WRAP_CONTENT;
  }

  @Override
  public void show() {
    // An already showing dialog is left as is and not resized.
    if (isShowing()) return;
    try {
      super.show();
      Window window = getWindow();
      if (window != null) {
        WindowManager.LayoutParams params = window.getAttributes();
        if (isBot) {
          window.setGravity(Gravity.BOTTOM);
          params.width = ViewGroup.LayoutParams.MATCH_PARENT;
          params.height = getDialogHeight();
          window.setAttributes(params);
        } else {
          params.width = getDialogWidth();
          params.height = getDialogHeight();
          window.setAttributes(params);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
