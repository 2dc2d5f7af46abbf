/*
 * Draws a winner card: a background image stretched over the view, with a yellow circle and the
 * winner's avatar centred horizontally and raised above the middle. setSize must be called with
 * the parent's size to set the rectangles and centre, and setLuckyWin supplies the avatar; until a
 * winner is set, onDraw draws nothing.
 */
package com.app.activitylib.elrerex.weight;

import com.app.activitylib.R;

import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;


import com.obnotro.freecall.common.util.BitmapUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.message.pojo.UpdateGameInfoBean;

public class LuckyWinView extends View {
    public static final String TAG = LuckyWinView.class.getSimpleName();
    private static int avatarRadius;  //  头像半径
    private static int circleRadius;  //  背景半径
    private static int verticalOffset;   //  垂直偏移量
    private Context context;
    private RectF backgroundRect;   // 背景区域
    private RectF avatarRect;  //  头像区域
    private RectF crownRect;   //  皇冠区域
    private RectF ribbonRect; //  彩带区域
    private int width;
    private int height;
    private Bitmap backgroundBitmap; //  背景图片
    private Bitmap avatarBitmap;   //  头像
    private Bitmap crownBitmap;  //  皇冠
    private Bitmap ribbonBitmap;   //  彩带
    private int centerX;
    private int centerY;
    private Paint paint;
    private Paint circlePaint;

    public LuckyWinView(Context context) {
        this(context, null);
    }

    public LuckyWinView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyWinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    private void initResources(Context context) {
        this.context = context;
        // A 58 dp avatar inside a 60 dp circle leaves a 2 dp yellow ring around it.
        avatarRadius = ScreenUtil.dpToPx(58);
        circleRadius = ScreenUtil.dpToPx(60);
        verticalOffset=ScreenUtil.dpToPx(47);
        backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lucky_win_bg);
        crownBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lucky_crown);
        ribbonBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lucky_ribbon);
        backgroundRect = new RectF();
        avatarRect = new RectF();
        crownRect = new RectF();
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.YELLOW);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no winner even the background is skipped, so the view stays blank.
        if(winner==null){
            return;
        }
        canvas.drawBitmap(backgroundBitmap,null,backgroundRect,paint);
        // 中心圆
        canvas.drawCircle(centerX,centerY,circleRadius,circlePaint);
        canvas.drawBitmap(avatarBitmap,null,avatarRect,paint);
    }

    private UpdateGameInfoBean.PlayerInfoBean winner;

    public void setLuckyWin(UpdateGameInfoBean.PlayerInfoBean entity) {
        if (entity ==null) {
            return;
        }
        // A player without a bitmap gets the default avatar; both are scaled to a square of twice
        // the avatar radius.
        if (entity.getBitmap() == null) {
            avatarBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_fill_avatar);
        } else {
            avatarBitmap = entity.getBitmap();
        }
        avatarBitmap = BitmapUtils.zoomImg(avatarBitmap, avatarRadius * 2, avatarRadius * 2);
        winner=entity;
        invalidate();
    }


    /**
     * Example at density 3 for a 1080 x 1920 parent: centre (540, 960 - 141 = 819) and an avatar
     * rectangle 174 px on each side of it.
     */
    public void setSize(int w_parent, int h_parent) {
        this.width = w_parent;
        this.height = h_parent;
        backgroundRect.set(0,0,w_parent,h_parent);
        centerX=width/2;
        centerY=h_parent/2-verticalOffset;
        avatarRect.set(centerX-avatarRadius,centerY-avatarRadius,centerX+avatarRadius,centerY+avatarRadius);
        setMeasuredDimension(width,height);
    }
}
