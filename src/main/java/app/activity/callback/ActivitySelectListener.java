/*
 * Callback interface that passes an ActivityBean through its single method, onActivitySelect.
 */
package app.activity.callback;

import com.app.activitylib.elrerex.bean.ActivityBean;

public interface ActivitySelectListener {
    void onActivitySelect(ActivityBean bean);
}
