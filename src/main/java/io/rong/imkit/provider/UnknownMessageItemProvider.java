/*
 * Renders every message of unknown type as the fixed label "[Unknown]", in its TextView and as the
 * summary alike, ignoring the message's data and taps. bindView casts the view it receives to
 * TextView, so that view must come from newView.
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
import io.rong.message.UnknownMessage;

/**
 * 未知类型消息
 */
@ProviderTag(messageContent = UnknownMessage.class, hide = false, centerInHorizontal = true, showPortrait = false)
public class UnknownMessageItemProvider extends IContainerItemProvider.MessageProvider<UnknownMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    @Override
    public void bindView(View v, int position, UnknownMessage content, UIMessage message) {
        ((TextView) v).setText("[Unknown]");
    }

    @Override
    public Spannable getContentSummary(UnknownMessage data) {
        // Builds a new span on each call with the same literal bindView shows, so both literals
        // must change together to stay consistent.
        return new SpannableString("[Unknown]");
    }

    @Override
    public void onItemClick(View view, int position, UnknownMessage content, UIMessage message) {
    }
}
