/*
 * Fills in the room activity's honor card: a row of five stars built from half-star levels, an
 * experience label and a percentage progress bar. It also makes the card draggable within the
 * screen. initHonorCard reads views by id from the activity, so the activity's layout must already
 * contain them. The touch listener keeps its drag state in the outer helper's fields: the press
 * position and starting translation on down, the offset on each move, and hasMove, which tells a
 * tap from a drag on up.
 */
package com.obnotro.app.room.room.main;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.context.AppContextHolder;

import com.obnotro.app.room.R;
import com.obnotro.app.room.room.data.QueryLevelInfoBean;
import com.obnotro.freecall.common.util.ScreenUtil;

public class HonorCardViewHelper {

    private float curX;
    private float curY;
    //判断是否有偏移
    public boolean hasMove = false;
    private float tranX;
    private float tranY;
    /**
     * Raw screen coordinates of the press and the card's translation at that moment; each move
     * adds the finger's offset to that starting translation.
     */
    private float startX;
    private float startY;
    public Activity roomActivity;
    private IHonorView iHonorView;
    private QueryLevelInfoBean queryLevelInfoBean;

    public HonorCardViewHelper(Activity roomActivity,IHonorView iHonorView) {
       this.roomActivity = roomActivity;
       this.iHonorView = iHonorView;
    }

    private void queryLevelInfo(){

    }

    /**
     * curStageLevel4Real counts half-stars. 5 gives two full stars, the right in-progress drawable
     * in slot 3, and grey in slots 4 and 5. 4 gives two full stars and the left drawable in slot
     * 3. Any value of 10 or more fills all five slots.
     */
    public void initHonorCard(QueryLevelInfoBean queryLevelInfoBean) {
        this.queryLevelInfoBean = queryLevelInfoBean;
        //星星数量
        int currentStarNum = queryLevelInfoBean.curStageLevel4Real;
        //几个完整星星
        int integerStarNum = currentStarNum/2;
        //半个星星是左还是右
        int isLeftHalf = currentStarNum%2;
        //当前星星等级进度
        int exp = queryLevelInfoBean.curStageExp;
        //当前星星等级最大值进度
        int expLimit = queryLevelInfoBean.curStageExpLimit;

        LinearLayout ll_star_banner = roomActivity.findViewById(R.id.ll_star_banner);
        // Clearing the row first means repeated calls rebuild the five stars instead of appending
        // more.
        ll_star_banner.removeAllViews();
        int width = ScreenUtil.dp2px(AppContextHolder.getContext(),13);
        for (int i = 1;i < 6;i++){

            ImageView imageView = new ImageView(roomActivity);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            imageView.setLayoutParams(layoutParams);

            ll_star_banner.addView(imageView);
            if (i<=integerStarNum){
                imageView.setImageResource(R.drawable.iv_honor_star);
            } else {
                if (i == integerStarNum+1){
                    if (isLeftHalf != 0){
                        imageView.setImageResource(R.drawable.iv_star_inprogress_right);
                    } else {
                        imageView.setImageResource(R.drawable.iv_star_inprogress_left);
                    }
                } else {
                    imageView.setImageResource(R.drawable.iv_honor_star_gry);
                }
            }
        }




        View parent_honor_card = roomActivity.findViewById(R.id.parent_honor_card);
        // The listener is attached in a posted runnable, so it is set on a later turn of the UI
        // thread, not during this call.
        parent_honor_card.post(new Runnable() {
            @Override
            public void run() {
                parent_honor_card.setOnTouchListener(new MyOnTouchListener());
            }
        });

        ProgressBar room_honorcard_progressbar = roomActivity.findViewById(R.id.room_honorcard_progressbar);
        TextView tv_progress_room_gift = roomActivity.findViewById(R.id.tv_progress_room_gift);
        tv_progress_room_gift.setText(exp+"/"+expLimit);
        // The label is written even when expLimit is 0, and the early return skips the division.
        // Integer math rounds down: exp 30 of 120 gives 25.
        if (expLimit == 0){
            return;
        }
        room_honorcard_progressbar.setProgress(exp*100/expLimit);
    }

    public class MyOnTouchListener implements View.OnTouchListener {
        private MyOnTouchListener() {}

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 通知父控件不要干扰
                    ((ViewGroup) v.getParent()).requestDisallowInterceptTouchEvent(true); // getParent()返回父控件实例，并转为父控件实例ViewGroup

                    // 触摸的时候首先拿到刚开始的坐标
                    startX = event.getRawX();  // event.getRawX()返回点的X坐标
                    startY = event.getRawY();

                    tranX = v.getTranslationX();   // 获取当前控件在容器中的X偏移值
                    tranY = v.getTranslationY();   // 获取当前控件在容器中的Y偏移值
                    break;

                case MotionEvent.ACTION_MOVE:
                    // 然后拿到移动后的位置坐标
                    curX = event.getRawX();
                    curY = event.getRawY();

                    // 如果移动坐标不是刚开始按下的坐标，就慢慢移动
                    if (Math.abs(curX - startX) > 0 || Math.abs(curY - startY) > 0) {
                        float endX = tranX + curX - startX;
                        float endY = tranY + curY - startY;

                        // 防止卡片滑出屏幕外面，必须加以判断
                        if (v.getLeft() + endX > 0 && v.getRight() + endX < ScreenUtil.getScreenWidth(AppContextHolder.getContext()) && v.getTop() + endY > 0 && v.getBottom() + endY < ScreenUtil.getScreenHeight(AppContextHolder.getContext())) {
                            v.setTranslationX(endX);
                            v.setTranslationY(endY);
                            hasMove = true;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // 恢复父控件拦截事件
                    ((ViewGroup) v.getParent()).requestDisallowInterceptTouchEvent(false);

                    // A release without movement counts as a tap and calls queryLevelInfo, but
                    // only after initHonorCard has stored a bean.
                    if (!hasMove) {
                        if (queryLevelInfoBean == null){
                            return true;
                        }
                        queryLevelInfo();
                    }

                    // 重置hasMove
                    hasMove = false;
                    break;
            }
            // Returning true consumes every event, which is what keeps the down, move and up
            // events coming to this listener.
            return true;
        }
    }




}
