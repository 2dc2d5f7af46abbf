/*
 * Generic callback that receives a whole list of T in one call.
 */
package app.pay.callback;

import java.util.List;

public interface ListCallback<T> {
    void onResult(List<T> list);
}
