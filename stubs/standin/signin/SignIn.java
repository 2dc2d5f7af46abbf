// Stand-in for the Google and Facebook sign-in services (which can't be had).
package standin.signin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Google (25) and Facebook (28) sign-in services, which can't be had: a run or a
 * test sets the account (its access token) each service answers with; none set means cancelled.
 */
public final class SignIn {
    private static final Map<Integer, String> ACCOUNTS = new ConcurrentHashMap<>();

    public static void setAccount(int snsId, String accessToken) {
        if (accessToken == null) ACCOUNTS.remove(snsId);
        else ACCOUNTS.put(snsId, accessToken);
    }

    /** The access token of the account the service signs in, or null when the user cancels. */
    public static String signIn(int snsId) {
        return ACCOUNTS.get(snsId);
    }

    public static void signOut(int snsId) {
        ACCOUNTS.remove(snsId);
    }
}
