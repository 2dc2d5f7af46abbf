/*
 * Renders image messages in the chat list and handles taps on them. newView inflates the row and
 * stores a ViewHolder as the view's tag. bindView reads that holder back and branches. A normal
 * image loads its remote URI, with an upload percentage shown while sending. A burn-after-reading
 * image goes through bindFireView, which hides the picture and shows a sender or receiver
 * placeholder. On the receiving side, bindFireView registers a DestructListener with
 * DestructManager, and the listener updates the holder's countdown text only while that holder is
 * still bound to the same message UId. A tap opens a picture pager activity and logs a behavior
 * event.
 */
package io.rong.imkit.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.ImageUtils;

import io.rong.imkit.R;
import io.rong.imkit.destruct.DestructManager;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@ProviderTag(messageContent = ImageMessage.class, showReadState = true, showProgress = false)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {
    /**
     * Passed as the owner tag each time a DestructListener is registered with DestructManager.
     */
    private static final String TAG = ImageMessageItemProvider.class.getSimpleName();

    public ImageMessageItemProvider() {
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_image_message_test, null);
        // The holder is kept as the view's tag so that bindView and bindFireView reach the child
        // views without repeated findViewById calls.
        ViewHolder holder = new ViewHolder();
        holder.message = view.findViewById(R.id.rc_msg);
        holder.img = view.findViewById(R.id.rc_img);
        holder.fireView = view.findViewById(R.id.rc_destruct_click);
        holder.sendFire = view.findViewById(R.id.fl_send_fire);
        holder.receiverFire = view.findViewById(R.id.fl_receiver_fire);
        holder.receiverFireImg = view.findViewById(R.id.iv_receiver_fire);
        holder.receiverFireText = view.findViewById(R.id.tv_receiver_fire);
        holder.clickHint = view.findViewById(R.id.rc_destruct_click_hint);
        view.setTag(holder);

        return view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindView(View v, int position, ImageMessage content, final UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // This is recorded before either branch runs, because DestructListener compares its own
        // UId to boundUId. A holder rebound to another message then stops receiving countdown
        // updates meant for the old one.
        holder.boundUId = message.getUId();

        if (content.isDestruct()) {
            bindFireView(v, position, content, message);
        } else {
            // A reused row may still show the fire placeholders from an earlier burn message, so
            // they are hidden explicitly here.
            holder.sendFire.setVisibility(View.GONE);
            holder.receiverFire.setVisibility(View.GONE);
            holder.fireView.setVisibility(View.GONE);
            holder.img.setVisibility(View.VISIBLE);
            ImageUtils.loadImg(holder.img, content.getRemoteUri());

            int progress = message.getProgress();

            // The percentage shows only while the status is SENDING and progress is below 100. At
            // 42 the label reads "42%". At 100, or in any other status, the label is hidden.
            if (message.getSentStatus().equals(Message.SentStatus.SENDING) && progress < 100) {
                holder.message.setText(progress + "%");
                holder.message.setVisibility(View.VISIBLE);
            } else {
                holder.message.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        // This overload returns null; the visible summary comes from the Context overload below.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, ImageMessage data) {
        // Burn messages get their own summary string, so the list preview never describes them as
        // a plain image.
        if (data.isDestruct())
            return new SpannableString(context.getString(R.string.rc_message_content_burn));
        else return new SpannableString(context.getString(R.string.rc_message_content_image));
    }

    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        if (content != null) {
            // An implicit action limited to this app's package by setPackage. The pager receives
            // the whole Message under the "message" extra.
            Intent intent = new Intent("io.rong.imkit.intent.action.mypicturepagerview");
            intent.setPackage(view.getContext().getPackageName());
            intent.putExtra("message", message.getMessage());
            view.getContext().startActivity(intent);
            HashMap<String, String> params = new HashMap<>();
            // The target id is logged as the anchor id. The name is added only when user info is
            // attached to the message.
            params.put("anchor_id", message.getTargetId());
            if (message.getUserInfo() != null)
                params.put("anchorname", message.getUserInfo().getName());
            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.get(), "Pelvobex_IM_chatpage_photo_click", params);
        }
    }

    private void bindFireView(View v, int position, ImageMessage content, final UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // A burn message never shows its picture in the list; only the fire placeholder is
        // visible.
        holder.img.setVisibility(View.GONE);
        holder.fireView.setVisibility(View.VISIBLE);

        // The sender side shows a static placeholder. No listener is registered and no countdown
        // runs for it.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.sendFire.setVisibility(View.VISIBLE);
            holder.receiverFire.setVisibility(View.GONE);

            Resources res = v.getContext().getResources();
            Drawable drawable = res.getDrawable(R.drawable.rc_fire_sender_album);
            // setCompoundDrawables uses the drawable's own bounds, so they are set here to 31×26
            // dp converted to pixels. Without bounds the icon would not be sized.
            drawable.setBounds(0, 0, RongUtils.dip2px(31), RongUtils.dip2px(26));
            holder.clickHint.setCompoundDrawables(null, drawable, null, null);
            holder.clickHint.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.sendFire.setVisibility(View.GONE);
            holder.receiverFire.setVisibility(View.VISIBLE);

            Resources res = v.getContext().getResources();
            Drawable drawable = res.getDrawable(R.drawable.rc_fire_bg);
            drawable.setBounds(0, 0, RongUtils.dip2px(31), RongUtils.dip2px(26));
            holder.clickHint.setCompoundDrawables(null, drawable, null, null);
            holder.clickHint.setTextColor(Color.parseColor("#F4B50B"));

            // A new listener is registered on every bind of a received burn message. It holds the
            // holder only weakly, so a registration that outlives the row does not keep its views
            // alive.
            DestructManager.getInstance().addListener(message.getUId(), new DestructListener(holder, message.getUId()), TAG);

            //如果此消息已被阅读
            if (message.getMessage().getReadTime() > 0) {
                holder.receiverFireText.setVisibility(View.VISIBLE);
                holder.receiverFireImg.setVisibility(View.GONE);
                // The message's own remaining-time string is preferred. When it is empty, the
                // value is taken from DestructManager for this UId.
                String unDestructTime = TextUtils.isEmpty(message.getUnDestructTime()) ? DestructManager.getInstance().getUnFinishTime(message.getUId()) : message.getUnDestructTime();
                holder.receiverFireText.setText(unDestructTime);
                // Binding a message that has already been read starts its destruct countdown,
                // whose ticks reach the DestructListener registered above.
                DestructManager.getInstance().startDestruct(message.getMessage());
            } else {
                // Until the message is read, the receiver sees the fire icon instead of a
                // countdown.
                holder.receiverFireText.setVisibility(View.GONE);
                holder.receiverFireImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Bridges countdown callbacks from the IM client to one row. Each callback is ignored unless
     * its messageId matches this listener's UId and the holder is still alive and bound to that
     * UId.
     */
    static public class DestructListener implements RongIMClient.DestructCountDownTimerListener {

        private WeakReference<ViewHolder> mHolder;

        private String mMessageId;

        public DestructListener(ViewHolder holder, String messageId) {
            mHolder = new WeakReference<>(holder);
            mMessageId = messageId;
        }

        @Override
        public void onStop(String messageId) {
            // The UId was fixed at creation, and a holder rebound to another message no longer
            // matches it, so only the row still showing this message changes.
            if (mMessageId.equals(messageId)) {
                ViewHolder holder = mHolder.get();
                if (holder != null && mMessageId.equals(holder.boundUId)) {
                    holder.receiverFireText.setVisibility(View.GONE);
                    holder.receiverFireImg.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished, String messageId) {
            if (mMessageId.equals(messageId)) {
                ViewHolder holder = mHolder.get();
                if (holder != null && mMessageId.equals(holder.boundUId)) {
                    holder.receiverFireText.setVisibility(View.VISIBLE);
                    holder.receiverFireImg.setVisibility(View.GONE);
                    // The shown value is never below 1, so a final tick of 0 still displays "1";
                    // onStop then swaps the text for the icon.
                    holder.receiverFireText.setText(String.valueOf(Math.max(millisUntilFinished, 1)));
                }
            }
        }
    }

    public static class ViewHolder {
        public TextView message;
        public ImageView img;
        public FrameLayout fireView;
        public FrameLayout sendFire;
        public FrameLayout receiverFire;
        public ImageView receiverFireImg;
        public TextView receiverFireText;
        public TextView clickHint;
        /**
         * The UId of the message this holder currently displays. bindView sets it and
         * DestructListener reads it.
         */
        public String boundUId;

        private ViewHolder() {
        }
    }
}
