/*
 * Listener given a status and a target payout type as two ints.
 */
package app.core.common.listener;

public interface AnchorLinkResultListener {
    void onAnchorLink(int status, int targetPayoutType);
}
