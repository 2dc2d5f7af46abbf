/*
 * A numeric text field whose typed digits are masked as a password, with a getter that returns its
 * text as a String.
 */
package com.obnotro.app.room.syncwafa;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The room password input: digits, read back with getContent(). */
public class Room_VerifyCode extends AppCompatEditText {
    public Room_VerifyCode(Context context) {
        this(context, null);
    }

    public Room_VerifyCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    /**
     * Returns an empty string rather than null when the field holds no Editable, so callers can
     * check length or compare directly.
     */
    public String getContent() {
        return getText() == null ? "" : getText().toString();
    }
}
