/*
 * Registers a provider for handshake messages that the annotation marks as hidden. It builds no
 * view: newView returns null and bindView does nothing. Only the context-taking summary produces
 * text, which is the message content passed through AndroidEmoji.ensure; the other summary
 * overload always returns null.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.HandshakeMessage;

/**
 * Flags set here: hide = true, no portrait, and centred horizontally.
 */
@ProviderTag(messageContent = HandshakeMessage.class, showPortrait = false, centerInHorizontal = true, hide = true)
public class HandshakeMessageItemProvider extends IContainerItemProvider.MessageProvider<HandshakeMessage> {

    public HandshakeMessageItemProvider() {
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        return null;
    }

    @Override
    public void bindView(View v, int position, HandshakeMessage content, UIMessage data) {

    }

    @Override
    public Spannable getContentSummary(Context context, HandshakeMessage data) {
        // Returns null when the message or its content is null; otherwise emoji codes in the text
        // are processed before wrapping.
        if (data != null && data.getContent() != null) {
            return new SpannableString(AndroidEmoji.ensure(data.getContent()));
        }
        return null;
    }

    @Override
    public Spannable getContentSummary(HandshakeMessage data) {
        // The overload without a context always returns null, so only the one above yields summary
        // text.
        return null;
    }

    @Override
    public void onItemClick(View view, int position, HandshakeMessage content, UIMessage message) {

    }
}
