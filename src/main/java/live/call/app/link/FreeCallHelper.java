/*
 * Adds nothing to FreeCallProductHelper. It is built with the call's LiveActivity, like its
 * parent.
 */
package live.call.app.link;

import io.agora.openlive.activities.LiveActivity;
import module.live.call.freecall.FreeCallProductHelper;

public class FreeCallHelper extends FreeCallProductHelper {
    public FreeCallHelper(LiveActivity activity) {
        super(activity);
    }
}
