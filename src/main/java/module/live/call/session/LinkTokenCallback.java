/*
 * Turns LinkListener's success callback into onToken, passing the channel name on as channel.
 * Subclasses implement only onToken.
 */
package module.live.call.session;

import liveapp.link.core.listener.LinkListener;

/** A link (request or accept) answered with the channel's token. */
public abstract class LinkTokenCallback implements LinkListener {
    public abstract void onToken(String token, String channel, String liveId);

    @Override
    public void onLinkSuccess(String token, String cname, String liveId) {
        onToken(token, cname, liveId);
    }
}
