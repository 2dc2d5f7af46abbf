/*
 * Renders gift messages as chat bubbles. Each bubble holds a formatted "sent gift" line with the
 * gift name, a quantity label and the gift picture. Colours and the bubble side depend on whether
 * the message was sent or received. The list summary is always the fixed text "[Gift]". No click
 * action is wired up, since both setClick and onItemClick are empty.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnotro.freecall.common.util.ImageUtils;

import io.rong.imkit.R;
import io.rong.imkit.custommessage.GiftMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Gift Information
 */
@ProviderTag(messageContent = GiftMessage.class, showPortrait = true,
             centerInHorizontal = false)
public class GiftMessageItemProvider extends IContainerItemProvider.MessageProvider<GiftMessage> {
    public GiftMessageItemProvider() {
    }

    /**
     * Caches the name, count, picture and bubble root views so bindView does not look them up
     * again.
     */
    public class ViewHolder {
        public TextView tv_send_gift_name;
        public View     rootView;
        public TextView tv_num;
        public ImageView iv_gift_pic;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift_message, null);

        ViewHolder holder = new ViewHolder();
        holder.tv_send_gift_name = view.findViewById(R.id.tv_send_gift_name);
        holder.rootView = view.findViewById(R.id.rootView);
        holder.tv_num = view.findViewById(R.id.tv_num);
        holder.iv_gift_pic = view.findViewById(R.id.iv_gift_pic);
        // bindView casts this tag back to ViewHolder, so it expects views created by this newView.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, GiftMessage content, UIMessage data) {
        ViewHolder                holder          = (ViewHolder) v.getTag();
        Resources                 resources       = v.getContext().getResources();
        // Sent gifts use the right bubble with white text, and received gifts use the left bubble
        // with black text.
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            holder.tv_send_gift_name.setTextColor(resources.getColor(R.color.white));
            holder.tv_num.setTextColor(resources.getColor(R.color.white));
        } else {
            holder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            holder.tv_send_gift_name.setTextColor(resources.getColor(R.color.black));
            holder.tv_num.setTextColor(resources.getColor(R.color.black));
        }

        // The gift name fills the format argument of the str_send_gift string resource.
        holder.tv_send_gift_name.setText(resources.getString(R.string.str_send_gift, content.getGiftName()));
        // Example: a gift count of 3 is shown as "x 3".
        holder.tv_num.setText("x " + content.getGiftNum());
        ImageUtils.loadImg(holder.iv_gift_pic,content.getGiftPic());
        // setClick is empty, so binding adds no click behaviour.
        setClick(data, holder);
    }

    @Override
    public Spannable getContentSummary(GiftMessage data) {
        String content = "[Gift]";
        return new SpannableString(content);
    }

    /**
     * Click
     *
     * @param message
     * @param holder
     */
    private void setClick(final UIMessage message, ViewHolder holder) {

    }

    @Override
    public void onItemClick(View view, int position, GiftMessage content, UIMessage message) {

    }
}
