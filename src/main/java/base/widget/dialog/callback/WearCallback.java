/*
 * Single-method callback that receives one View, passed as tvWear.
 */
package base.widget.dialog.callback;

import android.view.View;

public interface WearCallback {
    void callback(View tvWear);
}
