/*
 * Renders text chat messages as coloured bubbles and makes the links inside them clickable.
 * newView inflates the row and stores a ViewHolder as the view's tag. bindView reads that holder
 * back, picks the bubble and colours by message direction, and sets the text. Text over 500
 * characters is set after a short delay. It then installs a link handler that asks the
 * conversation listeners first and otherwise opens http links in an external viewer through
 * rateNow. getContentSummary(Context, …) builds a list preview cut to 100 characters.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.util.LogUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.datanotify.RecallBeanService;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextViewCopy;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

/**
 * 融云定义的文本消息
 *
 * @see TextMessage
 */
@ProviderTag(messageContent = TextMessage.class, showReadState = true)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    private static final String TAG = "TextMessageItemProvider";

    /**
     * Per-row cache kept as the item view's tag, so a recycled view is rebound without another
     * findViewById call.
     */
    public static class ViewHolder {
        public boolean longClick;
        public AutoLinkTextViewCopy message;
        /**
         * Identity token for the one deferred setText allowed per row: a posted runnable applies
         * its text only while it is still the value stored here.
         */
        private Runnable pendingText;

        private ViewHolder() {
        }
    }

    public TextMessageItemProvider() {
    }

    /**
     * Hands the URL to whatever activity handles ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK is needed
     * because the start goes through an application-level context rather than an activity.
     */
    public static void rateNow(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        // resolveActivity returns null when no installed app handles the URI, so in that case
        // nothing is started and no ActivityNotFoundException is thrown.
        if (intent.resolveActivity(AppContextHolder.getContext().getPackageManager()) != null) {
            AppContextHolder.getContext().startActivity(intent);
        }
    }

    /**
     * Runs on every bind because the click listener captures this row's view and UIMessage; a
     * handler kept from an earlier bind would report links against the old message.
     */
    private void setMovementMethod(final View v, final UIMessage data, ViewHolder bodyViewHolder) {
        bodyViewHolder.message.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                RongIM.ConversationClickListener clickListener = RongContext.getInstance().getConversationClickListener();
                boolean result = false;
                // The behaviour listener takes precedence: when it is registered, the click
                // listener is not asked at all, even if the behaviour listener returns false.
                if (listener != null) {
                    result = listener.onMessageLinkClick(v.getContext(), link);
                } else if (clickListener != null) {
                    result = clickListener.onMessageLinkClick(v.getContext(), link, data.getMessage());
                }
                // A listener that returns true has fully handled the link. Otherwise the default
                // handling below runs, so returning false does not suppress it.
                if (listener != null || clickListener != null) {
                    if (result) {
                        return result;
                    }
                }

                // The link is opened as given; only the scheme test is case-insensitive.
                // "https" already starts with "http", so the second test never changes
                // the outcome.
                String temp = link.toLowerCase();
                if (temp.startsWith("http") || temp.startsWith("https")) {
                    rateNow(link);
                    return true;
                }

                // result is always false here, because a true result has already returned above.
                return result;
            }
        }));
    }

    private void testDeleteMessage(final int position,View view,TextMessage content,final UIMessage data) {
        if (content.getContent().equals("111")) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppManager.getAppManager().getTopActivity() == null
                            || AppManager.getAppManager().getTopActivity().isDestroyed()
                            || AppManager.getAppManager().getTopActivity().isFinishing()) {
                        return;
                    }
                    if (!AppManager.getAppManager().getTopActivity().getClass().getSimpleName().equals("ConversationActivity")) {
                        return;
                    }
                    final Message message =
                            data.getMessage();
                    RongIMClient.getInstance()
                            .recallMessage(
                                    message,
                                    "",
                                    new RongIMClient.ResultCallback<RecallNotificationMessage>() {
                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {
                                            LogUtil.loge("RecallMessage","recall errorCode  " + errorCode.getMessage());
                                        }

                                        @Override
                                        public void onSuccess(
                                                RecallNotificationMessage recallNotificationMessage) {
                                            LogUtil.loge("RecallMessage","recall Success");
                                            RecallBeanService.notifyRecall(position,message,recallNotificationMessage);
                                        }
                                    });
                }
            }, 5000);
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // With a null parent, the layout root's own LayoutParams are not applied when it is
        // inflated.
        View view =
                LayoutInflater.from(context).inflate(io.rong.imkit.R.layout.rc_item_text_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = (AutoLinkTextViewCopy) view.findViewById(android.R.id.text1);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(final View v, int position, TextMessage content, final UIMessage data) {
        // The tag must be the ViewHolder set in newView, so this provider only binds views it
        // created itself.
        final ViewHolder holder = (ViewHolder) v.getTag();
        // Clearing the token cancels text still pending from an earlier bind of this recycled
        // view. The old runnable still runs, but it sees it is no longer current and returns.
        holder.pendingText = null;
        Resources resources = v.getContext().getResources();
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.message.setBackgroundResource(io.rong.imkit.R.drawable.rc_ic_bubble_right);
            holder.message.setTextColor(resources.getColor(io.rong.imkit.R.color.white));
            holder.message.setLinkTextColor(resources.getColor(io.rong.imkit.R.color.white));
        } else {
            holder.message.setBackgroundResource(io.rong.imkit.R.drawable.rc_ic_bubble_left);
            holder.message.setTextColor(resources.getColor(io.rong.imkit.R.color.black));
            holder.message.setLinkTextColor(resources.getColor(io.rong.imkit.R.color.color_3876C8));
        }
        final AutoLinkTextViewCopy textView = holder.message;
        // When the content is null, setText is skipped and the view keeps whatever text it showed
        // before.
        if (data.getTextMessageContent() != null) {
            int length = data.getTextMessageContent().length();
            // getHandler() is null while the view is detached, so the text is then set at once.
            // Example: 501 characters on an attached view are posted with a 50 ms delay, while 500
            // characters are set immediately.
            if (v.getHandler() != null && length > 500) {
                holder.pendingText = new Runnable() {
                    @Override
                    public void run() {
                        // A rebind can replace or clear holder.pendingText before this delay ends.
                        // The identity check stops stale text from overwriting the newer message.
                        if (holder.pendingText != this) {
                            return;
                        }
                        holder.pendingText = null;
                        textView.setText(data.getTextMessageContent());
                    }
                };
                v.getHandler().postDelayed(holder.pendingText, 50);
            }else {
                textView.setText(data.getTextMessageContent());
            }
        }
        setMovementMethod(v, data, holder);
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, TextMessage data) {

        // A null message or null content both yield a null summary.
        if (data == null) {
            return null;
        }

        String content = data.getContent();

        if (content != null) {
            // Example: a 250-character message becomes its first 100 characters, and only then is
            // passed through AndroidEmoji.ensure.
            if (content.length() > 100) {
                content = content.substring(0, 100);
            }
            return new SpannableString(AndroidEmoji.ensure(content));
        }

        return null;
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {

    }
}
