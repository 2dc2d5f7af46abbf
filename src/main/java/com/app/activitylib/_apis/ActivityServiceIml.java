/*
 * Implements IActivityService by building a new GemBoxPopView for the activity and user id and
 * showing it on each call.
 */
package com.app.activitylib._apis;

import android.app.Activity;

import com.app.activitylib.gembox.GemBoxPopView;
import com.obnotro.service.activity.IActivityService;

/** IActivityService: the room's gem box. */
public class ActivityServiceIml implements IActivityService {
    @Override
    public void showGemBox(Activity activity, String userId) {
        new GemBoxPopView(activity, userId).show();
    }
}
