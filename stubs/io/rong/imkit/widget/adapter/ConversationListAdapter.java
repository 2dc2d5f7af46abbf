// Stand-in for the RongCloud IM kit (not served): the conversation list's rows: portrait, unread badge
// and the body drawn by the conversation template registered for the conversation's type.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<UIConversation> mList = new ArrayList<>();

    public ConversationListAdapter(Context context) { mContext = context; }

    public class ViewHolder {
        public View layout, leftImageLayout, rightImageLayout, leftUnReadView, rightUnReadView;
        public AsyncImageView leftImageView, rightImageView;
        public ViewGroup contentView;
        public TextView unReadMsgCount, unReadMsgCountRight;
        public ImageView unReadMsgCountIcon, unReadMsgCountRightIcon;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(View view, int id) { return (T) view.findViewById(id); }

    public void add(UIConversation c) { mList.add(c); }

    public void clear() { mList.clear(); }

    @Override public int getCount() { return mList.size(); }

    @Override public UIConversation getItem(int position) { return position < 0 || position >= mList.size() ? null : mList.get(position); }

    @Override public long getItemId(int position) { return position; }

    public int findPosition(String targetId) {
        for (int i = 0; i < mList.size(); i++) if (mList.get(i).getConversationTargetId().equals(targetId)) return i;
        return -1;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(v, position, getItem(position));
        return v;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        ViewHolder h = new ViewHolder();
        FrameLayout left = new FrameLayout(context);
        h.leftImageView = new AsyncImageView(context);
        h.unReadMsgCount = new TextView(context);
        left.addView(h.leftImageView, new FrameLayout.LayoutParams(RongUtils.dip2px(48), RongUtils.dip2px(48)));
        left.addView(h.unReadMsgCount, new FrameLayout.LayoutParams(-2, -2, android.view.Gravity.END));
        h.layout = row;
        h.leftImageLayout = left;
        h.leftUnReadView = h.unReadMsgCount;
        h.contentView = new FrameLayout(context);
        row.addView(left);
        row.addView(h.contentView, new LinearLayout.LayoutParams(0, -2, 1));
        row.setTag(h);
        return row;
    }

    protected void bindView(View v, int position, UIConversation data) {
        ViewHolder h = (ViewHolder) v.getTag();
        if (h.leftImageView != null) h.leftImageView.setAvatar(data.getIconUrl() == null ? null : data.getIconUrl().toString(), 0);
        int n = data.getUnReadMessageCount();
        if (h.unReadMsgCount != null) {
            h.unReadMsgCount.setText(n > 99 ? "99+" : String.valueOf(n));
            h.unReadMsgCount.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
        }
        if (h.leftUnReadView != null) {
            h.leftUnReadView.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
            setUnReadViewLayoutParams(h.leftUnReadView, data.getUnReadType());
        }
        IContainerItemProvider.ConversationProvider p = RongContext.getInstance().getConversationTemplate(data.getConversationType().getName());
        if (p == null || h.contentView == null) return;
        View child = h.contentView.getChildAt(0);
        if (child == null || h.contentView.getTag() != p) {
            h.contentView.removeAllViews();
            child = p.newView(mContext, h.contentView);
            h.contentView.addView(child);
            h.contentView.setTag(p);
        }
        p.bindView(child, position, data);
    }

    /**
     * The body is empty here, so the unread badge keeps one size for every remind type; the IM
     * kit's adapter sets the badge's size and margins by remind type at this point.
     */
    protected void setUnReadViewLayoutParams(View view, UIConversation.UnreadRemindType type) {
    }
}
