/*
 * Caches an activity's back icon, center title and right-hand text views once at construction, and
 * offers setters to attach the back click, set the title and hide the right-hand text.
 */
package com.obnotro.freecall.home.mine.helper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnotro.freecall.home.R;

public class TopUIHelper {

    public Activity mActivity;
    public ImageView mIvBack;
    public TextView mTvCenter;
    public TextView mTvSave;

    /**
     * Call this after the activity's content view is set, or the lookups return null and the
     * setters below throw.
     */
    public TopUIHelper(Activity act){
        mActivity = act;
        mIvBack = act.findViewById(R.id.iv_back);
        mTvCenter = act.findViewById(R.id.tv_center);
        mTvSave = act.findViewById(R.id.tv_save);
    }

    public void setBackListener(View.OnClickListener listener){
        mIvBack.setOnClickListener(listener);
    }

    public void setCenterText(String title) {
        mTvCenter.setText(title);
    }

    public void setRightTextViewGone(){
        mTvSave.setVisibility(View.GONE);
    }

}
