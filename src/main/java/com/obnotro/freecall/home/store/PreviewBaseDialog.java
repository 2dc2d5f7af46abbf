/*
 * Builds the dialog's view tree in code: a vertical, horizontally centred column with a title
 * TextView above an empty FrameLayout. It then sizes the window to full width and wrap-content
 * height and centres it. The title comes from the gift's goods title and falls back to
 * getTitleString. Subclasses fill the FrameLayout in addContentView, which the constructor calls
 * last.
 */
package com.obnotro.freecall.home.store;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obnotro.app.room.gift.Room_GiftMap;
import com.obnotro.freecall.home.R;

/** A store item's preview: its title over the content the subclass adds; tapping outside closes it. */
public abstract class PreviewBaseDialog extends Dialog {
    public Context mContext;
    public Room_GiftMap giftMap;

    public PreviewBaseDialog(@NonNull Context context, Room_GiftMap giftMap) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mContext = context;
        this.giftMap = giftMap;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView title = new TextView(context);
        String name = giftMap != null && giftMap.goodsDto != null ? giftMap.goodsDto.title : null;
        title.setText(name == null ? getTitleString() : name);
        root.addView(title);
        FrameLayout content = new FrameLayout(context);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Lets a tap outside the window dismiss the dialog without any subclass code.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // This runs inside the constructor, so both abstract methods run before the subclass's own
        // constructor body and field initializers. Overrides must therefore work only from
        // mContext, giftMap and the frame passed in.
        addContentView(content);
    }

    public abstract String getTitleString();

    public abstract void addContentView(FrameLayout frameLayout);
}
