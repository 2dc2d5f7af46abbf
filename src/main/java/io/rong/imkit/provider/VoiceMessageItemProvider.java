/*
 * Shows a voice message as a plain text bubble with its duration, and gives a fixed preview
 * summary. newView makes the row's TextView, and bindView fills it for each message. Clicks do
 * nothing.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.VoiceMessage;

/**
 * 语音消息气泡：显示时长
 */
@ProviderTag(messageContent = VoiceMessage.class, hide = false, centerInHorizontal = false, showPortrait = true)
public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {
    public VoiceMessageItemProvider(Context context) {
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    /**
     * The cast relies on newView having made a TextView. The text is the tag, the duration and a
     * double quote: for example, a duration of 5 shows as "[Voice] 5\"".
     */
    @Override
    public void bindView(View v, int position, VoiceMessage content, UIMessage message) {
        ((TextView) v).setText("[Voice] " + content.getDuration() + "\"");
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        return new SpannableString("[Voice]");
    }

    @Override
    public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
    }
}
