package com.obnotro.freecall.common.keyboard;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * All methods are static, so the public constructor is never needed to use them.
 */
public class KeyboardUtils {
    public KeyboardUtils(){

    }
    //关闭键盘
    public static void closeKeybord(EditText mEditText, Context mContext) {
        // Hiding is skipped when no InputMethodManager is returned.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    //打开键盘
    public static void openKeybord(EditText mEditView, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Unlike closeKeybord, imm is not null-checked here. showSoftInput asks for the keyboard
        // on this view, and only if that request is not accepted does toggleSoftInput force it
        // shown, with HIDE_IMPLICIT_ONLY as the hide flag.
        if (!imm.showSoftInput(mEditView, InputMethodManager.SHOW_FORCED)) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void hideKeyboard(android.view.View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
