/*
 * Implements IBadgeService with two entries: openBadgeActivity starts BadgeActivity for a user and
 * app, and showBadgeReward turns a JSON badge into an image that shows in a plain alert over
 * whatever activity AppManager reports on top.
 */
package waka.badge.call.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.service.badge.IBadgeService;

/** IBadgeService: the badge page and the badge-won popup. */
public class BadgeServiceImpl implements IBadgeService {
    @Override
    public void openBadgeActivity(Context context, String userId, String appId) {
        Intent intent = new Intent(context, BadgeActivity.class)
                .putExtra(BadgeActivity.KEY_USER_ID, userId)
                .putExtra(BadgeActivity.KEY_APP_ID, appId);
        // Android refuses to start an activity from a context that is not an activity unless the
        // intent asks for a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void showBadgeReward(String extra) {
        Activity top = AppManager.getAppManager().getTopActivity();
        // The alert needs an activity window to attach to, so nothing shows when there is no top
        // activity or no payload.
        if (top == null || extra == null) return;
        // Gson fills imgUrl from a JSON field of that name; a payload without that field gives a
        // badge with a null address.
        BadgeListBean badge = new Gson().fromJson(extra, BadgeListBean.class);
        ImageView image = new ImageView(top);
        // When parsing gives no badge the alert still shows, with an empty image view above its OK
        // button.
        if (badge != null) Glide.with(top).load(badge.getImgUrl()).into(image);
        new AlertDialog.Builder(top).setView(image).setPositiveButton(android.R.string.ok, null).show();
    }
}
