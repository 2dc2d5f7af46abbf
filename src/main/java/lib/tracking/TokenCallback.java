/*
 * Two outcomes: success passes three credential parts, any of which may be null, and failure
 * carries no detail.
 */
package lib.tracking;

import androidx.annotation.Nullable;

/** Answer of an SLS token request. */
public interface TokenCallback {
    void onSuccess(@Nullable String accessKeyId, @Nullable String accessKeySecret, @Nullable String securityToken);

    void onFailed();
}
