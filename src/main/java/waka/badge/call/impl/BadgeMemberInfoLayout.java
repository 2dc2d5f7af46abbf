/*
 * Shows a member's badges as a horizontal row of 24 dp images loaded with Glide. setBadgeInfo
 * rebuilds the row on each call and sets a click handler on the whole row, which asks the
 * IBadgeService found through ServiceLocator to open the member's badge page.
 */
package waka.badge.call.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.obnotro.service.badge.IBadgeService;

import java.util.List;

import app.service.ServiceLocator;

/** A member's badges in a row; a tap opens the member's badge page. */
public class BadgeMemberInfoLayout extends LinearLayout {
    public BadgeMemberInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setBadgeInfo(int badgeCount, List<BadgeListBean> badges, final String appId, final String userId) {
        // Clears the previous call's images, so calling again replaces the row rather than adding
        // to it.
        removeAllViews();
        // A null or empty list hides the row; null also returns here, which leaves any earlier
        // click handler in place.
        setVisibility(badges == null || badges.isEmpty() ? GONE : VISIBLE);
        if (badges == null) return;
        // Converts 24 dp to pixels, for example 48 px on a screen with density 2; the cast drops
        // any fraction.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        for (BadgeListBean badge : badges) {
            ImageView image = new ImageView(getContext());
            addView(image, new LayoutParams(size, size));
            Glide.with(getContext()).load(badge.getImgUrl()).into(image);
        }
        // The handler captures this call's appId and userId, and each call replaces it, so a tap
        // opens the page of the member given last.
        setOnClickListener(v -> ServiceLocator.get(IBadgeService.class).openBadgeActivity(getContext(), userId, appId));
    }
}
