/*
 * A horizontally paged strip of target cards. init hands a card list and a display type to an
 * inner PagerAdapter, which inflates one of four layouts per card and fills in its class label,
 * its state overlay and a progress bar. A page-change listener keeps optional indicator dots in
 * step with the selected page and forwards the position to an OnItemChangeListener. The adapter
 * remembers the last instantiated card whose state is 1, and 200 ms after init the pager jumps to
 * that card. Types 2 and 3 also wire a help icon to a small popup.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import app.context.AppContextHolder;

import com.obnotro.app.room.R;
import com.obnotro.app.room.room.data.TargetBean;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.RoundHorizontalProgressBar;

import java.util.ArrayList;
import java.util.List;

public class TargetViewPager_User extends RtlViewPager {
    private ViewGroup mDotLayout = null;
    private List<ImageView> mDotImgList = null;
    private List<TargetBean.Card> mSourceList = null;
    private int mChooseResId;//选中的图标
    private int mUnChooseResId;//未选中的图标
    /**
     * Always this object, set by both constructors through onCreate; init calls setAdapter and
     * setCurrentItem through it.
     */
    private TargetViewPager_User mInstance = null;
    private OnItemChangeListener mOnItemChangeListener;
    /**
     * Copied from the list size in init; onPageSelected drops any position outside 0 to size-1.
     */
    private int mDataSourceSize = 0;//数据总量
    private TargetViewAdapter mAdapter = null;
    /**
     * Layout type passed to init, matching the adapter's cases 0 to 3; it stays -1 until init
     * runs.
     */
    private int mType = -1;
    public boolean mIsInitIndicator = false;

    public OnItemChangeListener getmOnItemChangeListener() {
        return mOnItemChangeListener;
    }

    public TargetViewPager_User(Context context) {
        super(context);
        mChooseResId = -1;
        mUnChooseResId = -1;
        onCreate(context);
    }

    public TargetViewPager_User(Context context, AttributeSet attrs) {
        super(context, attrs);
        mChooseResId = -1;
        mUnChooseResId = -1;
        onCreate(context);
    }


    private void onCreate(Context context) {
        mInstance = this;
    }


    /**
     * Builds a new adapter over the given list and attaches it; the adapter keeps the same list
     * reference. Each call registers another page listener, and earlier ones stay registered.
     */
    public final void init(List<TargetBean.Card> source, int type) {
        mDataSourceSize = source.size();
        mSourceList = source;
        mType = type;
        mAdapter = new TargetViewAdapter(getContext(), source, type);
        mInstance.setAdapter(mAdapter);
        mInstance.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Position whose dot was last marked as chosen. It starts at 0, so the first selection
            // clears dot 0 before marking the new dot.
            public int oldPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //下方的index刷新
                if (position >= 0 && position < mDataSourceSize) {
                    if (mDotLayout != null && mDotImgList != null) {
                        // Both indexes are checked against the dot count because there may be
                        // fewer dots than cards. For example, with 5 cards and 3 dots, moving from
                        // page 2 to page 4 clears dot 2 but marks none; a later move to page 1
                        // then skips the clear, because oldPosition is 4.
                        if (oldPosition < mDotImgList.size()) {
                            mDotImgList.get(oldPosition).setImageResource(mUnChooseResId);
                        }
                        oldPosition = position;
                        if (position < mDotImgList.size()) {
                            mDotImgList.get(position).setImageResource(mChooseResId);
                        }

                    }
                    if (mOnItemChangeListener != null) {
                        mOnItemChangeListener.onItemSelected(position);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The 200 ms delay gives the adapter time to instantiate pages and record which card has
        // state 1. If no instantiated card has state 1, the position stays 0 and the pager shows
        // the first page. With states 0, 0, 1, 2 it lands on index 2, provided that page was built
        // by then. new Handler() binds to the calling thread's looper, so init needs a looper
        // thread, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int position = mAdapter.getSelectTargetPosition();
                mInstance.setCurrentItem(position);
            }
        }, 200);

    }


    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.mOnItemChangeListener = onItemChangeListener;
    }

    /**
     * Receives each in-range selected position from the page listener set up in init.
     */
    public static interface OnItemChangeListener {

        void onItemSelected(int position);

    }


    /**
     * Builds pages on demand. The type chooses both the layout and which counter pair of the card
     * feeds the progress text and bar.
     */
    public class TargetViewAdapter extends PagerAdapter {

        private Context mContext;
        private List<TargetBean.Card> mData;
        private int type;
        /**
         * Index of the most recently instantiated card with state 1; the delayed jump in init
         * reads it.
         */
        private int selectTargetPosition = 0;

        public int getSelectTargetPosition() {
            return selectTargetPosition;
        }

        public TargetViewAdapter(@NonNull Context context, List<TargetBean.Card> data, int type) {
            mContext = context;
            mData = data;
            this.type = type;
        }

        /**
         * After this, getCount returns 0. No method here sets the list again.
         */
        public void clear() {
            mData = null;
        }

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page object is the inflated view itself, which is what instantiateItem returns.
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // type must be 0 to 3, because the lookups below use the inflated view without a null
            // check.
            View inflate = null;
            switch (type) {
                case 0:
                    inflate = LayoutInflater.from(mContext).inflate(R.layout.item_room_target_view, null);
                    break;
                case 1:
                    inflate = LayoutInflater.from(mContext).inflate(R.layout.item_anchor_target_view, null);
                    break;
                case 2:
                    inflate = LayoutInflater.from(mContext).inflate(R.layout.item_cproom_target_view, null);
                    break;
                case 3:
                    inflate = LayoutInflater.from(mContext).inflate(R.layout.item_fans_target_view, null);
                    break;
            }
            TargetBean.Card card = mData.get(position);
            TextView viewById = inflate.findViewById(R.id.tv_class);

            // The label list is rebuilt for every page and indexed by page position, so page 0
            // shows the str_class_a text. Positions need to stay below its 26 entries.
            List<String> classStrs = new ArrayList<>();
            listAddData(classStrs);
            viewById.setText(classStrs.get(position));
            ImageView iv_body = inflate.findViewById(R.id.iv_body_bg);
            // The body image is sized to 83.2% of the screen width; for example, 1080 px gives
            // (int) 898.56 = 898 px. The cast requires its parent to be a ConstraintLayout.
            int iv_bodyWidth = (int) (ScreenUtil.getScreenWidth(mContext) * 0.832);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_body.getLayoutParams();
            layoutParams.width = iv_bodyWidth;
            iv_body.setLayoutParams(layoutParams);
            // State 1 hides the dark overlay and the state icon and marks this card for the jump.
            // State 0 shows the complete drawable over the overlay, and any other state shows the
            // lock drawable.
            if (card.state == 1) {
                selectTargetPosition = position;
                inflate.findViewById(R.id.view_black_bg).setVisibility(View.GONE);
                ImageView target_state = inflate.findViewById(R.id.iv_target_state);
                target_state.setVisibility(View.GONE);
            } else {
                inflate.findViewById(R.id.view_black_bg).setVisibility(View.VISIBLE);
                ImageView target_state = inflate.findViewById(R.id.iv_target_state);
                target_state.setVisibility(View.VISIBLE);
                if (card.state == 0) {
                    target_state.setBackgroundResource(R.drawable.icon_target_item_complete);
                } else {
                    target_state.setBackgroundResource(R.drawable.icon_target_item_lock);
                }
            }

            TextView tv_exp = inflate.findViewById(R.id.tv_exp);

            // Types 0 and 1 show gift exp, type 2 shows pick-times exp and type 3 shows fans exp.
            // Each is shown as current/limit text, with the bar's max set to the limit; for
            // example, 40 of 100 reads "40/100" and the bar is 40% full.
            if (type == 0) {
                tv_exp.setText(card.giftCurExp + "/" + card.giftExpLimit);
                RoundHorizontalProgressBar room_target_progress = inflate.findViewById(R.id.room_target_progressbar);
                room_target_progress.setMax(card.giftExpLimit);
                room_target_progress.setProgress(card.giftCurExp);


            } else if (type == 1) {
                tv_exp.setText(card.giftCurExp + "/" + card.giftExpLimit);
                RoundHorizontalProgressBar progressbar2 = inflate.findViewById(R.id.progress_bar_2);
                progressbar2.setMax(card.giftExpLimit);
                progressbar2.setProgress(card.giftCurExp);
            } else if (type == 2) {
                tv_exp.setText(card.pickTimesCurExp + "/" + card.pickTimesExpLimit);
                RoundHorizontalProgressBar progressbar2 = inflate.findViewById(R.id.progress_bar_2);
                progressbar2.setMax(card.pickTimesExpLimit);
                progressbar2.setProgress(card.pickTimesCurExp);
                // Only types 2 and 3 wire the help icon. It calls showPop with this adapter's
                // type, which picks the popup text.
                inflate.findViewById(R.id.iv_question_info).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPop(type, v);
                    }
                });
            } else if (type == 3) {
                tv_exp.setText(card.fansCurExp + "/" + card.fansExpLimit);

                RoundHorizontalProgressBar progressbar1 = inflate.findViewById(R.id.room_target_progressbar);
                progressbar1.setMax(card.fansExpLimit);
                progressbar1.setProgress(card.fansCurExp);
                inflate.findViewById(R.id.iv_question_info).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPop(type, v);
                    }
                });
            }
            // The view is added to the container before being returned, and destroyItem later
            // removes that same view.
            container.addView(inflate);
            return inflate;
        }
        /**
         * Appends 26 class labels in letter order, each followed by a space, so index 0 holds the
         * str_class_a string.
         */
        private void listAddData(List<String > praiseArray){
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_a) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_b) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_c) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_d) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_e) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_f) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_g) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_h) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_i) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_j) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_k) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_l) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_m) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_n) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_o) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_p) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_q) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_r) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_s) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_t) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_u) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_v) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_w) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_x) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_y) + " ");
            praiseArray.add(AppContextHolder.getContext().getString(R.string.str_class_z) + " ");
        }
        /**
         * Shows a fixed 194 x 47 dp popup anchored below the tapped icon and shifted up 61 dp.
         * Type 2 uses the _right background and shifts 155 dp left. Every other type uses the
         * _left background and shifts 27 dp left.
         */
        private void showPop(int type, View v) {
            if (v == null) {
                return;
            }

            View inflate = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.pop_video_live_duration, null);
            // Measuring with 0 specs (UNSPECIFIED) lets the content take its natural size before
            // it goes into the popup.
            inflate.measure(0, 0);
            TextView viewById1 = inflate.findViewById(R.id.tv);

            int xoff = 0;
            if (type == 2) {
                viewById1.setText(AppContextHolder.getContext().getString(R.string.str_pick_user_info));
                inflate.setBackground(AppContextHolder.getContext().getResources().getDrawable(R.drawable.iv_pop_target_bg_right));
                xoff = -ScreenUtil.dp2px(AppContextHolder.getContext(), 155);
            } else {
                viewById1.setText(AppContextHolder.getContext().getString(R.string.str_new_fans_info));
                inflate.setBackground(AppContextHolder.getContext().getResources().getDrawable(R.drawable.iv_pop_target_bg_left));
                xoff = ScreenUtil.dp2px(AppContextHolder.getContext(), -27);
            }

            // The popup is focusable. On older Android versions a PopupWindow with no background
            // drawable does not dismiss on outside touches, so an empty ColorDrawable is set.
            PopupWindow pop = new PopupWindow(inflate,
                    ScreenUtil.dp2px(AppContextHolder.getContext(), 194),
                    ScreenUtil.dp2px(AppContextHolder.getContext(), 47), true);
            pop.setBackgroundDrawable(new ColorDrawable());
            pop.showAsDropDown(v, xoff, -ScreenUtil.dp2px(AppContextHolder.getContext(), 61));


        }
    }


}
