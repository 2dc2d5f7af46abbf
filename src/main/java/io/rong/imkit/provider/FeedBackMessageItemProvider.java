/*
 * Renders feedback replies as chat bubbles. Sent messages use the right bubble with white text and
 * links. Received messages use the left bubble with black text and blue links. Tapping the text
 * view opens the feedback screen through PelvobexService, while the provider's own item-click hook
 * does nothing. The list summary is the localized feedback label wrapped in square brackets.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.obnotro.service.pelvobex.PelvobexService;

import io.rong.imkit.R;
import io.rong.imkit.custommessage.FeedBackMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 后台回复的消息---意见反馈
 */

@ProviderTag(messageContent = FeedBackMessage.class, showPortrait = true, centerInHorizontal = false)
public class FeedBackMessageItemProvider extends IContainerItemProvider.MessageProvider<FeedBackMessage> {

    /**
     * Caches the text view and bubble root so bindView can skip repeated findViewById lookups.
     */
    public class ViewHolder {
        public TextView message;
        public View rootView;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feedback_message, null);

        ViewHolder holder = new ViewHolder();
        holder.message = view.findViewById(R.id.textView);
        holder.rootView = view.findViewById(R.id.rootView);
        // bindView casts this tag back, so it expects views created by this newView.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, FeedBackMessage content, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        Resources resources = v.getContext().getResources();
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            holder.message.setTextColor(resources.getColor(R.color.white));
            holder.message.setLinkTextColor(resources.getColor(R.color.white));
        } else {
            holder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            holder.message.setTextColor(resources.getColor(R.color.black));
            // Received messages use a separate link colour so links stand out against black body
            // text.
            holder.message.setLinkTextColor(resources.getColor(R.color.color_3876C8));
        }

        // The listener is set again on every bind and replaces any earlier one on the reused view.
        setClick(holder.message);
    }

    @Override
    public Spannable getContentSummary(FeedBackMessage data) {
        String content = new StringBuilder()
                .append("[")
                .append(AppContextHolder.getContext().getString(R.string.str_feedback))
                .append("]").toString();
        return new SpannableString(content);
    }

    /**
     * message 文本点击
     *
     * @param view
     */
    private void setClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.get(PelvobexService.class).startFeedbackActivity(2);
            }
        });
    }

    /**
     * Empty on purpose: taps are handled by the listener that setClick attaches to the text view.
     */
    @Override
    public void onItemClick(View view, int position, FeedBackMessage content, UIMessage message) {

    }

}
