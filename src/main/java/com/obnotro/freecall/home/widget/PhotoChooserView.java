/*
 * Builds a popup list of tappable text items inside mBtnLayout, plus a cancel button, and reports
 * taps to an OnEditModeClickListener. Each item carries a caller-chosen index as its tag, and the
 * cancel button carries INDEX_CLICK_CANCEL. mBtnLayout is only assigned in afterInject, so the
 * item methods need that to have run first. A tap on any tagged view hides the popup and passes
 * the tag to the listener, so the listener receives either an item index or 99 for cancel.
 */
package com.obnotro.freecall.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fileutil.DensityUtils;
import app.fileutil.ClickGuard;

import com.obnotro.freecall.home.R;

public class PhotoChooserView extends BasePopView implements View.OnClickListener {
    /**
     * Tag given to the cancel button; an item added with index 99 would look the same as cancel to
     * the listener.
     */
    public static final int INDEX_CLICK_CANCEL = 99;

    private TextView mTvCancel;
    private LinearLayout mBtnLayout;
    private OnEditModeClickListener mListener;
    //constructor-----------------------------------------------------------------------------------
    public PhotoChooserView(Context context) {
        super(context);
    }
    public PhotoChooserView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
    public PhotoChooserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //New methods-----------------------------------------------------------------------------------
    public void addChildView(int index, String title, int color){
        // Indexes are unique: adding an index that already exists does nothing and keeps the first
        // title and color.
        if(hasChild(index)){
            return;
        }
        // Every item except index 0 gets a 0.5dp divider above it, inset 15dp on each side; the
        // divider is a plain View, so the tag scans skip it.
        if(index != 0) {
            View view = new View(mContext);
            view.setBackgroundResource(R.color.black_10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(mContext, 0.5f));
            params.leftMargin = DensityUtils.dp2px(mContext, 15);
            params.rightMargin = DensityUtils.dp2px(mContext, 15);
            mBtnLayout.addView(view,params);
        }
        TextView childView = new TextView(mContext);
        // hasChild, removeChildView and onClick read this tag back as the item's index.
        childView.setTag(index);
        childView.setText(title);
        childView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        childView.setTextColor(color);
        childView.setOnClickListener(this);
        childView.setGravity(Gravity.CENTER);
        // Each item spans the full width and is 48dp tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(mContext, 48));
        mBtnLayout.addView(childView,params);
    }
    public void addChildView(int index, String title){
        // Uses R.color.black as the text color.
        addChildView(index,title,mContext.getResources().getColor(R.color.black));
    }
    /**
     * Walks the children in layout order and removes the first TextView whose tag equals index; an
     * index that is not present leaves the layout unchanged.
     */
    public void removeChildView(int index){
        int count = mBtnLayout.getChildCount();
        for(int i = 0;i<count;i++){
            View child = mBtnLayout.getChildAt(i);
            // divider views between items carry no tag
            if(!(child instanceof TextView)){
                continue;
            }
            TextView textView = (TextView) child;
            int tag = (int) textView.getTag();
            if(tag == index){
                mBtnLayout.removeView(textView);
                break;
            }
        }
    }

    /**
     * Here index is a position in mBtnLayout, not an item tag, and dividers also take positions;
     * for example, after adding items 0 and 1, position 1 is the divider and position 2 is item 1.
     * Returns null only when the container is empty.
     */
    public TextView getChild(int index){
        if(mBtnLayout.getChildCount() > 0){
            return (TextView) mBtnLayout.getChildAt(index);
        }
        return null;
    }

    public boolean hasChild(int index){
        boolean has = false;
        int count = mBtnLayout.getChildCount();
        for(int i = 0;i<count;i++){
            View child = mBtnLayout.getChildAt(i);
            // divider views between items carry no tag
            if(!(child instanceof TextView)){
                continue;
            }
            TextView textView = (TextView) child;
            int tag = (int) textView.getTag();
            if(tag == index){
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Removes every item and divider, so the same indexes can be added again.
     */
    public void clearItem(){
        mBtnLayout.removeAllViews();
    }

    public void setOnEditModeClickListener(OnEditModeClickListener listener) {
        this.mListener = listener;
    }

    //Interface-------------------------------------------------------------------------------------
    public interface OnEditModeClickListener{
        void onEditModeClick(int index);
    }
    //Override methods------------------------------------------------------------------------------
    @Override
    public int getLayoutId() {
        return R.layout.home_photo_choose_pop_view;
    }

    @Override
    public void afterInject(View contentView) {
        mBtnLayout=contentView.findViewById(R.id.btn_layout);
        mTvCancel=contentView.findViewById(R.id.tv_cancel);
        // The tag lets the cancel button pass the tag check in onClick the same way items do.
        mTvCancel.setTag(INDEX_CLICK_CANCEL);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickGuard reports as too fast are dropped before anything else, so a double
        // tap neither hides twice nor notifies twice.
        if(ClickGuard.isFastClick()){
            return;
        }
        super.onClick(view);
        // Untagged views, such as dividers, stop here; tagged views hide the popup first and then
        // notify the listener with their tag.
        if(view.getTag()!=null){
            hide(true);
            if(this.mListener!=null)
                this.mListener.onEditModeClick((int)view.getTag());
        }
    }
}
