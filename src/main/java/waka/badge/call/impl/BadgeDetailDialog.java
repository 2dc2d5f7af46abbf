/*
 * Builds a dialog that shows one badge large: its image loads through Glide with a placeholder
 * until it arrives, a line says whose badge it is, and the close control dismisses it.
 */
package waka.badge.call.impl;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import app.badge.config.R;

/** One badge shown large, opened from a row of the all-badges page. */
public class BadgeDetailDialog extends Dialog {

    public BadgeDetailDialog(Context context, BadgeListBean badge, boolean isSelf, String targetUserId) {
        super(context);
        setContentView(R.layout.dialog_badge_detail);
        ImageView image = findViewById(R.id.badge_detail_img);
        Glide.with(context).load(badge.getImgUrl()).placeholder(R.drawable.badge_placeholder).into(image);
        TextView owner = findViewById(R.id.badge_detail_owner);
        // On the user's own page the line is the badge_mine text and targetUserId goes unused;
        // otherwise targetUserId is put into the badge_of_user format as given.
        owner.setText(isSelf ? context.getString(R.string.badge_mine) : context.getString(R.string.badge_of_user, targetUserId));
        findViewById(R.id.badge_detail_close).setOnClickListener(v -> dismiss());
    }
}
