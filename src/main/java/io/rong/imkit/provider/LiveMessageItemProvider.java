/*
 * Renders call-invitation messages as chat bubbles and starts a call when the text is tapped.
 * bindView styles the bubble by message direction and attaches a click listener through setClick.
 * That listener throttles repeated taps and records tracking and behavior events. An anchor user
 * is then routed through goLiveActivity, which may show up to two dialogs in sequence before
 * goLive. Any other user goes through CallStrategy's level check, which calls goLive on success.
 * goLive picks the call entry point by VIP status and records the source in DataHandler.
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

import app.core.config.SendSucceededCallback;
import app.service.ServiceLocator;
import app.core.common.listener.FinishDoneCallback;
import app.fileutil.ClickGuard;
import app.context.AppContextHolder;

import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.home.home.CallStrategy;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.room.RoomService;

import io.rong.imkit.R;
import io.rong.imkit.custommessage.LiveMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.HashMap;

import lib.tracking.event.report.TrackingHelper;

@ProviderTag(messageContent = LiveMessage.class, showPortrait = true, centerInHorizontal = false)
public class LiveMessageItemProvider extends IContainerItemProvider.MessageProvider<LiveMessage> {
    private void goLive(final UIMessage message) {
        // VIP users go through CheckBeforeLianMai and all others open the live activity directly.
        // Both calls target the message's conversation id from the top activity.
        if (PelvobexUserModel.isVip()) {
            ServiceLocator.get(IArgoraService.class).
                    CheckBeforeLianMai(AppManager.getAppManager().getTopActivity(), message.getTargetId(), "FromMySelfCall",
                            null);
        } else {
            ServiceLocator.get(IArgoraService.class).
                    goLiveActivity(AppManager.getAppManager().getTopActivity(), message.getTargetId(), "FromMySelfCall");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("from", "fromIMActivity");
        params.put("ohterVsId", message.getTargetId());
        // A shared static field, so whatever call screen follows can read that the call started
        // from the IM page.
        DataHandler.goLiveActivityFrom = "fromIMActivity";
    }

    private void goLiveActivity(final UIMessage message) {
        // The 1v1 minimum minutes and price are read once, so both dialog paths below use the same
        // values.
        final int time = DataHandler.linkMinMinutes1v1;
        final int price = DataHandler.linkMinPrice1v1;
        // The keep-call dialog comes first. If it is shown, its finish callback continues the
        // chain. If not, the else path below runs at once.
        final boolean show = ServiceLocator.get(RoomService.class).showCallKeepDialog(AppManager.getAppManager().getTopActivity(), new FinishDoneCallback() {
            @Override
            public void finishDone() {
                boolean show = ServiceLocator.get(PelvobexService.class).showCallNotifyPop(AppManager.getAppManager().getTopActivity(), price, time,
                        DataHandler.anchorHeadImg1V1, DataHandler.anchorNickName1V1, new FinishDoneCallback() {
                            @Override
                            public void finishDone() {
                                goLive(message);
                            }
                        });
                // When the notify pop does not appear, the call starts immediately, so the user is
                // never left without a next step.
                if (!show) {
                    goLive(message);
                }
            }
        });
        if (!show) {
            // This path passes a price of 0 rather than the 1v1 price. As in the nested path,
            // goLive runs either when the pop finishes or at once if the pop is not shown.
            boolean noticeShown = ServiceLocator.get(PelvobexService.class).showCallNotifyPop(AppManager.getAppManager().getTopActivity(), 0, time,
                    DataHandler.anchorHeadImg1V1, DataHandler.anchorNickName1V1, new FinishDoneCallback() {
                        @Override
                        public void finishDone() {
                            goLive(message);
                        }
                    });
            if (!noticeShown) {
                goLive(message);
            }
        }
    }

    private void sendUserBehavior(UIMessage message) {
        HashMap<String, String> params = new HashMap<>();
        params.put("anchor_id", message.getTargetId());
        if (message.getUserInfo() != null)
            params.put("anchorname", message.getUserInfo().getName());
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.get(), "Pelvobex_IM_videocall_click", params);
    }

    private void setClick(final UIMessage data, ViewHolder holder) {
        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps arriving too quickly after the previous one are dropped before any event is
                // logged or call started.
                if (ClickGuard.isTooFast()) return;
                TrackingHelper.report(1011);
                sendUserBehavior(data);
                // The caller's own role decides the path. Anchors go through the dialog chain, and
                // everyone else goes through the level comparison, which only calls goLive after
                // its success callback.
                if (PelvobexUserModel.getUser(AppContextHolder.get()).userInfo.isAnchor()) {
                    goLiveActivity(data);
                } else {
                    // The callee details come from DataHandler's static 1v1 anchor fields, not
                    // from the tapped message.
                    CallStrategy.Companion.callBeforeLevelCompare(DataHandler.anchorUserId1V1,
                            DataHandler.anchorAppId1V1, AppManager.getAppManager().getTopActivity(),
                            DataHandler.linkMinPrice1v1, DataHandler.anchorHeadImg1V1, DataHandler.anchorNickName1V1,
                            new SendSucceededCallback() {
                                @Override
                                public void sendSucceeded() {
                                    goLive(data);
                                }
                            });
                }
            }
        });
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_message, null);

        ViewHolder holder = new ViewHolder();
        holder.message = view.findViewById(R.id.textView);
        holder.rootView = view.findViewById(R.id.rootView);
        holder.ivLiveCamera = view.findViewById(R.id.ivLiveCamera);

        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View v, int position, LiveMessage content, final UIMessage data) {
        // The holder was stored as the view's tag in newView.
        ViewHolder holder = (ViewHolder) v.getTag();
        Context context = v.getContext();
        Resources res = context.getResources();
        // Sent bubbles use the right-hand background with white text and links. Received bubbles
        // use the left-hand background with black text and colored links. Each side also gets its
        // own camera icon.
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            holder.message.setTextColor(res.getColor(R.color.white));
            holder.message.setLinkTextColor(res.getColor(R.color.white));
            holder.ivLiveCamera.setImageResource(R.drawable.vivashow_live_camera_me);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            holder.message.setTextColor(res.getColor(R.color.black));
            holder.message.setLinkTextColor(res.getColor(R.color.color_3876C8));
            holder.ivLiveCamera.setImageResource(R.drawable.vivashow_live_camera_other);
        }

        // The click listener is reattached on every bind, so a reused row starts a call for the
        // message it currently shows.
        setClick(data, holder);
        holder.message.setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(LiveMessage data) {
        // The summary is the localized call label wrapped in square brackets.
        return new SpannableString("[" + AppContextHolder.get().getString(R.string.str_call) + "]");
    }

    /**
     * Taps are handled by the listener on the text view set in setClick, so the whole-item click
     * does nothing.
     */
    @Override
    public void onItemClick(View view, int position, LiveMessage content, UIMessage message) {
    }

    public class ViewHolder {
        public TextView message;
        public View rootView;
        public ImageView ivLiveCamera;
    }
}
