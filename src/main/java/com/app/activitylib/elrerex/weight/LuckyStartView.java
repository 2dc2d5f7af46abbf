/*
 * Draws a fixed-size square start button whose background image, label and text color come from
 * the lucky-wheel state held by AppActivityManager. setStartValue reads that state, chooses the
 * red or grey drawable and the start, wait or join label, decodes and scales the image, and
 * requests a redraw. onDraw paints the image and centers the label, adding a smaller second line
 * with the coin price when joining costs chips. Clicks pass a fast-click guard and reach the
 * OnStartListener only while the red drawable is selected. Nothing is drawn until setStartValue
 * has loaded a bitmap.
 */
package com.app.activitylib.elrerex.weight;

import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.activitylib.R;
import app.fileutil.ClickGuard;

import com.app.activitylib.AppActivityManager;
import com.obnotro.freecall.common.util.BitmapUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.message.pojo.UpdateGameInfoBean;

public class LuckyStartView extends View {

    public static final String TAG = LuckyStartView.class.getSimpleName();
    private Bitmap bitmap;
    private int size;
    private RectF rect;
    private Paint paint;
    /**
     * 开始抽奖的文字
     */
    private String startText;
    /**
     * 按钮背景图资源：红色可点击，灰色不可点击
     */
    private int buttonColor;
    private Context context;

    private OnStartListener onStartListener;

    public LuckyStartView(Context context) {
        this(context, null);
    }

    public LuckyStartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyStartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // One dp-based size serves as the measured width and height, the drawing rect, and the
        // bitmap scaling target.
        size = ScreenUtil.dpToPx(140);
        rect = new RectF();
        rect.set(0, 0, size, size);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(ScreenUtil.sp2px(context, 18));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // buttonColor doubles as the enabled flag: its initial 0, the reset value -1 and
                // the grey drawable all ignore clicks.
                if (buttonColor == R.drawable.lucky_bt_red) {
                    if (onStartListener != null) {
                        onStartListener.onStart();
                    }
                }
            }
        });
    }

    public String getStartText() {
        return startText;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, rect, null);
        paint.setTextSize(ScreenUtil.sp2px(context, 18));
        // startText is set in the same setStartValue pass that creates the bitmap, so it is
        // non-null once the null-bitmap check passes.
        float width = paint.measureText(startText);
        // ascent is negative and descent positive, so their sum is negative; subtracting half of
        // it moves the baseline down, e.g. ascent -17 and descent 5 give -12 and a baseline at
        // size/2 + 6.
        float height = paint.ascent() + paint.descent();
        if (getJoinCoinText() != null) {
            //说明显示是否加入 加入金币数
            canvas.drawText(startText, size / 2 - width / 2f, size / 2 - 5, paint);
            paint.setTextSize(ScreenUtil.sp2px(context, 14));
            float tempWidth = paint.measureText(getJoinCoinText());
            float tempHeight = paint.ascent() + paint.descent();
            // tempHeight is negative, so this baseline lands below the center, under the main
            // label.
            canvas.drawText(getJoinCoinText(), size / 2 - tempWidth / 2f, size / 2 - tempHeight + 5, paint);
        } else {
            canvas.drawText(startText, size / 2 - width / 2f, size / 2 - height / 2, paint);
        }

    }

    private String getJoinCoinText() {
        // A coin line is produced only when the label is the join string.
        if (!TextUtils.equals(context.getString(R.string.lucky_wheel_join), startText)) {
            return null;
        }
        UpdateGameInfoBean updateGameInfoBean = AppActivityManager.getInstance().getLuckyWheelInfo();
        if (updateGameInfoBean == null) {
            return null;
        }
        // A chip type of 0 yields no coin line.
        if (updateGameInfoBean.getChipType() == 0) {
            return null;
        }
        int value = updateGameInfoBean.getChipPrice();
        return context.getString(R.string.lucky_wheel_join_coins, value);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; the view is always size by size.
        setMeasuredDimension(size, size);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }

    public void setOnStartListener(OnStartListener startListener) {
        onStartListener = startListener;
    }

    /**
     * 根据不同的情况设置开始按钮的颜色和文字
     */
    public void setStartValue() {
        UpdateGameInfoBean updateGameInfoBean = AppActivityManager.getInstance().getLuckyWheelInfo();
        if (updateGameInfoBean == null) {
            return;
        }
        // Status 1 hides the view and leaves the previous bitmap and label in place; a status
        // other than 0 or 1 keeps the current visibility and still updates the button.
        if (updateGameInfoBean.getStatus() == 1) {
            //这时候开始按钮是不显示的
            setVisibility(View.GONE);
            return;
        } else if (updateGameInfoBean.getStatus() == 0){
            setVisibility(View.VISIBLE);
        }
        buttonColor = -1;
        int role = updateGameInfoBean.getUserType();
        if (role == 1) {
            // Role 1 enables the button only when the player list holds more than one entry.
            buttonColor = (updateGameInfoBean.getPlayerInfo() != null && updateGameInfoBean.getPlayerInfo().size() > 1) ? R.drawable.lucky_bt_red : R.drawable.lucky_bt_grey;
            startText = context.getString(R.string.lucky_wheel_start);
        } else if (role == 2) {
            buttonColor = R.drawable.lucky_bt_grey;
            startText = context.getString(R.string.lucky_wheel_wait);
        } else {
            // Any role other than 1 or 2 gets the red join button.
            buttonColor = R.drawable.lucky_bt_red;
            startText = context.getString(R.string.lucky_wheel_join);
        }
        if (buttonColor == R.drawable.lucky_bt_grey) {
            paint.setColor(Color.parseColor("#E3E1E1"));
        } else if (buttonColor == R.drawable.lucky_bt_red) {
            paint.setColor(Color.parseColor("#FFF5D7"));
        }
        bitmap = BitmapFactory.decodeResource(context.getResources(), buttonColor);
        // If decoding returns null, bitmap becomes null, no redraw is requested, and onDraw draws
        // nothing.
        if (bitmap != null && size != 0) {
            //缩放到控件大小后重绘
            bitmap = BitmapUtils.zoomImg(bitmap, size, size);
            invalidate();
        }

    }

    /**
     * Called from the click handler only while the red drawable is selected.
     */
    public interface OnStartListener {
        void onStart();
    }
}
