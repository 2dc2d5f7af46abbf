package com.obnotro.app.room.room.floatroom;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import app.context.AppContextHolder;

import com.obnotro.app.room.room.floatroom.listener.IFloatingView;
import com.obnotro.freecall.common.AppManager;

/** Keeps one FloatView on top of the current activity's content. */
public class FloatingManage implements IFloatingView {
    private static FloatingManage instance;
    private FloatView view;
    private int iconRes;

    public static synchronized FloatingManage get() {
        if (instance == null) instance = new FloatingManage();
        return instance;
    }

    @Override
    public FloatView getView() {
        return view;
    }

    @Override
    public FloatingManage icon(@DrawableRes int id) {
        iconRes = id;
        if (view != null) view.setIconImage(id);
        return this;
    }

    @Override
    public FloatingManage add() {
        Activity activity = AppManager.getAppManager().getTopActivity();
        if (activity == null) return this;
        if (view == null) {
            view = new FloatView(activity.getApplicationContext());
            if (iconRes != 0) view.setIconImage(iconRes);
        }
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public FloatingManage remove() {
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
        return this;
    }

    @Override
    public FloatingManage show() {
        if (view != null) view.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public FloatingManage dismiss() {
        if (view != null) view.setVisibility(View.GONE);
        return this;
    }

    @Override
    public FloatingManage toast(String str) {
        Toast.makeText(AppContextHolder.getContext(), str, Toast.LENGTH_SHORT).show();
        return this;
    }
}
