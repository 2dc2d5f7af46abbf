// Stand-in for the RongCloud IM kit (not served): the chat's input bar, a plain container for the
// input views its layout holds.
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RongExtension extends LinearLayout {
    public RongExtension(Context context) { super(context); }

    public RongExtension(Context context, AttributeSet attrs) { super(context, attrs); }
}
