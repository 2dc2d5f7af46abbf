/*
 * Draws a wheel with one colored slice and one avatar for each remaining player, and runs the
 * elimination spins. setLotteryData copies players from the shared AppActivityManager game info
 * into playerList (all players) and drawList (players still on the wheel). It also restores the
 * elimination order rankOrder and the progress counter currentOutPosition, then lays out the
 * slices. startSpin rotates the whole view so the next ranked player stops at the top.
 * OutAnimationListener then reports and removes that player, and ResetRunnable rotates back and
 * lays the slices out again.
 */
package com.app.activitylib.elrerex.weight;

import com.app.activitylib.R;

import androidx.annotation.Nullable;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.room.anim.BezierInterpolator;

import com.app.activitylib.AppActivityManager;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.message.pojo.UpdateGameInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 抽奖转盘 View
 */
public class LotteryView extends View {
    public static final String TAG = LotteryView.class.getSimpleName();

    private Context context;
    private Resources resources;

    private Paint slicePaint;

    private RectF wheelBounds;
    private int centerX, centerY;
    private int wheelSize;

    private Paint textPaint;

    /**
     * Slices cycle through these nine colors by index, and an empty wheel is filled with the first
     * one.
     */
    public static int[] sliceColors = new int[]{Color.parseColor("#FF7B8A"),
            Color.parseColor("#FFA03D"), Color.parseColor("#FFDE42"), Color.parseColor("#B2E684"),
            Color.parseColor("#97EECE"), Color.parseColor("#90CAF8"), Color.parseColor("#71A0FA"),
            Color.parseColor("#B37FF8"), Color.parseColor("#E97FDA")};

    private float startAngle;
    private float sweepAngle;

    private int wheelDiameter;

    /**
     * drawList shrinks as players go out, while playerList keeps the full order that rankOrder
     * indexes into.
     */
    private List<UpdateGameInfoBean.PlayerInfoBean> drawList = new ArrayList<>();
    private List<UpdateGameInfoBean.PlayerInfoBean> playerList = new ArrayList<>();
    private float avatarRatio = 0.34f;
    /**
     * Index into rankOrder of the next player to go out, which is also the number of players
     * already out.
     */
    private int currentOutPosition;
    private int sliceGap;
    /**
     * 在playerList 中的排名
     */
    private List<Integer> rankOrder;
    private LuckyFinishListener luckyFinishListener;

    public LotteryView(Context context) {
        this(context, null);
    }

    public LotteryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        resources = context.getResources();

        slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(40);
        textPaint.setColor(Color.parseColor("#F86a0e"));

    }

    /**
     * These static accessors let OutAnimationListener and ResetRunnable read and change this
     * view's private state.
     */
    public static LuckyFinishListener getLuckyFinishListener(LotteryView view) {
        return view.luckyFinishListener;
    }

    public static List<Integer> getRankOrder(LotteryView view) {
        return view.rankOrder;
    }

    public static List<UpdateGameInfoBean.PlayerInfoBean> readDrawList(LotteryView view) {
        return view.drawList;
    }

    public static int getCurrentOutPosition(LotteryView view) {
        return view.currentOutPosition;
    }

    public static void spinBack(LotteryView view, float angle) {
        view.animateSpinBack(angle);
    }

    public static void applyDrawList(LotteryView view, List<UpdateGameInfoBean.PlayerInfoBean> list) {
        view.updateSliceAngles(list);
    }


    public List<UpdateGameInfoBean.PlayerInfoBean> getDrawList() {
        return drawList;
    }

    public UpdateGameInfoBean.PlayerInfoBean getReward() {
        // Answers only when every player has a rank. It returns the player whose index is last in
        // rankOrder; for example, rankOrder [2,0,3,1] returns playerList[1].
        if (playerList != null && rankOrder != null && playerList.size() == rankOrder.size()) {
            int position = rankOrder.get(rankOrder.size() - 1);
            return playerList.get(position);
        }
        return null;
    }

    /**
     * 结果已经初始化好
     *
     * @return true ready
     */
    public boolean isResultReady() {
        // Ready means rankOrder has an entry at currentOutPosition and holds exactly one index per
        // player; a counter past the last entry counts as not ready.
        if (rankOrder == null || rankOrder.size() == 0 || currentOutPosition > rankOrder.size() - 1) {
            return false;
        }
        if (playerList == null || playerList.size() == 0) {
            return false;
        }
        return playerList.size() == rankOrder.size();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        int exactlyWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Only an exact width sets the size, capped at the screen width. Other modes keep the
        // previous wheelSize, which starts at 0. Height is ignored and the view is always square.
        if (widthMode == MeasureSpec.EXACTLY) {
            wheelSize = Math.min(screenWidth, exactlyWidth);
        }
        layoutWheel();
        setMeasuredDimension(wheelSize, wheelSize);
    }


    private void layoutWheel() {
        int arrowOffset = LuckyWheelViewGroup.arrowOffset;
        // The wheel is inset by arrowOffset on each side: a wheelSize of 1000 with arrowOffset 40
        // gives a diameter of 920 and bounds of 40 to 960.
        wheelDiameter = wheelSize - arrowOffset * 2;

        sliceGap = wheelSize / 12;

        centerX = wheelSize / 2;
        centerY = wheelSize / 2;
        wheelBounds = new RectF();
        wheelBounds.set(arrowOffset, arrowOffset, arrowOffset + wheelDiameter, arrowOffset + wheelDiameter);
    }


    private void updateSliceAngles(List<UpdateGameInfoBean.PlayerInfoBean> drawList) {
        // The sweep comes from the field drawList, so it follows whatever the caller has already
        // removed from that list.
        sweepAngle = 360f / this.drawList.size();
        // Canvas angles run clockwise from 3 o'clock, so 270 is straight up and the first slice is
        // centered there. With 4 players the sweep is 90 and the first slice spans 225 to 315.
        startAngle = 270 - sweepAngle / 2;
        invalidate();
    }

    /**
     * 结束位置开始 顺时针减小
     */
    private void animateSpinBack(float startAngle) {
        // Rotation runs from -startAngle to 0 in 200 ms, leaving the view unrotated so the relaid
        // slices again begin with the first slice at the top.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", -startAngle, 0);
        animator.setDuration(200);
        animator.setRepeatCount(0);
        animator.start();
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // With no players, a plain disc of the first color stands in for the wheel.
        if (drawList.size() == 0) {
            slicePaint.setColor(sliceColors[0]);
            canvas.drawCircle(centerX, centerY, wheelDiameter / 2, slicePaint);
        } else {
            drawSlices(canvas);
            drawAvatars(canvas);
        }

    }


    private void drawSlices(Canvas canvas) {
        float tmpAngle = startAngle;
        for (int i = 0; i < drawList.size(); i++) {
            UpdateGameInfoBean.PlayerInfoBean sliceText = drawList.get(i);
            // Null entries are skipped without advancing the angle, so the next slice takes their
            // place.
            if (sliceText == null) continue;
            // For example, the tenth slice (i = 9) reuses the first color.
            slicePaint.setColor(sliceColors[i % 9]);
            canvas.drawArc(wheelBounds, tmpAngle, sweepAngle, true, slicePaint);
            tmpAngle += sweepAngle;
        }
    }

    private void drawAvatars(Canvas canvas) {
        slicePaint.setColor(Color.WHITE);
        for (int i = 0; i < drawList.size(); i++) {
            UpdateGameInfoBean.PlayerInfoBean sliceText = drawList.get(i);
            if (sliceText == null) continue;

            Bitmap avatar = sliceText.getBitmap();
            if (avatar == null) {
                avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_fill_avatar);
            }
            // Each avatar is drawn at the top, 0.34 × wheelDiameter above the center (about 313px
            // for a diameter of 920), inside a white ring 3px larger in radius.
            int size = ScreenUtil.dpToPx(42);
            int startX = centerX - size / 2;
            int startY = (int) (centerY - wheelDiameter * avatarRatio - size / 2);
            Rect avatarRect = new Rect(startX, startY, centerX + size / 2, startY + size);
            canvas.drawCircle(centerX, startY + size / 2, size / 2 + 3, slicePaint);
            canvas.drawBitmap(avatar, null, avatarRect, null);
            // Rotating the canvas by one sweep after each avatar moves the next avatar into the
            // middle of the next slice; after n avatars the rotations add up to 360 degrees.
            canvas.rotate(sweepAngle, centerX, centerY);
        }
    }

    private void drawLabelOnArc(Canvas canvas, float tmpAngle, float sweep, String text) {
        // Draw curved label from center to outside
        Path curvePath = new Path();
        curvePath.addArc(wheelBounds, tmpAngle, sweep);

        float textWidth = textPaint.measureText(text);

        // Center text along the arc
        float verticalOffset = (float) (Math.PI * wheelDiameter / drawList.size() / 2 - textWidth / 2);

        // The horizontal offset is half of one slice's rim length minus half the text width; a
        // diameter of 920 with 4 slices gives about 361 - textWidth/2. The vertical offset of a
        // sixth of the radius moves the text inward from the rim.
        canvas.drawTextOnPath(text, curvePath, verticalOffset, wheelDiameter / 2 / 6, textPaint);
    }

    public void startSpin() {
        int outPosition = findOutPosition();
        Logger.i(TAG, "rotate: outposition = " + outPosition);
        // If no player in drawList matches the next rank, there is nothing to spin for.
        if (outPosition == -1) return;

        float randomAngle = new Random().nextFloat() * sweepAngle;

        // Rotating by R moves slice k's center to 270 + k·sweep + R, so R = 360 - k·sweep brings
        // it to the top. Subtracting half a sweep and adding a random part of one sweep makes the
        // wheel stop anywhere within that slice. With 4 slices and outPosition 1 this gives 225 +
        // r, which lies between 225 and 315.
        float endAngle = (360 - sweepAngle / 2 * (outPosition * 2 + 1)) + randomAngle;
        // Five extra full turns are added before the end angle, and that end angle is also handed
        // to the listener as the spin-back start.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", getRotation(), 360 * 5 + endAngle);
        animator.setDuration(4000);
        animator.setRepeatCount(0);
        animator.setInterpolator(new BezierInterpolator(0.36f, 0.18f, 0f, 0.88f));
        animator.start();
        // Advanced as soon as the spin starts, so by the time OutAnimationListener runs it already
        // points at the next rank.
        currentOutPosition++;
        animator.addListener(new OutAnimationListener(this, outPosition, endAngle));

    }

    /**
     * 从排名列表的当前下标开始，寻找还在 drawList 中的 下标，如果没有找到，返回 -1，意味着当前没有可抽取的用户
     */
    private int findOutPosition() {
        // rankOrder must be set before this is called.
        if (currentOutPosition >= rankOrder.size()) {
            return -1;
        }
        int playerRank = rankOrder.get(currentOutPosition);
        UpdateGameInfoBean.PlayerInfoBean playerInfo = playerList.get(playerRank);
        String userId = playerInfo.getUserId();
        for (int i = 0; i < drawList.size(); i++) {
            UpdateGameInfoBean.PlayerInfoBean findPlayer = drawList.get(i);

            // Players are matched by userId, and an empty id never matches.
            if (!TextUtils.isEmpty(userId) && TextUtils.equals(userId, findPlayer.getUserId())) {
                return i;
            }
        }
        return -1;
    }

    private void removeOutItems(List<UpdateGameInfoBean.PlayerInfoBean> drawList, int outPosition) {
        // Removes the entries before outPosition, going from the highest index down so the lower
        // indices stay valid; outPosition 2 removes index 1 and then index 0.
        if (outPosition > drawList.size() - 1 || outPosition == 0) return;
        for (int i = outPosition; i > 0; i--) {
            drawList.remove(i - 1);
        }
    }

    /**
     * 排名顺序
     */
    private List<Integer> buildRankOrder() {
        UpdateGameInfoBean luckyWheelInfo = AppActivityManager.getInstance().getLuckyWheelInfo();
        if (luckyWheelInfo == null) return null;
        if (rankOrder == null) {
            rankOrder = new ArrayList<>();
        }
        // Cleared even when a check below then returns null, which can leave rankOrder partly
        // filled.
        rankOrder.clear();
        List<UpdateGameInfoBean.PlayerInfoBean> playerInfo = luckyWheelInfo.getPlayerInfo();
        List<UpdateGameInfoBean.GameResultBean> result = luckyWheelInfo.getGameResult();
        if (playerInfo == null || result == null) return null;
        if (playerInfo.size() != result.size()) {
            return null;
        }
        // For each result in order, the index of every player with the same userId is added. A
        // missing or duplicated id changes the count, and the size check then rejects the whole
        // list.
        for (UpdateGameInfoBean.GameResultBean resultBean : result) {
            for (int i = 0; i < playerInfo.size(); i++) {
                if (TextUtils.equals(resultBean.getUserId(), playerInfo.get(i).getUserId())) {
                    rankOrder.add(i);
                }
            }
        }

        if (rankOrder.size() != playerInfo.size()) {
            return null;
        }
        return rankOrder;
    }

    /**
     * 设置开始抽奖的数据
     */
    public void setLotteryData() {
        UpdateGameInfoBean info = AppActivityManager.getInstance().getLuckyWheelInfo();
        if (info == null) return;
        List<UpdateGameInfoBean.PlayerInfoBean> playerInfo = info.getPlayerInfo();
        if (playerInfo == null || playerInfo.size() == 0) {
            return;
        }
        // Both lists start from the same players, and drawList is then trimmed to those not yet
        // out.
        drawList.clear();
        playerList.clear();
        playerList.addAll(playerInfo);
        drawList.addAll(playerInfo);
        currentOutPosition = info.getCurrentOutPosition();

        rankOrder = info.getOutList();

        // When resuming mid-game, the first currentOutPosition ranked players are removed. With
        // currentOutPosition 2 and rankOrder [3,0,2,1], playerList[3] and playerList[0] leave
        // drawList.
        if (currentOutPosition != 0 && rankOrder != null && rankOrder.size() == playerList.size()) {
            for (int i = 0; i < currentOutPosition; i++) {
                UpdateGameInfoBean.PlayerInfoBean outPlayer = playerList.get(rankOrder.get(i));
                drawList.remove(outPlayer);
            }
        }

        Logger.i(TAG, "setNeedData: currentOutPosition = " + currentOutPosition);
        Logger.i(TAG, "setNeedData: drawList = " + drawList.size());
        updateSliceAngles(drawList);
    }

    public interface LuckyFinishListener {
        /**
         * isLastOne is true when the player who just went out leaves exactly one rank remaining.
         */
        void onPlayerOut(UpdateGameInfoBean.PlayerInfoBean outPlayer, boolean isLastOne);
    }

    public void setOnLuckyFinishListener(LuckyFinishListener luckyFinishListener) {
        this.luckyFinishListener = luckyFinishListener;
    }


}
