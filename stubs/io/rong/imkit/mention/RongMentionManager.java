// Stand-in for the RongCloud IM kit (not served): the stand-in's input has no @-mentions, so a send
// carries none.
package io.rong.imkit.mention;

import io.rong.imlib.model.MentionedInfo;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();

    public static RongMentionManager getInstance() { return INSTANCE; }

    public MentionedInfo onSendButtonClick() { return null; }
}
