/*
 * Renders each history divider message as a bare TextView that shows the message's content, with
 * no summary text and no tap action. newView and bindView work as a pair: bindView casts the view
 * it receives to TextView, so it relies on getting a view built by newView.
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
import io.rong.message.HistoryDividerMessage;

/**
 * 历史消息分隔线
 */
@ProviderTag(messageContent = HistoryDividerMessage.class, hide = false, centerInHorizontal = true, showPortrait = false)
public class HistoryDividerMessageProvider extends IContainerItemProvider.MessageProvider<HistoryDividerMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    @Override
    public void bindView(View v, int position, HistoryDividerMessage content, UIMessage message) {
        ((TextView) v).setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(HistoryDividerMessage data) {
        // Always null, so this type adds no summary text.
        return null;
    }

    @Override
    public void onItemClick(View view, int position, HistoryDividerMessage content, UIMessage message) {
    }
}
