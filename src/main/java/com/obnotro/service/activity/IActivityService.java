/*
 * Declares a single call that shows a gem box for a user id over the given Activity.
 */
package com.obnotro.service.activity;

import android.app.Activity;

import app.core.service.ServiceName;

import java.io.Serializable;

@ServiceName(
        value = "com.app.activitylib._apis.ActivityServiceIml"
)
public interface IActivityService extends Serializable {

    void showGemBox(Activity activity, String userId);
}
