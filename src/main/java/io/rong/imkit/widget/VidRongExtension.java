/*
 * Input extension bar that behaves like RongExtension but paints a white background, applied by
 * initExtension after either constructor.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;

public class VidRongExtension extends RongExtension {

    public VidRongExtension(Context context) {
        super(context);
        initExtension();
    }

    /**
     * Runs after the super constructor, so the white color is applied last.
     */
    private void initExtension(){
        setBackgroundColor(getContext().getResources().getColor(R.color.white));
    }
    public VidRongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        initExtension();
    }
}
