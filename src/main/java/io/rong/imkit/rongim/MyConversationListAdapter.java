/*
 * Customizes the conversation list adapter with extra row state drawn from shared maps in
 * DataHandler. newView inflates each row and stores an extended ViewHolder as its tag, which
 * bindView later casts back. bindView lets the base class bind the row, then shows a live or party
 * badge from anchorInRoomMap and a status dot or elapsed-time text from anchorStateMap and the
 * conversation's extra JSON. notifyDataSetChanged pins the system conversation to the top and
 * records every other target id in IMDataHelper.imListHashMap before the base refresh. Each bind
 * also records the unread count and sends a view event.
 */
package io.rong.imkit.rongim;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.bean.BatchQueryRoleAndStateInfoBean;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.service.rongim.IRongIMService;
import com.obnotro.service.room.RoomService;

import io.rong.imkit.R;
import io.rong.imkit.helper.IMDataHelper;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyConversationListAdapter extends ConversationListAdapter {
    public MyConversationListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Kept so the party-badge click can cast it to Activity when entering a room; it must be an
     * Activity context, or that click ends in the catch and hides the badge.
     */
    public Context mContext;

    /**
     * Sends a view-exposure event keyed by the target id. The sender name is added only when both
     * the message content and its user info are present. bindView calls this on every bind, so a
     * row that is bound again sends another event.
     */
    private void sendUserBehavior(UIConversation item) {
        Map<String, String> keyValue = new HashMap<>();
        keyValue.put("anchorid", item.getConversationTargetId());
        if (item.getMessageContent() != null && item.getMessageContent().getUserInfo() != null) {
            keyValue.put("anchorname", item.getMessageContent().getUserInfo().getName());
        }
        keyValue.put("exposure", "1");
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_im_message_view", keyValue);
    }

    /**
     * A no-op override: no layout params are changed on the unread view for any remind type.
     */
    @Override
    public void setUnReadViewLayoutParams(View view, UIConversation.UnreadRemindType remindType) {

    }

    /**
     * Returns the adapter's own backing list, not a copy, so removals made through it change what
     * the adapter shows once notifyDataSetChanged runs.
     */
    public List<UIConversation> getList() {
        return mList;
    }

    @Override
    public View newView(Context context, int position, ViewGroup group) {
        // Inflates with the app context and a null parent, not with the context and group that
        // were passed in.
        View result = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.rc_item_conversation, null);
        MyConversationListAdapter.ViewHolder holder = new MyConversationListAdapter.ViewHolder();
        holder.layout = findViewById(result, R.id.rc_item_conversation);
        holder.leftImageLayout = findViewById(result, R.id.rc_item1);
        holder.rightImageLayout = findViewById(result, R.id.rc_item2);
        holder.leftUnReadView = findViewById(result, R.id.rc_unread_view_left);
        holder.rightUnReadView = findViewById(result, R.id.rc_unread_view_right);
        holder.leftImageView = findViewById(result, R.id.rc_left);
        holder.rightImageView = findViewById(result, R.id.rc_right);
        holder.contentView = findViewById(result, R.id.rc_content);
        holder.unReadMsgCount = findViewById(result, R.id.rc_unread_message);
        holder.unReadMsgCountRight = findViewById(result, R.id.rc_unread_message_right);
        holder.unReadMsgCountIcon = findViewById(result, R.id.rc_unread_message_icon);
        holder.unReadMsgCountRightIcon = findViewById(result, R.id.rc_unread_message_icon_right);


        holder.iv_in_party = findViewById(result, R.id.iv_in_party);
        holder.ll_in_party = findViewById(result, R.id.ll_in_party);
        holder.ll_in_live = findViewById(result, R.id.ll_in_live);
        holder.iv_live_onlie = findViewById(result, R.id.iv_live_onlie);
        holder.tv_time_ago = findViewById(result, R.id.tv_time_ago);
        holder.parent_time_ago = findViewById(result, R.id.parent_time_ago);
        // bindView casts this tag back to this ViewHolder, so every row view it binds must come
        // from this newView.
        result.setTag(holder);
        return result;
    }

    /**
     * Adds the live and party badges, the status dot and the elapsed-time views to the base
     * holder; newView looks each one up once.
     */
    public class ViewHolder extends ConversationListAdapter.ViewHolder {
        public CamdyImageView iv_in_party;
        public LinearLayout ll_in_live;
        public LinearLayout ll_in_party;
        public View iv_live_onlie;
        public TextView tv_time_ago;
        public View parent_time_ago;
    }


    @Override
    public void notifyDataSetChanged() {
        // Moves any system conversation to index 0 and keeps the others in order. Removing at i
        // and inserting at 0 shifts the earlier items up by one, so each item is still visited
        // once. Example: [A, B, SYS, C] becomes [SYS, A, B, C] at i = 2, then C is visited at i =
        // 3.
        for (int i = 0; i < mList.size(); i++) {
            if (IRongIMService.systemId.equals(mList.get(i).getConversationTargetId())) {
                if (i != 0) {
                    UIConversation conversation = mList.remove(i);
                    mList.add(0, conversation);
                }
            } else {
                // Records every non-system target id shown. The fragment refreshes on status
                // events only for ids in this map.
                IMDataHelper.imListHashMap.put(mList.get(i).getConversationTargetId(), "ok");
                if (TextUtils.isEmpty(DataHandler.anchorStateMap.get(mList.get(i).getConversationTargetId()))) {

                }
            }
        }


        super.notifyDataSetChanged();
    }

    @Override
    public void bindView(View v, int position, final UIConversation data) {
        // A conversation whose sender is the system id gets the service's system picture. It is
        // set before super.bindView so the base binding runs with the replaced icon.
        if (TextUtils.equals(data.getConversationSenderId(), IRongIMService.systemId)) {
            data.setIconUrl(Uri.parse(ServiceLocator.get(IRongIMService.class).getSysPic()));
        }
        super.bindView(v, position, data);
        MyConversationListAdapter.ViewHolder holder = (MyConversationListAdapter.ViewHolder) v.getTag();
        // Stored as a string, e.g. a count of 3 becomes "3".
        DataHandler.anchorUnReadMessageMap.put(data.getConversationTargetId(), data.getUnReadMessageCount() + "");
        // Reset first because a row view is reused for other conversations; only the status "2"
        // branch below can show it again.
        holder.parent_time_ago.setVisibility(View.GONE);
        if (DataHandler.anchorInRoomMap != null) {
            AnchorInRoomStatus anchorInRoomStatus = DataHandler.anchorInRoomMap.get(data.getConversationTargetId());
            // A badge appears only when an entry exists with a non-empty type. isLive picks which
            // of the two badges shows, and only one is visible at a time.
            if (anchorInRoomStatus != null && !TextUtils.isEmpty(anchorInRoomStatus.type)) {
                //直播中显示直播标识，否则显示派对标识
                if (anchorInRoomStatus.isLive())
                {
                    holder.ll_in_party.setVisibility(View.GONE);
                    holder.ll_in_live.setVisibility(View.VISIBLE);
                }
                else{
                    holder.ll_in_live.setVisibility(View.GONE);
                    holder.ll_in_party.setVisibility(View.VISIBLE);
                }

                // The same party icon is loaded into iv_in_party in both cases.
                WebpUtils.loadLocalResImage(R.drawable.icon_in_party, holder.iv_in_party);
            } else {
                holder.ll_in_party.setVisibility(View.GONE);
                holder.ll_in_live.setVisibility(View.GONE);
            }

            holder.ll_in_party.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    try
                    {
                        // Reads the map again at click time, so the room entered follows the
                        // latest status, not the one at bind time. If the entry is gone, the badge
                        // is hidden instead.
                        AnchorInRoomStatus anchorInRoomStatus = DataHandler.anchorInRoomMap.get(data.getConversationTargetId());
                        if (anchorInRoomStatus != null && !TextUtils.isEmpty(anchorInRoomStatus.type)) {
                            // Enters with the room id, the fixed value 1, and a password flag that
                            // is true only when needPassword is exactly "1". Any exception, such
                            // as a failed Activity cast of mContext or a null needPassword, is
                            // caught below and hides the badge.
                            ServiceLocator.get(RoomService.class).enterRoom((Activity) mContext,
                                    anchorInRoomStatus.roomId,1,
                                    anchorInRoomStatus.needPassword.equals("1") ? true : false);
                        } else {
                            holder.ll_in_party.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        holder.ll_in_party.setVisibility(View.GONE);
                    }
                }
            });

            holder.ll_in_live.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    // performClick runs the party listener even while ll_in_party is hidden, so
                    // both badges share one room-entry path.
                    holder.ll_in_party.performClick();
                }
            });
        }

        if (DataHandler.anchorStateMap != null) {
            String status;
            status = DataHandler.anchorStateMap.get(data.getConversationTargetId());
            // Status codes set the dot: "0" and "4" use the same online dot, "1" the busy dot and
            // "2" the off dot. Any other value, or a missing entry, hides the dot.
            if (TextUtils.equals("0", status)) {
                holder.iv_live_onlie.setVisibility(View.VISIBLE);
                holder.iv_live_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot);
            } else if (TextUtils.equals("1", status)) {
                holder.iv_live_onlie.setVisibility(View.VISIBLE);
                holder.iv_live_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot_busy);
            } else if (TextUtils.equals("2", status)) {
                holder.iv_live_onlie.setVisibility(View.VISIBLE);
                holder.iv_live_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot_off);
                // extra holds the JSON of this conversation's state bean, attached by the fragment
                // after a batch query. When it parses to a non-empty timeStr, that text replaces
                // the dot.
                String value = data.getExtra();
                if (!TextUtils.isEmpty(value)) {
                    BatchQueryRoleAndStateInfoBean batchQueryRoleAndStateInfoBean = JsonUtil.parseDataC(value, BatchQueryRoleAndStateInfoBean.class);
                    if (!TextUtils.isEmpty(batchQueryRoleAndStateInfoBean.timeStr)) {
                        holder.iv_live_onlie.setVisibility(View.GONE);
                        holder.parent_time_ago.setVisibility(View.VISIBLE);
                        holder.tv_time_ago.setText(batchQueryRoleAndStateInfoBean.timeStr);
                    }
                }
            } else if (TextUtils.equals("4", status)) {
                holder.iv_live_onlie.setVisibility(View.VISIBLE);
                holder.iv_live_onlie.setBackgroundResource(R.drawable.live_dateu_online_dot);
            } else {
                holder.iv_live_onlie.setVisibility(View.GONE);

            }
        }
        // Runs on every bind, after all views are set.
        sendUserBehavior(data);


    }
}
