package com.obnotro.app.room.room.texttag;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Shows the room's text label on the room's root view. */
public class AddTextTagHelper {
    private final ViewGroup root;
    private final TextView tagView;

    public AddTextTagHelper(View rootView) {
        root = (ViewGroup) rootView;
        tagView = new TextView(rootView.getContext());
        tagView.setTextColor(Color.WHITE);
        tagView.setVisibility(View.GONE);
        root.addView(tagView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void changeView(TextTagBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.text)) {
            tagView.setVisibility(View.GONE);
            return;
        }
        tagView.setText(bean.text);
        root.post(() -> {
            tagView.setX(bean.x * root.getWidth());
            tagView.setY(bean.y * root.getHeight());
        });
        tagView.setVisibility(View.VISIBLE);
    }

    public void gone() {
        tagView.setVisibility(View.GONE);
    }

    public void visible() {
        if (!TextUtils.isEmpty(tagView.getText())) tagView.setVisibility(View.VISIBLE);
    }
}
