/*
 * Adds no behaviour to AppCompatTextView. Its two constructors cover creation from code and from
 * layout inflation.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 文本消息气泡中的文字，链接点击交给 LinkTextViewMovementMethod
 */
public class AutoLinkTextViewCopy extends AppCompatTextView {
    public AutoLinkTextViewCopy(Context context) {
        super(context);
    }

    public AutoLinkTextViewCopy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
