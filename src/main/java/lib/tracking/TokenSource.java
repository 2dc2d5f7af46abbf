/*
 * Supplies a non-null SlsTokenAo describing an SLS token request.
 */
package lib.tracking;

import com.synoza.tracking.SlsTokenAo;

import org.jetbrains.annotations.NotNull;

public interface TokenSource {
    @NotNull
    SlsTokenAo createToken();
}
