// Stand-in for SVGAPlayer: the drawable an SVGAImageView shows; it draws a plain translucent
// placeholder of the animation's box and keeps the current frame.
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity videoItem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentFrame;
    private boolean cleared = true;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        paint.setColor(0x22FFFFFF);
    }

    public SVGAVideoEntity getVideoItem() { return videoItem; }

    public int getCurrentFrame() { return currentFrame; }

    public void setCurrentFrame(int frame) {
        if (currentFrame != frame) { currentFrame = frame; invalidateSelf(); }
    }

    public boolean getCleared() { return cleared; }

    public void setCleared(boolean c) {
        if (cleared != c) { cleared = c; invalidateSelf(); }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!cleared) canvas.drawRect(getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() { return (int) videoItem.getWidth(); }

    @Override
    public int getIntrinsicHeight() { return (int) videoItem.getHeight(); }

    @Override
    public void setAlpha(int alpha) { paint.setAlpha(alpha); }

    @Override
    public void setColorFilter(ColorFilter colorFilter) { paint.setColorFilter(colorFilter); }

    @Override
    public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
