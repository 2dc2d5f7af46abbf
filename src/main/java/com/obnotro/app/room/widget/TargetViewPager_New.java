/*
 * Shows a horizontally paged list of target cards, one page per TargetBean.Card, with the layout
 * and progress bars chosen by an integer type. Callers construct the view and then call init,
 * which stores the list, builds the inner adapter and attaches a page listener. That listener
 * moves the highlighted indicator dot and forwards each new position to OnItemChangeListener.
 * After 200 ms, init jumps to the position the adapter recorded while building pages. The adapter
 * reads the outer isOld flag when inflating type 3 pages, and the static showPop helper shows a
 * small text popup next to a tapped question icon.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.context.AppContextHolder;

import com.obnotro.app.room.R;
import com.obnotro.app.room.room.data.TargetBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.RTLUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.RoundHorizontalProgressBar;

import java.util.ArrayList;
import java.util.List;

public class TargetViewPager_New extends RtlViewPager {
    /**
     * Indicator dots are updated only when both this and mDotImgList are non-null; list entries
     * are indexed by page position.
     */
    private ViewGroup mDotLayout = null;
    private List<ImageView> mDotImgList = null;
    private List<TargetBean.Card> mSourceList = null;
    /**
     * Holds this view once a constructor has run, set through onCreate; init calls the pager
     * methods through it.
     */
    private TargetViewPager_New mInstance = null;
    private TargetViewAdapter mAdapter = null;
    /**
     * Image resources applied to the selected and unselected indicator dots; both stay -1 until
     * assigned.
     */
    private int mChooseResId = -1;
    private int mUnChooseResId = -1;
    /**
     * Snapshot of the list size taken in init; onPageSelected ignores any position outside 0 to
     * this value minus one.
     */
    private int mDataSourceSize = 0;
    private OnItemChangeListener mOnItemChangeListener;

    /**
     * Card type passed to init and handed on to the adapter, where it picks both the page layout
     * and which card fields are shown.
     */
    private int mType = -1;
    public boolean mIsInitIndicator = false;

    /**
     * Inflates a small layout, puts the given text in its tv view and shows it as a focusable
     * popup anchored to the tapped view, shifted so it sits above and to the left of the anchor.
     */
    public static void showPop(View view, String text) {
        View contentView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.pop_video_live_duration, null);
        // Measuring with 0, which is MeasureSpec.UNSPECIFIED with size 0, lets the content take
        // its wanted size before the popup is built.
        contentView.measure(0, 0);
        TextView tvText = contentView.findViewById(R.id.tv);
        tvText.setText(text);
        // The popup has a fixed size of 194 dp by 47 dp, and the last argument makes it focusable,
        // so it takes input focus while shown.
        PopupWindow popupWindow = new PopupWindow(contentView, ScreenUtil.dp2px(AppContextHolder.getContext(), 194), ScreenUtil.dp2px(AppContextHolder.getContext(), 47), true);

        // Gives the popup a non-null background drawable; PopupWindow relies on one to handle
        // touches outside the focusable window.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // showAsDropDown starts at the anchor's bottom-left corner; moving up by 61 dp with a 47
        // dp tall popup puts the popup's bottom 14 dp above the anchor's bottom edge, and 155 dp
        // to the left.
        int xOff = -ScreenUtil.dp2px(AppContextHolder.getContext(), 155);
        int yOff = -ScreenUtil.dp2px(AppContextHolder.getContext(), 61);
        popupWindow.showAsDropDown(view, xOff, yOff);
    }

    public OnItemChangeListener getmOnItemChangeListener() {
        return mOnItemChangeListener;
    }

    /**
     * Page-change callback; init's listener calls it once for each selected position that passes
     * the range check.
     */
    public interface OnItemChangeListener {
        void onItemSelected(int newPositon);
    }


    public TargetViewPager_New(Context context) {
        super(context);
        onCreate(context);
    }

    /**
     * Shared by both constructors so that mInstance points to this view before init uses it.
     */
    private void onCreate(Context context) {
        mInstance = this;
    }

    /**
     * Picks between two layouts and field sets for type 3 cards; the adapter reads it while
     * building each page, and init sets it before attaching the adapter.
     */
    private boolean isOld = true;

    /**
     * Stores the list and settings, then attaches the adapter and page listener; the adapter holds
     * the same list object, and mDataSourceSize is only a snapshot of its size taken here.
     */
    public final void init(List<TargetBean.Card> list, int type, boolean isOld) {
        mDataSourceSize = list.size();
        mSourceList = list;
        mType = type;
        this.isOld = isOld;
        mAdapter = new TargetViewAdapter(getContext(), mSourceList, mType);
        mInstance.setAdapter(mAdapter);
        mInstance.addOnPageChangeListener(new OnPageChangeListener() {
            // Index of the dot that is currently highlighted; it starts at 0 to match the first
            // page.
            public int oldPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Drops positions outside the size captured in init, so later changes to the list
                // length do not reach the dots or the callback.
                if (position < 0 || position >= mDataSourceSize) {
                    return;
                }
                // Dots change only when a dot layout and list exist. For example, moving from page
                // 0 to page 2 sets dot 0 to mUnChooseResId, then dot 2 to mChooseResId, and sets
                // oldPosition to 2.
                if (mDotLayout != null && mDotImgList != null) {
                    //取消前一个Dot的选中状态
                    if (oldPosition < mDotImgList.size()) {
                        mDotImgList.get(oldPosition).setImageResource(mUnChooseResId);
                    }
                    oldPosition = position;
                    //设置当前Dot的选中状态
                    if (position < mDotImgList.size()) {
                        mDotImgList.get(position).setImageResource(mChooseResId);
                    }
                }
                // The callback runs whether or not dots exist, after the dot update.
                if (mOnItemChangeListener != null) {
                    mOnItemChangeListener.onItemSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A Handler created with no arguments uses the calling thread's Looper, so init must run
        // on a thread that has one, such as the main thread. The 200 ms delay gives the pager time
        // to build its first pages, which set selectTargetPosition.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The value comes only from pages instantiated before this runs, and stays 0 when
                // none of them has state 1.
                int selectTargetPosition = mAdapter.getSelectTargetPosition();
                mInstance.setCurrentItem(selectTargetPosition);
            }
        }, 200);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        mOnItemChangeListener = onItemChangeListener;
    }

    public TargetViewPager_New(Context context, AttributeSet attr) {
        super(context, attr);
        onCreate(context);

    }

    /**
     * Builds one page view per card. Because it is an inner class, it reads the outer isOld field
     * directly rather than keeping a copy.
     */
    public class TargetViewAdapter extends PagerAdapter {
        private Context mContext;
        private List<TargetBean.Card> mData;

        public int getSelectTargetPosition() {
            return selectTargetPosition;
        }

        private int type;

        /**
         * Position of the last built page whose card has state 1; each such page overwrites it as
         * it is instantiated.
         */
        private int selectTargetPosition;

        public TargetViewAdapter(@NonNull Context context, List<TargetBean.Card> list, int type) {
            mContext = context;
            mData = list;
            // Starts at 0, so the delayed selection in init stays on the first page when no
            // state-1 card has been built.
            this.selectTargetPosition = 0;
            this.type = type;
        }

        /**
         * Drops the list reference, so getCount then reports 0 pages.
         */
        public void clear() {
            mData = null;
        }

        @Override
        public int getCount() {
            // A null list, as after clear, counts as an empty pager.
            if (mData != null) {
                return mData.size();
            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as its key, so a page matches its key
            // only by identity.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflates a layout for the type, then fills the class label, reward, background
            // width, state styling and per-type progress fields from the card at this position. It
            // adds the view to the container and returns that same view as the page key.
            View itemLayout = null;
            //通过频道类型选择布局
            switch (type) {
                case 0:
                    itemLayout = LayoutInflater.from(mContext).inflate(R.layout.item_room_target_view, null);
                    break;
                case 1:
                    itemLayout = LayoutInflater.from(mContext).inflate(R.layout.item_anchor_target_view_new, null);
                    break;
                case 2:
                    itemLayout = LayoutInflater.from(mContext).inflate(R.layout.item_cproom_target_view_new, null);
                    break;
                case 3:
                    if (isOld) {
                        itemLayout = LayoutInflater.from(mContext).inflate(R.layout.item_fans_target_view_old, null);
                    } else {
                        itemLayout = LayoutInflater.from(mContext).inflate(R.layout.item_fans_target_view_new, null);
                    }
                    break;
                case 4:
                case 5:
                    itemLayout = LayoutInflater.from(mContext).inflate(R.layout.item_room_target_view, null);
                    break;
                default:
                    itemLayout = LayoutInflater.from(mContext).inflate(R.layout.item_room_target_view, null);
            }

            // The position must be a valid index into mData, because the card is read without a
            // range check.
            TargetBean.Card targetBean = mData.get(position);
            TextView tv_class = itemLayout.findViewById(R.id.tv_class);
            TextView tv_reward = itemLayout.findViewById(R.id.tv_reward);
            List<String> classList = new ArrayList<>();
            // The label list is rebuilt on every call and indexed by page position. It holds
            // exactly 26 entries, so positions 26 and above would throw IndexOutOfBoundsException.
            listAddData(classList);
            tv_class.setText(classList.get(position));
            ImageView iv_target_class = itemLayout.findViewById(R.id.iv_target_class);
            // In right-to-left locales the class arrow image is rotated by 180 degrees to point
            // the other way.
            if (RTLUtil.isRTL(AppContextHolder.getContext())) {
                iv_target_class.setRotation(180);
            }

            //初始化礼物图标信息
            ImageView iv_reward = itemLayout.findViewById(R.id.iv_reward);
            // A null reward hides both reward views; each view is null-checked first because some
            // inflated layouts may lack it.
            if (targetBean.reward == null) {
                if (tv_reward != null) {
                    tv_reward.setVisibility(View.GONE);
                }
                if (iv_reward != null) {
                    iv_reward.setVisibility(View.GONE);
                }
            } else {
                if (tv_reward != null) {
                    // For example, a reward of 50 is shown as "+50 ", followed by a trailing
                    // space.
                    tv_reward.setText("+" + targetBean.reward + " ");
                    tv_reward.setVisibility(VISIBLE);
                }
                if (iv_reward != null) {
                    iv_reward.setVisibility(VISIBLE);
                    // A rewardType of 0 uses the first reward icon, and any other value uses the
                    // second.
                    if (targetBean.rewardType == 0) {
                        iv_reward.setBackgroundResource(R.drawable.icon_target_reward);
                    } else {
                        iv_reward.setBackgroundResource(R.drawable.icon_target_reward_2);
                    }
                }
            }

            //初始化控件
            ImageView iv_body_bg = itemLayout.findViewById(R.id.iv_body_bg);
            // The body background is set to 83.2% of the screen width, truncated. For example, a
            // 1080 px wide screen gives 898 px. This relies on iv_body_bg having ConstraintLayout
            // params in every layout.
            int width = (int) (ScreenUtil.getScreenWidth(mContext) * 0.832);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) iv_body_bg.getLayoutParams();
            lp.width = width;
            iv_body_bg.setLayoutParams(lp);
            ImageView iv_body_bg_right = itemLayout.findViewById(R.id.iv_body_bg_right);
            // A state of 1 hides the dark overlay and state icon and uses the incomplete shape. A
            // state of 0 shows the overlay with the complete icon and complete shape. Any other
            // state shows the overlay with the lock icon and incomplete shape. Right-to-left
            // locales use the left-hand shapes.
            if (targetBean.state == 1) {
                // This is the position that the delayed setCurrentItem in init later selects.
                selectTargetPosition = position;
                itemLayout.findViewById(R.id.view_black_bg).setVisibility(View.GONE);
                itemLayout.findViewById(R.id.iv_target_state).setVisibility(View.GONE);
                if (RTLUtil.isRTL(AppContextHolder.getContext())) {
                    iv_body_bg_right.setBackgroundResource(R.drawable.shape_room_target_item_left_incomplete);
                } else {
                    iv_body_bg_right.setBackgroundResource(R.drawable.shape_room_target_item_right_incomplete);
                }
            } else {
                itemLayout.findViewById(R.id.view_black_bg).setVisibility(View.VISIBLE);
                itemLayout.findViewById(R.id.iv_target_state).setVisibility(View.VISIBLE);
                ImageView iv_target_state = itemLayout.findViewById(R.id.iv_target_state);
                if (targetBean.state == 0) {
                    iv_target_state.setBackgroundResource(R.drawable.icon_target_item_complete);
                    if (RTLUtil.isRTL(AppContextHolder.getContext())) {
                        iv_body_bg_right.setBackgroundResource(R.drawable.shape_room_target_item_left_complete);
                    } else {
                        iv_body_bg_right.setBackgroundResource(R.drawable.shape_room_target_item_right_complete);
                    }
                } else {
                    iv_target_state.setBackgroundResource(R.drawable.icon_target_item_lock);
                    if (RTLUtil.isRTL(AppContextHolder.getContext())) {
                        iv_body_bg_right.setBackgroundResource(R.drawable.shape_room_target_item_left_incomplete);
                    } else {
                        iv_body_bg_right.setBackgroundResource(R.drawable.shape_room_target_item_right_incomplete);
                    }
                }
            }

            //初始化各个频道类型信息
            TextView tv_exp;
            tv_exp = (TextView) itemLayout.findViewById(R.id.tv_exp);
            TextView tv_exp_2 = itemLayout.findViewById(R.id.tv_exp_2);

            // Type 0 shows gift experience as "current/limit" on a single progress bar.
            if (type == 0) {
                tv_exp.setText(targetBean.giftCurExp + "/" + targetBean.giftExpLimit);
                RoundHorizontalProgressBar room_target_progressbar = itemLayout.findViewById(R.id.room_target_progressbar);
                room_target_progressbar.setMax(targetBean.giftExpLimit);
                room_target_progressbar.setProgress(targetBean.giftCurExp);
            } else if (type == 1) {
                // Type 1 fills three bars: valid days, gift experience and weekly mic time, plus a
                // daily mic time text.
                tv_exp.setText(targetBean.validDays + "/" + targetBean.validDaysLimit + AppContextHolder.getContext().getResources().getString(R.string.str_days));
                tv_exp_2.setText(targetBean.giftCurExp + "/" + targetBean.giftExpLimit);
                RoundHorizontalProgressBar progressBar1 = itemLayout.findViewById(R.id.progress_bar_1);
                RoundHorizontalProgressBar progressBar2 = itemLayout.findViewById(R.id.progress_bar_2);
                progressBar1.setMax(targetBean.validDaysLimit);
                progressBar1.setProgress(targetBean.validDays);
                progressBar2.setMax(targetBean.giftExpLimit);
                progressBar2.setProgress(targetBean.giftCurExp);

                TextView tv_today_video_live_duration = itemLayout.findViewById(R.id.tv_today_video_live_duration);

                // Integer division by 60 truncates. For example, 185 and 600 are shown as "3/10"
                // followed by the minutes string.
                int micMinutes = targetBean.onMicDuration / 60;
                int micLimitMinutes = targetBean.onMicDurationLimit / 60;
                tv_today_video_live_duration.setText(micMinutes + "/" + micLimitMinutes + AppContextHolder.getContext().getResources().getString(R.string.str_mins));
                TextView tv_exp_middle = itemLayout.findViewById(R.id.tv_exp_middle);
                ImageView iv_question = itemLayout.findViewById(R.id.iv_question);
                iv_question.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPop(view, AppContextHolder.getContext().getResources().getString(R.string.str_complete_mic_duraction));
                    }
                });
                // The question icon that opens the help popup is shown only on the first page.
                if (position == 0) {
                    iv_question.setVisibility(View.VISIBLE);
                } else {
                    iv_question.setVisibility(View.GONE);
                }


                long weeklyMinutes = targetBean.onMicWeeklyDuration / 60;
                long weeklyLimitMinutes = targetBean.onMicWeeklyDurationLimit / 60;
                tv_exp_middle.setText(weeklyMinutes + "/" + weeklyLimitMinutes + AppContextHolder.getContext().getResources().getString(R.string.str_mins));
                RoundHorizontalProgressBar progressBar_middle = itemLayout.findViewById(R.id.progress_bar_middle);
                // The weekly values are long and are cast to int for the bar, so values above
                // Integer.MAX_VALUE would wrap. The bar uses the raw values, while the text shows
                // them divided by 60.
                progressBar_middle.setMax((int) targetBean.onMicWeeklyDurationLimit);
                progressBar_middle.setProgress((int) targetBean.onMicWeeklyDuration);
            } else if (type == 2) {

                // Type 2 shows weekly mic time, pick times and valid days on three bars, and the
                // daily mic time in text.
                long weeklyMinutes = targetBean.onMicWeeklyDuration / 60;
                long weeklyLimitMinutes = targetBean.onMicWeeklyDurationLimit / 60;
                tv_exp.setText(weeklyMinutes + "/" + weeklyLimitMinutes + AppContextHolder.getContext().getResources().getString(R.string.str_mins));
                tv_exp_2.setText(targetBean.pickTimesCurExp + "/" + targetBean.pickTimesExpLimit);
                RoundHorizontalProgressBar progressBar_3 = itemLayout.findViewById(R.id.progress_bar_3);
                RoundHorizontalProgressBar progressBar_1 = itemLayout.findViewById(R.id.progress_bar_1);
                RoundHorizontalProgressBar progressBar_2 = itemLayout.findViewById(R.id.progress_bar_2);
                progressBar_1.setMax((int) targetBean.onMicWeeklyDurationLimit);
                progressBar_1.setProgress((int) targetBean.onMicWeeklyDuration);
                progressBar_3.setMax(targetBean.validDaysLimit);
                progressBar_3.setProgress(targetBean.validDays);
                // Bar 2 uses the pick-times limit as its maximum and the current pick times as its
                // progress.
                progressBar_2.setMax(targetBean.pickTimesExpLimit);

                progressBar_2.setProgress(targetBean.pickTimesCurExp);
                TextView tv_exp_3 = itemLayout.findViewById(R.id.tv_exp_3);
                tv_exp_3.setText(targetBean.validDays + "/" + targetBean.validDaysLimit + AppContextHolder.getContext().getResources().getString(R.string.str_days));
                TextView tv_today_video_live_duration = itemLayout.findViewById(R.id.tv_today_video_live_duration);

                int micMinutes = targetBean.onMicDuration / 60;
                int micLimitMinutes = targetBean.onMicDurationLimit / 60;
                tv_today_video_live_duration.setText(micMinutes + "/" + micLimitMinutes + AppContextHolder.getContext().getResources().getString(R.string.str_mins));
                ImageView iv_question = itemLayout.findViewById(R.id.iv_question);
                iv_question.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPop(view, AppContextHolder.getContext().getResources().getString(R.string.str_complete_video_live));
                    }
                });
                if (position == 0) {
                    iv_question.setVisibility(View.VISIBLE);
                } else {
                    iv_question.setVisibility(View.GONE);

                }
            } else if (type == 3) {
                // The old type 3 layout shows fan experience on one bar, plus the gift count with
                // an "x" prefix.
                if (isOld) {
                    tv_exp.setText(targetBean.fansCurExp + "/" + targetBean.fansExpLimit);
                    RoundHorizontalProgressBar room_target_progressbar = itemLayout.findViewById(R.id.room_target_progressbar);
                    room_target_progressbar.setMax(targetBean.fansExpLimit);
                    room_target_progressbar.setProgress(targetBean.fansCurExp);
                    TextView tv_gift_get_num = itemLayout.findViewById(R.id.tv_gift_get_num);
                    tv_gift_get_num.setText("x" + targetBean.giftAwardNum);
                    ImageView iv_gift_pic = itemLayout.findViewById(R.id.iv_gift_pic);
                    // The gift image is loaded only when its URL is non-empty; otherwise the view
                    // keeps its layout default.
                    if (!TextUtils.isEmpty(targetBean.giftAwardUrl)) {
                        ImageUtils.loadImg(iv_gift_pic, targetBean.giftAwardUrl);
                    }
                } else {
                    // The new type 3 layout shows weekly mic time, fan experience and valid days
                    // on three bars.
                    long weeklyMinutes = targetBean.onMicWeeklyDuration / 60;
                    long weeklyLimitMinutes = targetBean.onMicWeeklyDurationLimit / 60;
                    tv_exp.setText(weeklyMinutes + "/" + weeklyLimitMinutes + AppContextHolder.getContext().getResources().getString(R.string.str_mins));
                    tv_exp_2.setText(targetBean.fansCurExp + "/" + targetBean.fansExpLimit);
                    RoundHorizontalProgressBar progressBar_3 = itemLayout.findViewById(R.id.progress_bar_3);
                    RoundHorizontalProgressBar progressBar_1 = itemLayout.findViewById(R.id.progress_bar_1);
                    RoundHorizontalProgressBar progressBar_2 = itemLayout.findViewById(R.id.progress_bar_2);
                    progressBar_1.setMax((int) targetBean.onMicWeeklyDurationLimit);
                    progressBar_1.setProgress((int) targetBean.onMicWeeklyDuration);
                    progressBar_3.setMax(targetBean.validDaysLimit);
                    progressBar_3.setProgress(targetBean.validDays);

                    progressBar_2.setMax(targetBean.fansExpLimit);
                    progressBar_2.setProgress(targetBean.fansCurExp);

                    TextView tv_exp_3 = itemLayout.findViewById(R.id.tv_exp_3);
                    tv_exp_3.setText(targetBean.validDays + "/" + targetBean.validDaysLimit + AppContextHolder.getContext().getResources().getString(R.string.str_days));
                    TextView tv_today_video_live_duration = itemLayout.findViewById(R.id.tv_today_video_live_duration);

                    int micMinutes = targetBean.onMicDuration / 60;
                    int micLimitMinutes = targetBean.onMicDurationLimit / 60;
                    tv_today_video_live_duration.setText(micMinutes + "/" + micLimitMinutes + AppContextHolder.getContext().getResources().getString(R.string.str_mins));
                    ImageView iv_question = itemLayout.findViewById(R.id.iv_question);
                    iv_question.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPop(view, AppContextHolder.getContext().getResources().getString(R.string.str_complete_video_live));
                        }
                    });
                    if (position == 0) {
                        iv_question.setVisibility(View.VISIBLE);
                    } else {
                        iv_question.setVisibility(View.GONE);

                    }

                    ImageView iv_cproom_target_pic_url = itemLayout.findViewById(R.id.iv_cproom_target_pic_url);
                    TextView tv_cproom_target_pic_num = itemLayout.findViewById(R.id.tv_cproom_target_pic_num);
                    final View ll_cproom_target_pic_parent = itemLayout.findViewById(R.id.ll_cproom_target_pic_parent);
                    // The gift block is shown with its image and an "x" count only when the gift
                    // URL is non-empty, and is hidden otherwise.
                    if (!TextUtils.isEmpty(targetBean.giftAwardUrl)) {
                        ll_cproom_target_pic_parent.setVisibility(View.VISIBLE);
                        ImageUtils.loadImg(iv_cproom_target_pic_url, targetBean.giftAwardUrl);
                        tv_cproom_target_pic_num.setText("x" + targetBean.giftAwardNum + " ");
                    } else {
                        ll_cproom_target_pic_parent.setVisibility(View.GONE);
                    }


                }
            } else if (type == 4) {
                // Types 4 and 5 reuse the room layout but change its title and left icon in code.
                TextView tv_item_title = itemLayout.findViewById(R.id.tv_item_title);
                ImageView iv_left = itemLayout.findViewById(R.id.iv_left);
                RoundHorizontalProgressBar progressBar = itemLayout.findViewById(R.id.room_target_progressbar);
                tv_item_title.setText(AppContextHolder.getContext().getString(R.string.str_live_duration));
                iv_left.setImageResource(R.drawable.icon_cproom_target_live);
                // The bar maximum is the limit cast to int, while the progress uses the current
                // value directly.
                progressBar.setMax((int) targetBean.freshLiveExpLimit);
                progressBar.setProgress(targetBean.freshLiveCurExp);
                // Both numbers are divided by 60 before display. For example, a current value of
                // 90 and a limit of 300 read "1/5" followed by the minutes string.
                tv_exp.setText(targetBean.freshLiveCurExp / 60 + "/" + (targetBean.freshLiveExpLimit) / 60 + AppContextHolder.getContext().getString(R.string.str_mins));
                // Clears any compound drawables that the shared layout puts on tv_exp.
                tv_exp.setCompoundDrawables(null, null, null, null);
            } else if (type == 5) {
                TextView tv_item_title = itemLayout.findViewById(R.id.tv_item_title);
                ImageView iv_left = itemLayout.findViewById(R.id.iv_left);
                RoundHorizontalProgressBar progressBar = itemLayout.findViewById(R.id.room_target_progressbar);
                tv_item_title.setText(AppContextHolder.getContext().getString(R.string.str_new_fans));
                iv_left.setImageResource(R.drawable.icon_fans_target);
                // Type 5 shows fan experience with no division.
                progressBar.setMax(targetBean.fansExpLimit);
                progressBar.setProgress(targetBean.fansCurExp);
                tv_exp.setText(targetBean.fansCurExp + "/" + targetBean.fansExpLimit);
                tv_exp.setCompoundDrawables(null, null, null, null);
            }

            // The view must be added to the container here; ViewPager expects instantiateItem to
            // attach the page itself.
            container.addView(itemLayout);

            return itemLayout;
        }

        /**
         * Appends 26 localized class labels in a fixed order, each followed by a space. Index n
         * labels page n.
         */
        private void listAddData(List<String> classList) {
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_a) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_b) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_c) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_d) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_e) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_f) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_g) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_h) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_i) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_j) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_k) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_l) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_m) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_n) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_o) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_p) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_q) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_r) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_s) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_t) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_u) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_v) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_w) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_x) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_y) + " ");
            classList.add(AppContextHolder.getContext().getString(R.string.str_class_z) + " ");
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view that instantiateItem returned as this position's key.
            container.removeView((View) object);
        }
    }
}
