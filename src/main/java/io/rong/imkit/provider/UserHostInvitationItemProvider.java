/*
 * Shows host invitation messages as bubbles with two reply buttons. bindView picks the bubble side
 * by direction, then passes the message's extra JSON to setClick, which wires the buttons. A click
 * on tv_reject or tv_join parses the extra again and builds a ReplyUserHostAo with the current
 * user id and type 0 or 1. It sends this through IMKitNetworkProxy.reply, and the result is
 * reported by toast or, for a successful join, through PelvobexService.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.service.pelvobex.PelvobexService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.rong.imkit.R;
import io.rong.imkit.api.IMKitNetworkProxy;
import io.rong.imkit.bean.ReplyUserHostAo;
import io.rong.imkit.bean.UserHostInvitationMessageBean;
import io.rong.imkit.custommessage.UserHostInvitationMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(centerInHorizontal = false, messageContent = UserHostInvitationMessage.class, showPortrait = true)
public class UserHostInvitationItemProvider extends IContainerItemProvider.MessageProvider<UserHostInvitationMessage> {
    /**
     * When the extra fails to parse or has no guildUserId, the listeners are cleared and no new
     * ones are set.
     */
    private void setClick(final UIMessage data, ViewHolder viewHolder, final String extra) {
        // Listeners are cleared first because the views are recycled: without this, a message
        // whose extra is unusable would keep the buttons wired to an earlier message.
        viewHolder.tv_reject.setOnClickListener(null);
        viewHolder.tv_join.setOnClickListener(null);

        // The extra is parsed here only to decide whether to wire the buttons; each click parses
        // the same captured string again.
        UserHostInvitationMessageBean rejectBean = JsonUtil.parseDataC(extra, UserHostInvitationMessageBean.class);
        if (rejectBean == null) {
            return;
        }
        if (TextUtils.isEmpty(rejectBean.guildUserId)) {
            return;
        }
        viewHolder.tv_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserHostInvitationMessageBean rejectBean = JsonUtil.parseDataC(extra, UserHostInvitationMessageBean.class);
                if (rejectBean == null) {
                    return;
                }
                if (TextUtils.isEmpty(rejectBean.guildUserId)) {
                    return;
                }
                ReplyUserHostAo invitationAo = new ReplyUserHostAo();
                invitationAo.guildUserId = rejectBean.guildUserId;
                invitationAo.userId = PelvobexUserModel.getUserId();
                // The tv_reject button sends type 0 and the tv_join button sends type 1; otherwise
                // the two requests carry the same fields.
                invitationAo.type = 0;
                invitationAo.guildAppId = rejectBean.guildAppId;
                IMKitNetworkProxy.reply(invitationAo, new RetrofitCallback<Object>() {
                    @Override
                    public void onError(int code, String msg) {
                        // On failure the server's message text is shown as a toast.
                        super.onError(code, msg);
                        ToastUtils.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // A successful reject shows only a fixed string resource; nothing else is
                        // updated.
                        ToastUtils.showMessageRes(R.string.rc_rejectsuccess);
                    }
                });
            }
        });
        viewHolder.tv_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserHostInvitationMessageBean bean = JsonUtil.parseDataC(extra, UserHostInvitationMessageBean.class);
                if (bean == null) {
                    return;
                }
                if (TextUtils.isEmpty(bean.guildUserId)) {
                    return;
                }
                ReplyUserHostAo invitationAo = new ReplyUserHostAo();
                invitationAo.guildUserId = bean.guildUserId;
                invitationAo.userId = PelvobexUserModel.getUserId();
                invitationAo.type = 1;
                invitationAo.guildAppId = bean.guildAppId;
                IMKitNetworkProxy.reply(invitationAo, new RetrofitCallback<Object>() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtils.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // A successful join passes bean.guildUid, not the guildUserId used in the
                        // request, to showSuccess.
                        UserHostInvitationItemProvider.this.showSuccess(bean.guildUid);
                    }
                });
            }
        });
    }

    private void showSuccess(String id) {
        // The service is looked up through ServiceLocator on each call rather than kept in a
        // field.
        ServiceLocator.getService(PelvobexService.class).joinUserAnchorSuccess(id);
    }


    @Override
    public Spannable getContentSummary(UserHostInvitationMessage userHostInvitationMessageBean) {
        // Every invitation is summarised with the same rc_system string; the message content is
        // not read.
        return new SpannableString(AppContextHolder.getContext().getString(R.string.rc_system));
    }

    /**
     * Inner holder attached as the view's tag in newView and read back in bindView.
     */
    public class ViewHolder {
        public View rootView;
        public TextView tv_join;
        public TextView tv_reject;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_userhostinvitation_message, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.rootView = view.findViewById(R.id.rootView);
        viewHolder.tv_join = view.findViewById(R.id.tv_join);
        viewHolder.tv_reject = view.findViewById(R.id.tv_reject);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View v, int position, UserHostInvitationMessage content, final UIMessage data) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        Context context = v.getContext();
        context.getResources();
        // Sent messages use the right-hand bubble and received ones the left, set on the root view
        // rather than on a text view.
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            viewHolder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            viewHolder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        setClick(data, viewHolder, content.getExtra());
    }


    @Override
    public void onItemClick(View view, int position, UserHostInvitationMessage content, UIMessage message) {

    }
}
