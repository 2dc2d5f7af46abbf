// Stand-in for the RongCloud IM kit (not served): the chat list's rows. Each row shows the portrait on
// the sender's side and the bubble drawn by the template registered for the message's type.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    protected final Context mContext;
    protected final List<UIMessage> mList = new ArrayList<>();

    public MessageListAdapter(Context context) { mContext = context; }

    static class Row {
        AsyncImageView left, right;
        FrameLayout content;
        IContainerItemProvider.MessageProvider provider;
    }

    public void add(UIMessage m) { mList.add(m); }

    public void add(UIMessage m, int position) { mList.add(Math.max(0, Math.min(position, mList.size())), m); }

    public void addCollection(List<UIMessage> list) { mList.addAll(list); }

    public void remove(int position) { mList.remove(position); }

    public void clear() { mList.clear(); }

    @Override public int getCount() { return mList.size(); }

    @Override public UIMessage getItem(int position) { return position < 0 || position >= mList.size() ? null : mList.get(position); }

    @Override public long getItemId(int position) { return position; }

    public int findPosition(long messageId) {
        for (int i = mList.size() - 1; i >= 0; i--) if (mList.get(i).getMessageId() == messageId) return i;
        return -1;
    }

    public int getPositionBySendTime(long time) {
        for (int i = 0; i < mList.size(); i++) if (mList.get(i).getSentTime() > time) return i;
        return mList.size();
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        final UIMessage data = getItem(position);
        LinearLayout v = convertView instanceof LinearLayout && convertView.getTag() instanceof Row ? (LinearLayout) convertView : newRow();
        Row row = (Row) v.getTag();
        final IContainerItemProvider.MessageProvider p = RongContext.getInstance().getMessageTemplate(data.getMessage().getContent().getClass());
        ProviderTag tag = p == null ? null : p.getClass().getAnnotation(ProviderTag.class);
        if (p == null || tag.hide()) {
            v.setVisibility(View.GONE);
            row.content.removeAllViews();
            row.provider = null;
            return v;
        }
        v.setVisibility(View.VISIBLE);
        if (row.provider != p || row.content.getChildCount() == 0) {
            row.content.removeAllViews();
            row.content.addView(p.newView(mContext, row.content));
            row.provider = p;
        }
        boolean send = data.getMessageDirection() == Message.MessageDirection.SEND;
        v.setGravity(tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL : send ? Gravity.END : Gravity.START);
        UserInfo u = data.getUserInfo();
        AsyncImageView shown = send ? row.right : row.left;
        row.left.setVisibility(View.GONE);
        row.right.setVisibility(View.GONE);
        if (tag.showPortrait() && !tag.centerInHorizontal()) {
            shown.setVisibility(View.VISIBLE);
            shown.setAvatar(u == null || u.getPortraitUri() == null ? null : u.getPortraitUri().toString(), 0);
        }
        final View child = row.content.getChildAt(0);
        p.bindView(child, position, data.getMessage().getContent(), data);
        child.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Message m = data.getMessage();
                if (m.getContent() instanceof ImageMessage && ((ImageMessage) m.getContent()).isDestruct()
                        && m.getMessageDirection() == Message.MessageDirection.RECEIVE && m.getReadTime() == 0) {
                    m.setReadTime(System.currentTimeMillis());
                    notifyDataSetChanged();
                }
                p.onItemClick(view, position, m.getContent(), data);
            }
        });
        child.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View view) {
                p.onItemLongClick(view, position, data.getMessage().getContent(), data);
                return true;
            }
        });
        return v;
    }

    private LinearLayout newRow() {
        LinearLayout v = new LinearLayout(mContext);
        Row row = new Row();
        int size = RongUtils.dip2px(40);
        row.left = new AsyncImageView(mContext);
        row.right = new AsyncImageView(mContext);
        row.content = new FrameLayout(mContext);
        v.addView(row.left, new LinearLayout.LayoutParams(size, size));
        v.addView(row.content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        v.addView(row.right, new LinearLayout.LayoutParams(size, size));
        v.setTag(row);
        return v;
    }
}
