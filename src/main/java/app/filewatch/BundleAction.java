/*
 * Single-method contract taking an action id plus request and response bundles, returning an int.
 */
package app.filewatch;

import android.os.Bundle;

public interface BundleAction {

    int handle(int actionId, Bundle request, Bundle response);
}
