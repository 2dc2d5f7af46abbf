/*
 * Listener getting four int counts on success, or a no-argument failure call.
 */
package app.core.config;

public interface MatchCardNumListener {

    void successListener(int totalOrder, int orderWaiting, int processing, int videoOrder);

    void onFailed();

}
