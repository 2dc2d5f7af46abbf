/*
 * Routes decoded socket messages to per-type listeners that dedupe, filter and then rebroadcast
 * them on the default EventBus, mostly wrapped in an EventBusBaseData with a KEY and a string map.
 * The constructor fills the receivers map by calling linkReceiver, and the socket client later
 * looks up a class's listeners through optReceiver. Several handlers share timing state: static
 * timestamps in DataHandler (message2005Time to message2008Time) and the instance field mlastTime.
 * These suppress repeats within a few seconds. Some handlers also write shared caches in
 * DataHandler, such as anchor status maps and card counts, before or after posting, and the
 * RequestForLianM handler can start or refuse a link through IArgoraService.
 */
package com.obnotro.freecall.message.api;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import app.service.ServiceLocator;
import app.core.socket.MessageListener;
import app.context.AppContextHolder;

import com.google.gson.Gson;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.bean.RoomTypeChangeBean;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.message.parser.IReceiverProvider;
import com.obnotro.freecall.message.pojo.AcceptedForLianM;
import com.obnotro.freecall.message.pojo.AccountBalanceChanged;
import com.obnotro.freecall.message.pojo.AccountBalanceInsufficient;
import com.obnotro.freecall.message.pojo.AnchorStatus;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.obnotro.freecall.message.pojo.ExitChannelMessage;
import com.obnotro.freecall.message.pojo.GetCardMessage;
import com.obnotro.freecall.message.pojo.Message2019;
import com.obnotro.freecall.message.pojo.Message2020;
import com.obnotro.freecall.message.pojo.Message2022;
import com.obnotro.freecall.message.pojo.RejectedForLianM;
import com.obnotro.freecall.common.bean.RequestForLianM;
import com.obnotro.freecall.message.pojo.SpecialEffectGift;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.room.RoomService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Receiver provider whose listeners are registered once, at construction, so every lookup
 * afterwards reads a map that is not changed again by this class.
 */
public class SocketReceiver implements IReceiverProvider {

    /**
     * Maps a message class to the listeners that handle it; each linkReceiver entry holds a single
     * anonymous listener.
     */
    private Map<Class, List<MessageListener>> receivers = new HashMap<>();
    private static String TAG = "SocketReceiver";

    /**
     * Returns the list stored under the argument if one exists; otherwise returns a new ArrayList
     * holding the given listeners in order, which is what each registration below uses.
     */
    private List<MessageListener> get(MessageListener... receiver) {
        if (null != receivers.get(receiver)) return receivers.get(receiver);

        List<MessageListener> receiverList = new ArrayList<>();
        Collections.addAll(receiverList, receiver);
        return receiverList;
    }

    /**
     * Registers one listener per message type; a later put for the same class would replace the
     * earlier list rather than append to it.
     */
    private void linkReceiver() {
        // Handles an incoming RequestForLianM, which is logged under the message2007 event names.
        // Three checks run in order before anything starts: a 2 s window since the last accepted
        // request, a 20 s age limit on the event, and a 2 s guard on mlastTime.
        receivers.put(RequestForLianM.class, get(new MessageListener<RequestForLianM>() {
            @Override
            public void onMessageReceived(RequestForLianM entity) {


                // A null entity exits before any field is read; the later null check can therefore
                // never fail.
                if(entity==null)return;
                // Drops requests whose androidId equals this device's ANDROID_ID string, so a
                // request carrying this device's own id is not acted on here.
                if (TextUtils.equals(entity.androidId, Settings.System.getString(
                        AppContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID)))return;


                if (entity != null) {
                    // Shared 2 s window: if another request was taken less than 2000 ms ago, this
                    // one is only logged and dropped. For example, the last stamp was 1500 ms ago,
                    // so this returns.
                    if (System.currentTimeMillis() - DataHandler.message2007Time < 2 * 1000) {
                        HashMap<String, String> behaviorParams = new HashMap<>();
                        behaviorParams.put("cname", entity.cname);
                        behaviorParams.put("liveId", entity.liveId);
                        behaviorParams.put("from", "IM");
                        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "message2007TimeLessThan2s", behaviorParams);
                        return;
                    } else if (System.currentTimeMillis() - entity.eventTime >= 20 * 1000) {
                        HashMap<String, String> behaviorParams = new HashMap<>();
                        behaviorParams.put("cname", entity.cname);
                        behaviorParams.put("liveId", entity.liveId);
                        behaviorParams.put("from", "IM");
                        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "message2007TimeMoreThan20s", behaviorParams);
                        return;
                    } else {
                        HashMap<String, String> behaviorParams = new HashMap<>();
                        behaviorParams.put("cname", entity.cname);
                        behaviorParams.put("liveId", entity.liveId);
                        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "message2007FromSocket", behaviorParams);
                        // The window is stamped here, before the activity and seat checks, so a
                        // request that is later refused still blocks the next one for 2 s.
                        DataHandler.message2007Time = System.currentTimeMillis();
                        Activity topActivity = AppManager.getAppManager().getTopActivity();
                        // When the top activity is a live LiveActivity, checked by simple class
                        // name, the request is logged and refused instead of starting a second
                        // live session.
                        if (null != topActivity && !topActivity.isDestroyed() && !topActivity.isFinishing()
                                && topActivity.getClass().getSimpleName().equals("LiveActivity")) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("lastLiveUId", DataHandler.lastLiveUid);
                            params.put("nowUId", entity.uid);
                            params.put("lianmaiType", entity.lianmaiType);
                            params.put("cname", entity.cname);
                            params.put("liveId", entity.liveId);
                            params.put("from", "Socket");
                            PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_Get2007IsLiveActivity", params);
                            ServiceLocator.get(IArgoraService.class).refuseLink(entity.userId, entity.appId);
                        } else {
                            // Second guard on the instance field mlastTime, which is only stamped
                            // when a link actually starts, so refusals below do not reset it.
                            if (System.currentTimeMillis() - mlastTime < 2 * 1000) {
                                return;
                            } else {
                                if (ServiceLocator.get(RoomService.class).selfIsBossSeat()
                                        && !ServiceLocator.get(RoomService.class).isAnchorSeatUser(entity.uid)) {
//                                一直验证到此user身份的时候才能知道是否是主持人请求，如果自己是在麦上，而对方没有到这麦上来，则拦截此2007
                                    ServiceLocator.get(IArgoraService.class).refuseLink(entity.userId, entity.appId);
                                } else {
                                    // Stamped before startLiveFromLianMai so a repeat arriving
                                    // during startup is caught by the guard above.
                                    mlastTime = System.currentTimeMillis();
                                    // Keeps the full request as JSON in DataHandler; the same JSON
                                    // is also passed to startLiveFromLianMai together with the
                                    // "fromSocket" source tag.
                                    DataHandler.getDataFrom2007 = new Gson().toJson(entity);
                                    ServiceLocator.get(IArgoraService.class).startLiveFromLianMai(AppContextHolder.getContext(),
                                            entity.uid, entity.lianmaiType, new Gson().toJson(entity), "fromSocket", entity.cname, entity.liveId);
                                }
                            }
                        }
                    }
                }
            }
        }));
        // Handles AcceptedForLianM, logged as message2008, and forwards its connection details as
        // a LINKEVENT2008 event.
        receivers.put(AcceptedForLianM.class, get(new MessageListener<AcceptedForLianM>() {
            @Override
            public void onMessageReceived(AcceptedForLianM entity) {
                // Logging happens before the 3 s dedupe, so duplicates still appear in behavior
                // logs even though only the first one is posted.
                HashMap<String, String> behaviorParams = new HashMap<>();
                behaviorParams.put("data", new Gson().toJson(entity));
                PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "message2008FromSocket", behaviorParams);
                if (System.currentTimeMillis() - DataHandler.message2008Time < 3 * 1000) {
                    return;
                }
                DataHandler.message2008Time = System.currentTimeMillis();
                Activity topActivity = AppManager.getAppManager().getTopActivity();
                // This branch only records a log entry when the accept arrives while another
                // activity is on top; the event below is posted either way.
                if (null != topActivity && !topActivity.isDestroyed() && !topActivity.isFinishing() &&
                        !TextUtils.equals(topActivity.getClass().getSimpleName(), "LiveActivity")) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("lastLiveUId", DataHandler.lastLiveUid);
                    params.put("nowUId", String.valueOf(entity.getUid()));
                    params.put("liveId", entity.liveId);
                    params.put("cname", entity.getCname());
                    params.put("from", "fromSocket");
                    params.put("nowActivity", topActivity.getClass().getSimpleName());
                    PelvobexUserBehaviorManager.getInstance().onKVEvent("get2008IsNotAtLiveActivity", params);
                }

                // Numeric fields uid and age are converted with String.valueOf so the map stays
                // String to String; linkFreeTimeMills and otherUid are passed as they are.
                EventBusBaseData eventBusData = new EventBusBaseData();
                eventBusData.KEY = EventBusBaseData.LINKEVENT2008;
                eventBusData.map = new HashMap<>();
                eventBusData.map.put("channel", entity.getCname());
                eventBusData.map.put("liveId", entity.liveId);
                eventBusData.map.put("token", entity.getToken());
                eventBusData.map.put("appId", entity.getAppId());
                eventBusData.map.put("headImg", entity.getHeadImg());
                eventBusData.map.put("nickname", entity.getNickname());
                eventBusData.map.put("uid", String.valueOf(entity.getUid()));
                eventBusData.map.put("userId", entity.getUserId());
                eventBusData.map.put("age", String.valueOf(entity.getAge()));
                eventBusData.map.put("otherUid", entity.otherUid);
                eventBusData.map.put("linkFreeTimeMills", entity.linkFreeTimeMills);
                EventBus.getDefault().post(eventBusData);
            }
        }));
        // Handles RejectedForLianM, logged as message2006. It uses the same log, then 3 s dedupe,
        // then post order as the accept handler, with its own timestamp.
        receivers.put(RejectedForLianM.class, get(new MessageListener<RejectedForLianM>() {
            @Override
            public void onMessageReceived(RejectedForLianM entity) {
                HashMap<String, String> behaviorParams = new HashMap<>();
                behaviorParams.put("linkUserId", entity.getLinkUserId());
                behaviorParams.put("reason", String.valueOf(entity.getReason()));
                behaviorParams.put("cname", entity.cname);
                behaviorParams.put("liveId", entity.liveId);
                PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "message2006FromSocket", behaviorParams);
                if (System.currentTimeMillis() - DataHandler.message2006Time < 3 * 1000) {
                    return;
                }
                DataHandler.message2006Time = System.currentTimeMillis();
                EventBusBaseData eventBusData = new EventBusBaseData();
                eventBusData.KEY = EventBusBaseData.RejectedForLianM2006;
                eventBusData.map = new HashMap<>();
                eventBusData.map.put("linkUserId", entity.getLinkUserId());
                eventBusData.map.put("reason", String.valueOf(entity.getReason()));
                eventBusData.map.put("cname", entity.cname);
                eventBusData.map.put("liveId", entity.liveId);
                EventBus.getDefault().post(eventBusData);
            }
        }));
        // Posts anchorStatusUpdate only when both userId and status are non-empty; otherwise
        // nothing is posted or cached.
        receivers.put(AnchorStatus.class, get(new MessageListener<AnchorStatus>() {
            @Override
            public void onMessageReceived(AnchorStatus entity) {
                if (!TextUtils.isEmpty(entity.userId) && !TextUtils.isEmpty(entity.status)) {
                    EventBusBaseData eventBusData = new EventBusBaseData();
                    eventBusData.KEY = EventBusBaseData.anchorStatusUpdate;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("userId", entity.userId);
                    map.put("status", entity.status);
                    map.put("id", entity.id);
                    eventBusData.map = map;
                    EventBus.getDefault().post(eventBusData);
                    // The status cache is keyed by entity.id, not userId, so readers of
                    // anchorStateMap must look up by id; it is written after the post.
                    DataHandler.anchorStateMap.put(entity.id,entity.status);
                }

            }
        }));

        // Tracks which room an anchor is in; messages without a userId are ignored.
        receivers.put(AnchorInRoomStatus.class, get(new MessageListener<AnchorInRoomStatus>() {
            @Override
            public void onMessageReceived(AnchorInRoomStatus entity) {
                if (TextUtils.isEmpty(entity.userId)) return;
                EventBusBaseData eventBusData = new EventBusBaseData();
                eventBusData.KEY = EventBusBaseData.anchorInRoomStatusUpdate;
                HashMap<String, String> map = new HashMap<>();
                map.put("userId", entity.userId);
                map.put("uid", entity.uid);
                map.put("roomId", entity.roomId);
                map.put("type", entity.type);
                eventBusData.map = map;
                // An empty roomId means the anchor left, so the uid entry is removed; otherwise
                // the whole entity is stored under uid. The cache is updated before posting, so
                // subscribers already see the new state.
                if (TextUtils.isEmpty(entity.roomId)) {
                    DataHandler.anchorInRoomMap.remove(entity.uid);
                } else {
                    DataHandler.anchorInRoomMap.put(entity.uid,entity);
                }
                EventBus.getDefault().post(eventBusData);
            }
        }));

        // Forwards room type changes, including the password, only when a roomId is present.
        receivers.put(RoomTypeChangeBean.class, get(new MessageListener<RoomTypeChangeBean>() {
            @Override
            public void onMessageReceived(RoomTypeChangeBean entity) {
                if (TextUtils.isEmpty(entity.roomId)) return;

                EventBusBaseData eventBusData = new EventBusBaseData();
                eventBusData.KEY = EventBusBaseData.roomTypeChange;
                HashMap<String, String> map = new HashMap<>();
                map.put("roomId", entity.roomId);
                map.put("type", entity.type);
                map.put("password", entity.password);
                eventBusData.map = map;
                EventBus.getDefault().post(eventBusData);

            }
        }));
        // Posts message2019 only when both linkAppId and linkUserId are non-empty; the map is
        // filled first, but nothing is sent if either is missing.
        receivers.put(Message2019.class, get(new MessageListener<Message2019>() {
            @Override
            public void onMessageReceived(Message2019 entity) {
                EventBusBaseData eventBusData = new EventBusBaseData();
                eventBusData.KEY = EventBusBaseData.message2019;
                HashMap<String, String> map = new HashMap<>();
                if (!TextUtils.isEmpty(entity.linkAppId) && !TextUtils.isEmpty(entity.linkUserId)) {
                    map.put("linkAppId", entity.linkAppId);
                    map.put("linkUserId", entity.linkUserId);
                } else {
                    return;
                }
                eventBusData.map = map;
                EventBus.getDefault().post(eventBusData);

            }
        }));

        // Message2020 and Message2022 are flattened field by field into a string map by JsonUtil
        // and posted without filtering, so subscribers see whatever keys the POJO has.
        receivers.put(Message2020.class, get(new MessageListener<Message2020>() {
            @Override
            public void onMessageReceived(Message2020 entity) {
                HashMap<String, String> map = JsonUtil.getObjectToMap(entity);
                EventBusBaseData EventBusData = new EventBusBaseData();
                EventBusData.map = map;
                EventBusData.KEY = EventBusBaseData.message2020;
                EventBus.getDefault().post(EventBusData);

            }
        }));


        receivers.put(Message2022.class, get(new MessageListener<Message2022>() {
            @Override
            public void onMessageReceived(Message2022 entity) {

                HashMap<String, String> map = JsonUtil.getObjectToMap(entity);
                EventBusBaseData EventBusData = new EventBusBaseData();
                EventBusData.map = map;
                EventBusData.KEY = EventBusBaseData.message2022;
                EventBus.getDefault().post(EventBusData);

            }
        }));

        // Adds the received cards to the running totals in DataHandler, then posts
        // refreshFreeLinkState with no map so subscribers reread those totals.
        receivers.put(GetCardMessage.class, get(new MessageListener<GetCardMessage>() {
            @Override
            public void onMessageReceived(GetCardMessage entity) {
                int freeCardNumData = entity.linkCardNum;
                int mixCardNum = entity.mixCardNum;
                // Worked example: linkCardNum 2 and mixCardNum 3 give lastRechargeCardGet 5,
                // mixCardNum +3, freeCardNum +5 (both kinds) and linkCardNum +2.
                DataHandler.lastRechargeCardGet = freeCardNumData + mixCardNum;
                DataHandler.mixCardNum = DataHandler.mixCardNum + mixCardNum;
                DataHandler.freeCardNum = DataHandler.freeCardNum + freeCardNumData + mixCardNum;
                DataHandler.linkCardNum = DataHandler.linkCardNum + freeCardNumData;
                EventBusBaseData EventBusData = new EventBusBaseData();
                EventBusData.KEY = EventBusBaseData.refreshFreeLinkState;
                EventBus.getDefault().post(EventBusData);
            }
        }));
        // Syncs the stored user's gold with the balance pushed by the server and reports any
        // increase.
        receivers.put(AccountBalanceChanged.class, get(new MessageListener<AccountBalanceChanged>() {
            @Override
            public void onMessageReceived(AccountBalanceChanged data) {

                RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
                // Only a rise in gold is announced: stored 100 and pushed 150 post
                // AccountBalanceChanged with gold "50" and show the purchase dialog for 50. A
                // pushed 80 posts nothing here.
                if(data.getUserGod()-registerBean.userInfo.gold>0) {
                    int addGold = (int) (data.getUserGod()-registerBean.userInfo.gold);
                    EventBusBaseData EventBusData = new EventBusBaseData();
                    EventBusData.KEY = EventBusBaseData.AccountBalanceChanged;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("gold", addGold + "");
                    EventBusData.map = map;
                    EventBus.getDefault().post(EventBusData);
                    ServiceLocator.get(PelvobexService.class).showPurchaseSuccessDialog(addGold);
                }
                // The stored balance is overwritten and persisted whether it went up or down, so a
                // later message compares against this value.
                registerBean.userInfo.gold = data.getUserGod();
                PelvobexUserModel.insertUser(AppContextHolder.getContext(), registerBean);

                // getBeanChange is posted on every balance message, with or without an increase.
                EventBusBaseData EventBusData = new EventBusBaseData();
                EventBusData.KEY = EventBusBaseData.getBeanChange;
                EventBus.getDefault().post(EventBusData);

            }
        }));

        // Posts AccountBalanceInsufficient with an empty map; the message payload itself is not
        // forwarded.
        receivers.put(AccountBalanceInsufficient.class, get(new MessageListener<AccountBalanceInsufficient>() {
            @Override
            public void onMessageReceived(AccountBalanceInsufficient data) {
                EventBusBaseData EventBusData = new EventBusBaseData();
                EventBusData.KEY = EventBusBaseData.AccountBalanceInsufficient;
                EventBusData.map = new HashMap<>();
                EventBus.getDefault().post(EventBusData);
            }
        }));

        // Handles ExitChannelMessage, logged as message2005, and posts ExitChannelMessage2005 with
        // the channel name and liveId after its own 3 s dedupe.
        receivers.put(ExitChannelMessage.class, get(new MessageListener<ExitChannelMessage>() {
            @Override
            public void onMessageReceived(ExitChannelMessage entity) {
                HashMap<String, String> behaviorParams = new HashMap<>();
                behaviorParams.put("data", new Gson().toJson(entity));
                PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "message2005FromSocket", behaviorParams);
                if (System.currentTimeMillis() - DataHandler.message2005Time < 3 * 1000) {
                    return;
                }
                DataHandler.message2005Time = System.currentTimeMillis();
                EventBusBaseData eventBusData = new EventBusBaseData();
                eventBusData.KEY = EventBusBaseData.ExitChannelMessage2005;
                eventBusData.map = new HashMap<>();
                eventBusData.map.put("cname", entity.getCname());
                eventBusData.map.put("liveId", entity.liveId);
                EventBus.getDefault().post(eventBusData);
            }
        }));

        // Forwards gift effect details, renaming the getter fields to the map keys that
        // subscribers read.
        receivers.put(SpecialEffectGift.class, get(new MessageListener<SpecialEffectGift>() {
            @Override
            public void onMessageReceived(SpecialEffectGift entity) {
                EventBusBaseData eventBusData = new EventBusBaseData();
                eventBusData.KEY = EventBusBaseData.SpecialEffectGift;
                eventBusData.map = new HashMap<>();
                eventBusData.map.put("sendUserPic", entity.getSenderHeadImage());
                eventBusData.map.put("sendUserName", entity.getSenderNickName());
                eventBusData.map.put("dnickname", entity.getReceiverNickName());
                // The key is spelled "giftCuont" and must match that spelling on the subscriber
                // side.
                eventBusData.map.put("giftCuont", String.valueOf(entity.getGoodsNum()));
                eventBusData.map.put("giftId", String.valueOf(entity.getGoodsId()));
                eventBusData.map.put("sendUserId", entity.getSenderUserId());
                eventBusData.map.put("giftName", entity.getGoodsName());
                EventBus.getDefault().post(eventBusData);
            }
        }));
    }

    //聊天信息在 room时使用
    private void roomChatReceiver(){
        // Unlike the other handlers, this posts the ChatResMessage object itself on EventBus, so
        // subscribers take that type rather than EventBusBaseData. It is registered only when
        // roomChatReceiver runs.
        receivers.put(ChatResMessage.class, get(new MessageListener<ChatResMessage>() {
            @Override
            public void onMessageReceived(ChatResMessage chatResMessage) {
                LogUtil.loge(TAG, "SocketReceiver ChatResMessage222: " + chatResMessage.toString());
                EventBus.getDefault().post(chatResMessage);
            }
        }));

    }
    /**
     * Time of the last link actually started from a socket request; it is per instance, unlike the
     * static DataHandler timestamps.
     */
    public long mlastTime;

    /**
     * Registration happens here, so optReceiver returns results as soon as the object exists.
     */
    public SocketReceiver() {
        linkReceiver();
    }


    /**
     * Always reports this provider as usable.
     */
    @Override
    public boolean valid() {
        return true;
    }

    /**
     * Returns the listener list for the exact class given; HashMap.get yields null for a class
     * that was never registered, so callers must handle null.
     */
    @Override
    public List<MessageListener> optReceiver(Class clazz) {
        return receivers.get(clazz);
    }
}
