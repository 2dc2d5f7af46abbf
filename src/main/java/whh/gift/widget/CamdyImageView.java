/*
 * Extends the Fresco drawee view with helpers that edit the hierarchy's RoundingParams for border,
 * corner radii and circle shape. Each helper reuses the current params when there are any, so
 * earlier settings such as a border survive a later radius or oval change. When there are none,
 * new params are created; in both cases the params are then written back to the hierarchy.
 */
package whh.gift.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class CamdyImageView extends SimpleDraweeView {
    public CamdyImageView(Context context) {
        super(context);
    }

    public CamdyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CamdyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The border is set on the hierarchy's rounding params, or on circle params when the
     * hierarchy had none, and the params are then passed back to the hierarchy.
     */
    public void setBorder(int color, float width) {
        RoundingParams roundingParams = getHierarchy().getRoundingParams();
        if (roundingParams == null) {
            roundingParams = RoundingParams.asCircle();
        }
        roundingParams.setBorder(color, width);
        getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     *
     * @param cornerRadiusTopLeft 左上角
     * @param cornerRadiusTopRight 右上角
     * @param cornerRadiusBottomLeft 左下角
     * @param cornerRadiusBottomRight 右下角
     */
    public void setCornerRadii(float cornerRadiusTopLeft, float cornerRadiusTopRight,
                               float cornerRadiusBottomLeft, float cornerRadiusBottomRight) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        RoundingParams resultRoundParams = hierarchy.getRoundingParams();
        // With no existing params the radii come from fromCornersRadii; otherwise only the radii
        // change on the existing params, keeping their border and other settings.
        if (resultRoundParams == null) {
            resultRoundParams = RoundingParams.fromCornersRadii(cornerRadiusTopLeft,
                    cornerRadiusTopRight, cornerRadiusBottomLeft, cornerRadiusBottomRight);
        } else {
            resultRoundParams.setCornersRadii(cornerRadiusTopLeft,
                    cornerRadiusTopRight, cornerRadiusBottomLeft, cornerRadiusBottomRight);
        }
        hierarchy.setRoundingParams(resultRoundParams);
    }

    /**
     *
     * @param radius 全部圆角
     */
    public void setCornerRadii(float radius) {
        // Applies one radius to all four corners, so 8f gives 8f on each.
        setCornerRadii(radius, radius, radius, radius);
    }

    /**
     *
     * @param isOval 是否圆形
     */
    public void setOval(boolean isOval) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        RoundingParams resultRoundParams = hierarchy.getRoundingParams();
        // asCircle starts out round, so for isOval false the circle flag is switched off again,
        // leaving params that can still carry a later border or radii.
        if (resultRoundParams == null) {
            resultRoundParams = RoundingParams.asCircle();
            if (!isOval) {
                resultRoundParams.setRoundAsCircle(false);
            }
        } else {
            resultRoundParams.setRoundAsCircle(isOval);
        }
        hierarchy.setRoundingParams(resultRoundParams);
    }
}
