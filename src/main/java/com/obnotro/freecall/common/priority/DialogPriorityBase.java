/*
 * Passes the context and isBot flag to BaseDialog; start-up dialogs extend it to share one base
 * type.
 */
package com.obnotro.freecall.common.priority;

import android.content.Context;

import com.obnotro.freecall.common.widget.BaseDialog;

/** Base of the start-up dialogs; isBot shows the dialog at the bottom at full width. */
public abstract class DialogPriorityBase extends BaseDialog {
    public DialogPriorityBase(Context context, boolean isBot) {
        super(context, isBot);
    }
}
