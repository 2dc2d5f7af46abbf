/*
 * Drawee image view with rounding helpers: a border, per-corner radii, or a circle. Each helper
 * edits the hierarchy's current RoundingParams when present, or creates new ones, then sets them
 * back, so successive calls combine rather than replace. The boolean constructor applies setOval
 * straight after construction.
 */
package com.obnotro.freecall.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class CamdyImageView extends SimpleDraweeView {
    public CamdyImageView(Context context) {
        super(context);
    }

    /**
     * 设置圆形框
     * @param color 颜色
     * @param width 宽度
     */
    public void setBorder(int color, float width){
        // Without earlier rounding params, the border arrives with a circular crop; with existing
        // ones, their shape is kept and only the border changes.
        RoundingParams roundingParams = getHierarchy().getRoundingParams();
        if (roundingParams == null){
            roundingParams = RoundingParams.asCircle();//如果没有初始化则设置为圆形
        }
        roundingParams.setBorder(color, width);
        getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * 设置圆角
     * @param leftTop,rightTop,leftBottom,rightBottom 圆角的半径（单位：px）
     */
    public void setCornerRadii(float leftTop,float rightTop,float leftBottom,float rightBottom){
        // Existing params keep their border and other settings, and only the radii change. The
        // radii are in pixels and are passed through in the order given.
        GenericDraweeHierarchy hierarchy = getHierarchy();
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        if (roundingParams == null){
            roundingParams = RoundingParams.fromCornersRadii(leftTop,rightTop,leftBottom,rightBottom);
        } else {
            roundingParams.setCornersRadii(leftTop,rightTop,leftBottom,rightBottom);
        }
        hierarchy.setRoundingParams(roundingParams);
    }

    /**
     * 设置圆角
     * @param radii 圆角的半径（单位：px）
     */
    public void setCornerRadii(float radii){
        // Same radius on all four corners.
        setCornerRadii(radii,radii,radii,radii);
    }

    /**
     * 设置圆形
     * @param isOval 是否为圆形
     */
    public void setOval(boolean isOval){
        // With no params yet, asCircle followed by turning the circle off gives fresh params
        // without a circle. Existing params simply get their circle flag set to isOval.
        GenericDraweeHierarchy hierarchy = getHierarchy();
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        if (roundingParams == null){
            roundingParams = RoundingParams.asCircle();//如果没有初始化则设置为圆形
            if (!isOval){
                roundingParams.setRoundAsCircle(false);//false非圆形
            }
        } else {
            roundingParams.setRoundAsCircle(isOval);
        }
        hierarchy.setRoundingParams(roundingParams);
    }

    public CamdyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CamdyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 构造函数
     * @param isOval 是否为圆形
     */
    public CamdyImageView(Context context, boolean isOval) {
        super(context);
        setOval(isOval);
    }
}
