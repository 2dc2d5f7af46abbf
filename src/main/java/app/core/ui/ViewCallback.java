/*
 * Callback that passes a single Android View to callback.
 */
package app.core.ui;

import android.view.View;

public interface ViewCallback {
    void callback(View view);

}
