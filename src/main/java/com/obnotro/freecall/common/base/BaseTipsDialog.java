/*
 * An alert dialog made through Builder: setContent gives the message, setConfirm and setCancel
 * each give a button text with its listener. build creates a new dialog each time and adds only
 * the buttons whose text was set, so without setCancel it has just the confirm button.
 */
package com.obnotro.freecall.common.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A message with a confirm and a cancel button. */
public class BaseTipsDialog extends AlertDialog {
    /**
     * Protected, so outside code goes through Builder or a subclass.
     */
    protected BaseTipsDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence content, confirm, cancel;
        private DialogInterface.OnClickListener onConfirm, onCancel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setConfirm(CharSequence text, DialogInterface.OnClickListener listener) {
            confirm = text;
            onConfirm = listener;
            return this;
        }

        public Builder setCancel(CharSequence text, DialogInterface.OnClickListener listener) {
            cancel = text;
            onCancel = listener;
            return this;
        }

        public BaseTipsDialog build() {
            BaseTipsDialog dialog = new BaseTipsDialog(context);
            dialog.setMessage(content);
            // A null text leaves out that button; a null listener still adds it, and the alert
            // dialog closes on its click.
            if (confirm != null) dialog.setButton(BUTTON_POSITIVE, confirm, onConfirm);
            if (cancel != null) dialog.setButton(BUTTON_NEGATIVE, cancel, onCancel);
            return dialog;
        }
    }
}
