/*
 * Supplies the list row for private conversations. It inflates the base conversation row and looks
 * up extra badge views: level, official, affinity, background and agency. On each bind, the parent
 * first fills the standard fields. The conversation's extra JSON is then decoded as role and state
 * info to set the level badge, the affinity text and the agency icon. For the system account, the
 * title becomes the system name, and the official badge shows for VIP customers.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.service.ServiceLocator;

import com.obnotro.freecall.common.bean.BatchQueryRoleAndStateInfoBean;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.widget.UserLevelView;
import com.obnotro.service.rongim.IRongIMService;

import io.rong.imkit.R;
import io.rong.imkit.api.IRongIMServiceImp;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.PrivateConversationProvider;

/**
 * The annotation registers this provider for "private" conversations with portraitPosition 1.
 */
@ConversationProviderTag(
        conversationType = "private",
        portraitPosition = 1
)
public class CustomPrivateConversationProvider extends PrivateConversationProvider {


    public CustomPrivateConversationProvider() {
    }

    @Override
    public View newView(Context context, ViewGroup parent) {
        View result = LayoutInflater.from(context).inflate(R.layout.rc_item_base_conversation, null);
        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) result.findViewById(R.id.rc_conversation_title);
        holder.time = (TextView) result.findViewById(R.id.rc_conversation_time);
        holder.content = (TextView) result.findViewById(R.id.rc_conversation_content);
        holder.notificationBlockImage = (ImageView) result.findViewById(R.id.rc_conversation_msg_block);
        holder.readStatus = (ImageView) result.findViewById(R.id.rc_conversation_status);
        holder.iv_level = result.findViewById(R.id.iv_level);
        holder.iv_offical = result.findViewById(R.id.iv_offical);
        holder.tv_qinmi = result.findViewById(R.id.tv_qinmi);
        holder.viewbg = result.findViewById(R.id.viewbg);
        holder.iv_agency = result.findViewById(R.id.iv_agency);


        // bindView casts this tag back to this class's ViewHolder, so it only works with views
        // created by this newView.
        result.setTag(holder);
        return result;
    }


    /**
     * Extends the parent's holder, so one tag object carries both the inherited fields and these
     * badge views.
     */
    public class ViewHolder extends PrivateConversationProvider.ViewHolder {
        public UserLevelView iv_level;
        public ImageView iv_offical;
        public TextView tv_qinmi;
        public View viewbg;
        public ImageView iv_agency;
    }



    @Override
    public void bindView(View v, int position, UIConversation data) {
        super.bindView(v, position, data);
        ViewHolder holder = (ViewHolder) v.getTag();
        String extra = data.getExtra();
        // Hidden on every bind, so a reused row does not keep the badge. It is shown again only
        // for the system account below.
        holder.iv_offical.setVisibility(View.GONE);

        if(!TextUtils.isEmpty(extra)) {
            BatchQueryRoleAndStateInfoBean  roleAndStateInfoBean  = JsonUtil.parseDataC(extra, BatchQueryRoleAndStateInfoBean.class);
            // If the extra does not parse, returning here also skips the system-account title step
            // at the end.
            if(roleAndStateInfoBean == null) {
                return;
            }
            holder.viewbg.setVisibility(View.VISIBLE);
            if(roleAndStateInfoBean.isAnchor()){
                // Anchors show their charm level and other users show their user level.
                holder.iv_level.setCharmLevel(roleAndStateInfoBean.charmLevel);
            }else {
                holder.iv_level.setUserLevel(roleAndStateInfoBean.level);
            }
            holder.tv_qinmi.setText(roleAndStateInfoBean.affinity);

            // Example: affinity "12" parses to 12 and the background stays visible. A value of
            // "0", null or "abc" leaves 0 (parse errors are caught), and the background is hidden.
            int affinity = 0;
            try {
                affinity = Integer.parseInt(roleAndStateInfoBean.affinity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (affinity == 0){
                holder.viewbg.setVisibility(View.GONE);
            }

            if(roleAndStateInfoBean.isFamily()){
                holder.iv_agency.setVisibility(View.VISIBLE);
            }else {
                holder.iv_agency.setVisibility(View.GONE);
            }

        }else {
            // With no extra, the affinity background and agency icon are hidden; the level view is
            // left as it was.
            holder.viewbg.setVisibility(View.GONE);
            holder.iv_agency.setVisibility(View.GONE);
        }

        // TextUtils.equals treats two nulls as equal and does not throw on a null target id.
        if (TextUtils.equals(data.getConversationTargetId(), IRongIMService.systemId)) {
            holder.title.setText(ServiceLocator.get(IRongIMService.class).getSysName());
            if (IRongIMServiceImp.isVIPCustomer()) {
                holder.iv_offical.setVisibility(View.VISIBLE);
            }else {
                holder.iv_offical.setVisibility(View.GONE);
            }
        }
    }

}
