/*
 * Reuses LinkStateHelper's camera handling. refresh asks the activity's uiHelper to redraw the
 * gold balance, and does nothing while uiHelper is null.
 */
package module.live.call.freecall;

import io.agora.openlive.activities.LiveActivity;
import live.call.app.link.LinkStateHelper;

/** The free call's state: camera (as LinkStateHelper) and the balance shown beside its offer. */
public class FreeCallProductHelper extends LinkStateHelper {
    public FreeCallProductHelper(LiveActivity activity) {
        super(activity);
    }

    public void refresh() {
        if (activity.uiHelper != null) activity.uiHelper.refreshGoldUI();
    }
}
