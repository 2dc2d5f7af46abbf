/*
 * ConcurrentHashMap allows use from several threads without outside locking, and it rejects null
 * keys or values.
 */
package live.call.app.token;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Link tokens already used to join a channel (token -> uid). */
public class TokenCache {
    public static final Map<String, String> usedTokens = new ConcurrentHashMap<>();
}
