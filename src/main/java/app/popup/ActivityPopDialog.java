/*
 * A dialog whose whole content is one image loaded by Glide from the popup's img; a tap tells the
 * optional listener, then dismisses.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.app.activitylib.priority.bean.ActivityPopBean;
import com.bumptech.glide.Glide;

/** One activity popup: its picture; a tap hands the popup to the listener. */
public class ActivityPopDialog extends Dialog {
    public ActivityPopDialog(Context context, final ActivityPopBean bean, final PopClickListener listener) {
        super(context);
        ImageView image = new ImageView(context);
        // Lets the view resize to keep the picture's aspect ratio.
        image.setAdjustViewBounds(true);
        Glide.with(context).load(bean.img).into(image);
        image.setOnClickListener(v -> {
            if (listener != null) listener.onPopClick(bean);
            dismiss();
        });
        setContentView(image);
    }
}
