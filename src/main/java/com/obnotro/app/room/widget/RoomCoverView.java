/*
 * An image view for a room cover that, when told the room has a game, draws a filled circle near
 * the top-right corner over the image; changeHasGame stores the flag and forces a redraw.
 */
package com.obnotro.app.room.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** A room's cover; a room that plays a game gets a mark in its top corner. */
public class RoomCoverView extends AppCompatImageView {
    private boolean hasGame;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoomCoverView(Context context) {
        this(context, null);
    }

    public RoomCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FFB400"));
    }

    public void changeHasGame(boolean hasGame) {
        this.hasGame = hasGame;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasGame) {
            // The radius is a tenth of the shorter side, and the centre sits one and a half radii
            // in from the top and right edges: a 200 by 150 view gives radius 15 and centre
            // (177.5, 22.5).
            float r = Math.min(getWidth(), getHeight()) / 10f;
            canvas.drawCircle(getWidth() - r * 1.5f, r * 1.5f, r, paint);
        }
    }
}
