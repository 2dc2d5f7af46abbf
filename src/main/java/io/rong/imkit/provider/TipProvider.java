/*
 * Shows tip messages as a centred line of text with no portrait. newView inflates the row, caches
 * its TextView in a ViewHolder tag, and makes any link spans in the text tappable. bindView copies
 * the tip's content into that TextView. The Context summary wraps the same content, and clicks and
 * long clicks do nothing.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.custommessage.TipMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(centerInHorizontal = true, messageContent = TipMessage.class, showPortrait = false)
public class TipProvider extends IContainerItemProvider.MessageProvider<TipMessage> {
    public TipProvider() {

    }

    @Override
    public Spannable getContentSummary(TipMessage materialBean) {
        return null;
    }

    public static class ViewHolder {
        public TextView contentTextView;

        private ViewHolder() {
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View itemView = LayoutInflater.from(context).inflate(io.rong.imkit.R.layout.rc_item_tip_message, null);
        ViewHolder tipViewHolder = new ViewHolder();
        tipViewHolder.contentTextView = itemView.findViewById(io.rong.imkit.R.id.rc_msg);
        // Set once per inflated view, since the shared LinkMovementMethod instance does not depend
        // on which message is bound.
        tipViewHolder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        itemView.setTag(tipViewHolder);
        return itemView;
    }

    @Override
    public void bindView(View v, int position, TipMessage content, UIMessage data) {
        ViewHolder tipViewHolder = (ViewHolder)v.getTag();
        // When either the content or the UIMessage is null, the text is left unchanged, so a
        // recycled row keeps its previous tip.
        if(content != null) {
            if (data != null) {
                tipViewHolder.contentTextView.setText(content.getContent());
            }
        }
    }

    @Override
    public Spannable getContentSummary(Context context, TipMessage materialBean) {
        return new SpannableString(materialBean.getContent());
    }


    @Override
    public void onItemClick(View view, int position, TipMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, TipMessage content, UIMessage message) {
    }
}
