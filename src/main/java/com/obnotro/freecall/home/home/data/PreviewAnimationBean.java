/*
 * Groups one ConstraintLayout with its name, age and area TextViews and its head ImageView, so
 * these views are handled together.
 */
package com.obnotro.freecall.home.home.data;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class PreviewAnimationBean {
    public ConstraintLayout constraintLayout;
    public TextView tvName;
    public TextView tvAge;
    public TextView tvArea;
    public ImageView ivHead;
}
