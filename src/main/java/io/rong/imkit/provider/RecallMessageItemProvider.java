/*
 * Shows recall notices as a centred, portrait-less line of text and gives them a fixed English
 * summary. newView prepares a text view with link handling, and bindView fills it with a fixed
 * prefix joined to the localized recalled-message string.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.RecallNotificationMessage;

/**
 * 集成系统自带 {@link RecallNotificationMessage}
 */
@ProviderTag(messageContent = RecallNotificationMessage.class, showWarning = false, showProgress = false, centerInHorizontal = true, showPortrait = false, showSummaryWithName = false)
public class RecallMessageItemProvider extends IContainerItemProvider.MessageProvider<RecallNotificationMessage> {

    public RecallMessageItemProvider() {
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);

        ViewHolder holder = new ViewHolder();
        holder.contentTextView = view.findViewById(R.id.rc_msg);
        // LinkMovementMethod lets any link spans in the text respond to taps.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, RecallNotificationMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // When the content or the message is null, the text is left unchanged, so a reused row
        // keeps its previous text.
        if (content != null && message != null) {
            String temp = "she" + RongContext.getInstance().getString(R.string.rc_recalled_a_message);
            holder.contentTextView.setText(temp);
        }
    }

    @Override
    public Spannable getContentSummary(RecallNotificationMessage data) {
        // The visible summary comes from the Context overload.
        return null; // 占位符
    }

    @Override
    public Spannable getContentSummary(Context context, RecallNotificationMessage data) {
        // A summary is produced only when the notice carries a non-empty operator id; otherwise
        // this returns null.
        if (data != null && !TextUtils.isEmpty(data.getOperatorId())) {
            return new SpannableString("she has recaled a message");
        }
        return null;
    }

    @Override
    public void onItemClick(View view, int position, RecallNotificationMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, RecallNotificationMessage content, UIMessage message) {

    }

    public static class ViewHolder {
        public TextView contentTextView;

        private ViewHolder() {
        }
    }
}
