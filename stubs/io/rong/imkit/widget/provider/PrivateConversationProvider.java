// Stand-in for the RongCloud IM kit (not served): the body of a private conversation's row: title,
// time and a summary of the latest message from its type's template.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.MessageContent;

@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {
    public class ViewHolder {
        public TextView title, time, content;
        public ImageView notificationBlockImage, readStatus;
    }

    @Override public View newView(Context context, ViewGroup group) {
        LinearLayout v = new LinearLayout(context);
        v.setOrientation(LinearLayout.VERTICAL);
        ViewHolder h = new ViewHolder();
        h.title = new TextView(context);
        h.time = new TextView(context);
        h.content = new TextView(context);
        v.addView(h.title);
        v.addView(h.content);
        v.addView(h.time);
        v.setTag(h);
        return v;
    }

    @SuppressWarnings("unchecked")
    @Override public void bindView(View v, int position, UIConversation data) {
        ViewHolder h = (ViewHolder) v.getTag();
        if (h.title != null) h.title.setText(data.getUIConversationTitle());
        if (h.time != null) h.time.setText(data.getUIConversationTime() == 0 ? "" : DateFormat.format("HH:mm", data.getUIConversationTime()));
        MessageContent c = data.getMessageContent();
        IContainerItemProvider.MessageProvider p = c == null ? null : RongContext.getInstance().getMessageTemplate(c.getClass());
        if (h.content != null) h.content.setText(p == null ? "" : p.getContentSummary(v.getContext(), c));
    }
}
