/*
 * Single callback handed the popup bean that the user tapped.
 */
package app.popup;

import com.app.activitylib.priority.bean.ActivityPopBean;

/** Told when the user taps an activity popup. */
public interface PopClickListener {
    void onPopClick(ActivityPopBean bean);
}
