/*
 * Called when a link succeeds, with its token, channel name and live id.
 */
package liveapp.link.core.listener;

public interface LinkListener {
    void onLinkSuccess(String token, String cname, String liveId);
}
