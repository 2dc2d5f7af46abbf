/*
 * Places children on a circle around the centre of the padded area, or centres a lone child.
 * onMeasure takes whatever size the parent offers and measures the children with the same specs.
 * onLayout then splits 360 degrees among all children and puts each at its slot angle plus a fixed
 * offset. Radius and offset come from XML attributes.
 */
package com.obnotro.freecall.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obnotro.freecall.common.R;

public class CircleLayout extends ViewGroup {
    /**
     * Degrees between neighbours, set in onLayout as -360 divided by the child count with integer
     * division, so 7 children give -51 and the slots span only 357 degrees.
     */
    private int mDegreeDelta;//每个 child 之间的角度
    /**
     * Degrees added to every child's angle; a positive value turns the ring counterclockwise,
     * since angle 90 puts a child left of centre.
     */
    private int offset;//偏移角度
    /**
     * In pixels; getDimension returns the default 20 when the attribute is absent.
     */
    private float radius;//此半径为圆形布局 半径

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        if (count != 0) {
            mDegreeDelta = (-360 / count);
        }
        final int paddingLeft = getPaddingLeft();
        final int childLeft = paddingLeft;
        final int paddingRight = getPaddingRight();
        final int childRight = right - left - paddingRight;
        final int childSpace = childRight - childLeft;
        final int paddingTop = getPaddingTop();
        final int childTop = paddingTop;
        final int paddingBottom = getPaddingBottom();
        final int childBottom = bottom - top - paddingBottom;
        final int childSpaceVertical = childBottom - childTop;
        // Paddings are read before this early return; with no children nothing is placed.
        if (count < 1) {
            return;
        }
        System.out.println(Math.cos(0));
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // Gone children are skipped, but the loop index still counts them, so their slot on
            // the ring stays empty.
            if (child.getVisibility() != GONE) {
                final int mWidth = child.getMeasuredWidth();
                final int mHeight = child.getMeasuredHeight();
                // A single child is centred and the radius is ignored.
                if (count == 1) {
                    int childLeft1 = childLeft + (childSpace - mWidth) / 2;
                    int childTop1 = childTop + (childSpaceVertical - mHeight) / 2;
                    child.layout(childLeft1, childTop1, childLeft1 + mWidth, childTop1 + mHeight);
                } else {
                    // Angle 0 puts a child radius pixels above the centre. With 4 children and
                    // offset 0, index 1 sits at -90 degrees: sin gives -1 and cos gives 0, so it
                    // lands radius pixels right of centre, and the order runs clockwise on screen.
                    int childLeft1 = (int) (childLeft + (childSpace - mWidth) / 2 - radius * Math.sin(Math.PI * (mDegreeDelta * i + offset) / 180));
                    int childTop1 = (int) (childTop + (childSpaceVertical - mHeight) / 2 - radius * Math.cos(Math.PI * (mDegreeDelta * i + offset) / 180));
                    child.layout(childLeft1, childTop1, childLeft1 + mWidth, childTop1 + mHeight);
                }
            }
        }
    }

    @Override
    public void onMeasure(int measureWidthSpec, int measureHeightSpec) {
        // Get Content Size
        int measureWidth;
        int measureHeight;
        // The spec sizes are used whatever the mode, so wrap_content still fills all the space the
        // parent offers.
        measureWidth = MeasureSpec.getSize(measureWidthSpec);
        measureHeight = MeasureSpec.getSize(measureHeightSpec);
        measureChildren(measureWidthSpec, measureHeightSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * Only this constructor reads the attributes; the other two leave radius and offset at 0.
     */
    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleLayout);
        radius = typedArray.getDimension(R.styleable.CircleLayout_circlelayout_radius, 20);
        offset = typedArray.getInteger(R.styleable.CircleLayout_circlelayout_offset, 0);
        System.out.println("radius:" + radius);
        typedArray.recycle();
    }

    public CircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircleLayout(Context context) {
        super(context);
    }
}
