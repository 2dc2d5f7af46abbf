/*
 * Bottom pop-up menu whose options are built at run time as tagged TextViews, stacked in a
 * vertical LinearLayout with thin dividers between them. afterInject binds the layout and the
 * cancel button, so options can only be added after injection. A click on an option or on cancel
 * hides the pop-up and passes the view's integer tag to the registered listener. Removal and
 * lookup match on that tag and skip the untagged dividers.
 */
package com.obnotro.app.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fileutil.ClickGuard;
import app.fileutil.DensityUtils;

import com.obnotro.app.room.R;

public class PhotoChooserView extends BasePopView implements View.OnClickListener {
    /**
     * 弹出框对外抛出的点击动作值
     */
    public static final int INDEX_CLICK_CANCEL = 99;
    private LinearLayout mBtnLayout;
    private TextView      mTvCancel;
    /**
     * May be null; clicks still hide the pop-up but report nothing.
     */
    private OnEditModeClickListener mListener;

    public PhotoChooserView(Context context) {
        super(context);
    }

    public PhotoChooserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PhotoChooserView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * 添加一个选项（黑色字体）
     * @param tag 对应tag
     * @param text 对应文字
     */
    public void addChildView(int tag, String text){
        addChildView(tag, text, mContext.getResources().getColor(R.color.black));
    }

    /**
     * 添加一个选项
     * @param tag 对应tag
     * @param text 对应文字
     * @param color 字体颜色
     */
    public void addChildView(int tag, String text, int color) {
        if (hasChild(tag)) {
            return;
        }
        // Whether a divider is added depends on the tag value, not the position: adding tags 0
        // then 1 gives option, divider, option, but a first option with tag 2 also gets a divider
        // above it.
        if (tag != 0){
            //添加到过来的不是第一个，那么添加一个分割线
            View splitView = new View(mContext);
            splitView.setBackgroundResource(R.color.black_10);
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(mContext, 0.5f));
            viewParams.leftMargin = DensityUtils.dpToPx(mContext, 15);
            viewParams.rightMargin = DensityUtils.dpToPx(mContext, 15);

            mBtnLayout.addView(splitView, viewParams);
        }
        TextView tv = new TextView(mContext);
        // The tag must be an Integer, because hasChild, removeChildView and onClick all cast it
        // back.
        tv.setTag(tag);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(color);
        tv.setOnClickListener(this);
        tv.setGravity(Gravity.CENTER);
        // Each option is 48dp tall and fills the width; the divider above it is 0.5dp with 15dp
        // side margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(mContext, 48));
        mBtnLayout.addView(tv, params);
    }

    /**
     * This removes the option TextView together with its adjoining divider. Dividers are plain
     * Views with no tag and are skipped when searching.
     */
    public void removeChildView(int tag) {
        final int childCount = mBtnLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mBtnLayout.getChildAt(i);
            if (child instanceof TextView && (Integer) child.getTag() == tag) {
                // Dividers sit above their option, so the child before it is removed; for the
                // first child the next one is taken instead, read before any removal, and for
                // option, divider, option, removing index 0 removes index 1 as well.
                View divider = i > 0 ? mBtnLayout.getChildAt(i - 1) : (childCount > 1 ? mBtnLayout.getChildAt(1) : null);
                mBtnLayout.removeView(child);
                if (divider != null && !(divider instanceof TextView)) {
                    mBtnLayout.removeView(divider);
                }
                break;
            }
        }
    }

    public void clearItem() {
        mBtnLayout.removeAllViews();
    }

    /**
     * id is a raw child index that counts dividers too; with tags 0 and 1 added, the second option
     * is at index 2.
     */
    public TextView getChild(int id){
        int childCount = mBtnLayout.getChildCount();
        if (childCount > 0){
            return (TextView) mBtnLayout.getChildAt(id);
        }else {
            return null;
        }
    }

    public boolean hasChild(int tag) {
        boolean found = false;
        // As in removeChildView, dividers are skipped when searching. This
        // runs on every addChildView after the first.
        final int childCount = mBtnLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View tv = mBtnLayout.getChildAt(i);
            if (tv instanceof TextView && (Integer)tv.getTag() == tag) {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public void afterInject(View view) {
        mBtnLayout = view.findViewById(R.id.btn_layout);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        // The cancel button is sent through the same click path, so the listener gets 99 for
        // cancel.
        mTvCancel.setTag(INDEX_CLICK_CANCEL);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.a_photo_choose_pop_view;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard flags as too fast are dropped before the pop-up hides or reports.
        if (ClickGuard.isFastClick()) {
            return;
        }
        super.onClick(v);
        // Views with no tag do nothing here after the base class handles the click.
        Integer actionIndex = (Integer) v.getTag();
        if (actionIndex != null) {
            hide(true);
            if (mListener != null) {
                mListener.onEditModeClick(actionIndex);
            }
        }

    }

    public void setOnEditModeClickListener(OnEditModeClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 只用于底部弹出框的点击动作监听
     */
    public interface OnEditModeClickListener {
        void onEditModeClick(int actionIndex);
    }
}
