/*
 * Shows an information notification as a plain TextView holding its content, and reuses that
 * content as the summary text. bindView casts the view it gets to TextView without checking, so it
 * expects the one made by newView. Taps are ignored.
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
import io.rong.message.InformationNotificationMessage;

/**
 * 小灰条提示消息
 */
@ProviderTag(messageContent = InformationNotificationMessage.class, hide = false, centerInHorizontal = true, showPortrait = false)
public class InfoNotificationMsgItemProvider extends IContainerItemProvider.MessageProvider<InformationNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    @Override
    public void bindView(View v, int position, InformationNotificationMessage content, UIMessage message) {
        ((TextView) v).setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(InformationNotificationMessage data) {
        // Null content gives a null summary instead of a wrapped span; content "joined" becomes a
        // SpannableString of "joined".
        return data.getContent() == null ? null : new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, InformationNotificationMessage content, UIMessage message) {
    }
}
