/*
 * Bridge that a WebView page calls from JavaScript. Each @JavascriptInterface method lets the page
 * close its screen, open profile, purchase, chat or room screens, show the diamond dialog, or
 * report payment steps. Android delivers these calls on a WebView background thread, so most of
 * the methods post their work to the UI thread through ThreadUtils.runOnUiThread before touching
 * activities or services. The instance holds the WebView and an activity. Some methods get their
 * activity by casting the WebView's context, while others use the stored one. The private dockpay
 * and sendBehavior helpers parse payment query strings and send analytics events.
 */
package com.obnotro.freecall.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import app.service.ServiceLocator;
import core.module.base.report.SourceNameUtils;
import app.context.AppContextHolder;

import com.obnotro.app.room.room.RoomData;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.freecall.common.bean.OpenGiftPopEvent;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.home.helper.PelvobexBranchStandardEventHelper;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.rongim.IRongIMService;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileJsInterface {
    /**
     * Supplies the context for close, goPurchaseActivity, handleJumpRoom, handleSendMessage,
     * handleRechargeDetail and the analytics calls. The casts to Activity in those methods need
     * the WebView to have been created with an activity context.
     */
    private WebView webView;
    /**
     * Used by goPersonalActivity and openRoomGift, and as the toast context when a room lookup
     * fails.
     */
    private Activity mActivity;

    public MobileJsInterface(WebView webView, Activity activity) {
        this.webView = webView;
        mActivity = activity;
    }

    /**
     * Splits the string on "&" and, for each piece that contains a key name, takes the text after
     * the first "=". Matching is by substring and the last matching piece wins. For example,
     * "processAmount=9.99&processCurrency=USD&orderType=1&transStatus=success&transNo=T1" gives
     * price "9.99", currency "USD", orderType "1", transStatus "success" and orderId "T1".
     */
    private void dockpay(String dockPayUrl) {
        String currency = "";
        String price = "";
        String orderId = "";
        String orderType = "";
        String transStatus = "";
        if (!TextUtils.isEmpty(dockPayUrl)) {
            String[] strArr = dockPayUrl.split("&");

            for (int i = 0; i < strArr.length; i++) {
                String[] split3;
                if (strArr[i].contains("processAmount")) {
                    split3 = strArr[i].split("=");
                    if (split3.length > 1) {
                        price = split3[1];
                    }
                }

                if (strArr[i].contains("processCurrency")) {
                    split3 = strArr[i].split("=");
                    if (split3.length > 1) {
                        currency = split3[1];
                    }
                }

                if (strArr[i].contains("orderType")) {
                    split3 = strArr[i].split("=");
                    if (split3.length > 1) {
                        orderType = split3[1];
                    }
                }

                if (strArr[i].contains("transStatus")) {
                    split3 = strArr[i].split("=");
                    if (split3.length > 1) {
                        transStatus = split3[1];
                    }
                }

                if (strArr[i].contains("transNo")) {
                    split3 = strArr[i].split("=");
                    if (split3.length > 1) {
                        orderId = split3[1];
                    }
                }

                if (strArr[i].contains("payFrom")) {
                    split3 = strArr[i].split("=");
                    if (split3.length > 1) {
                        String payFrom = split3[1];
                    }
                }

                if (strArr[i].contains("anchorNickName")) {
                    split3 = strArr[i].split("=");
                    if (split3.length > 1) {
                        String anchorNickName = split3[1];
                    }
                }

                if (strArr[i].contains("payProductId")) {
                    split3 = strArr[i].split("=");
                    if (split3.length > 1) {
                        String productid = split3[1];
                    }
                }

                if (strArr[i].contains("amount")) {
                    split3 = strArr[i].split("=");
                    if (split3.length > 1) {
                        String amount = split3[1];
                    }
                }

            }

        }
        Logger.i("yang", "dockPayUrl: currency:" + currency + "--price:" + price + "--orderType:" + orderType);
        // Both branches act the same way. Only a transStatus of exactly "success" reports the
        // purchase, and price is parsed as a double for both the subscribe event and the standard
        // purchase helper.
        if ("1".equals(orderType)) {
            //普通vip
            if ("success".equals(transStatus)) {
                logSubscribeEvent(orderId, currency, Double.valueOf(price));
                PelvobexBranchStandardEventHelper.standPurchase(Double.valueOf(price), currency);
            }
        } else {
            if ("success".equals(transStatus)) {
                logSubscribeEvent(orderId, currency, Double.valueOf(price));
                PelvobexBranchStandardEventHelper.standPurchase(Double.valueOf(price), currency);
            }
        }
    }

    /**
     * 上报支付结果行为
     */
    private void sendBehavior(String productid, String status, String orderType, String payFrom, String anchorUserId, String anchorNickName) {
        // payFrom must be a decimal integer string, because Integer.parseInt converts it before
        // the source-name lookup and a bad value throws NumberFormatException.
        HashMap<String, String> map = new HashMap();
        map.put("product_id", productid);
        map.put("payment_method", "ptm");
        map.put("from", SourceNameUtils.getSourceName(Integer.parseInt(payFrom)));
        map.put("anchor_id", String.valueOf(anchorUserId));
        map.put("anchorname", String.valueOf(anchorNickName));
        String event;
        // An orderType of "1" selects the members events and, on success, sets the VIP flag. Any
        // other value, null included, selects the diamonds events.
        if ("1".equals(orderType)) {
            event = "";
            if ("success".equals(status)) {
                event = "Pelvobex_members_pay_success";
            } else {
                event = "Pelvobex_members_pay_failed";
            }

            if ("success".equals(status)) {
                // Sets vipStatus to 1 on the user object returned by getUser for the application
                // context.
                PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.vipStatus = 1;

                // The currency and amount passed here are fixed values, not taken from the
                // method's arguments.
                logSubscribeEvent(productid, "INR", 199);
            }
        } else {
            event = "";
            if ("success".equals(status)) {
                event = "Pelvobex_Diamonds_pay_success";
            } else {
                event = "Pelvobex_Diamonds_pay_failed";
            }

            if ("success".equals(status)) {
                logSubscribeEvent(productid, "INR", 350);
            }
        }
        // The same map is sent twice. orderType and status are added only after the first event,
        // so only "Pelvobex_pay_dockyFinish" carries them.
        PelvobexUserBehaviorManager.getInstance().onKVEvent(webView.getContext(), event, map);
        map.put("orderType", String.valueOf(orderType));
        map.put("status", String.valueOf(status));
        PelvobexUserBehaviorManager.getInstance().onKVEvent(webView.getContext(), "Pelvobex_pay_dockyFinish", map);
    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    public void close() throws IllegalArgumentException, IllegalStateException {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = webView.getContext();
                // This finishes whichever activity hosts the WebView, which need not be mActivity.
                Activity activity = (Activity) context;
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * 充值跳转链接回调
     *
     * @param url
     */
    @JavascriptInterface
    public void dockPayUrl(String url) {
        Logger.i("yang", "dockPayUrl: " + url);
    }

    /**
     * 充值完成回调
     */
    @JavascriptInterface
    public void dokyPayFinish(String productid, String status, String orderType, String payFrom, String anchorUserId, String anchorNickName) {
        Logger.i("yang", "dokyPayFinish:" +
                "status: " + status + "==productid:" + productid + "==orderType:" + orderType + "==payFrom:" + payFrom + "==anchorid:" + anchorUserId + "==name" + anchorNickName);
    }


    /**
     * 打开个人信息
     *
     * @param userId 用户id
     */
    @JavascriptInterface
    public void goPersonalActivity(String userId, String appId) throws IllegalArgumentException, IllegalStateException {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // userId and appId are passed on as given, together with the source tag "H5".
                ActivityMgr.startPersonalPage(mActivity, userId,
                        false, appId, "H5");
            }
        });
    }

    /**
     * 打开充值页面
     */
    @JavascriptInterface
    public void goPurchaseActivity() throws IllegalArgumentException, IllegalStateException {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = (Activity) webView.getContext();
                ActivityMgr.startPurchaseActivity(activity, "11", 0);
            }
        });
    }

    /**
     * 发送跳转好友列表事件
     */
    @JavascriptInterface
    public void gofriendsList() throws IllegalArgumentException, IllegalStateException {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBusBaseData data = new EventBusBaseData();
                // Only the key is set, so subscribers on the default EventBus must act on the key
                // alone.
                data.KEY = EventBusBaseData.goFriendList;
                EventBus.getDefault().post(data);
            }
        });
    }

    /**
     * 跳转房间页面
     */
    @JavascriptInterface
    public void handleJumpRoom(final String data) throws IllegalArgumentException, IllegalStateException {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.logMethodLastLvel(data);
                Context context = webView.getContext();
                Activity activity = (Activity) context;
                // Expects JSON such as {"roomId":"42","isNeedPassword":"1"}, and nothing happens
                // unless both keys are present. On Android, getString turns a number into its
                // string form, so "1" and 1 both ask for a password and any other value does not.
                // Malformed JSON is logged and ignored.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        boolean hasRoomId = jsonObject.has("roomId");
                        boolean hasPassword = jsonObject.has("isNeedPassword");
                        if (hasRoomId && hasPassword) {
                            String roomId = jsonObject.getString("roomId");
                            String needPassword = jsonObject.getString("isNeedPassword");
                            ServiceLocator.getService(RoomService.class).enterRoom(activity, roomId, 1,
                                    TextUtils.equals("1", needPassword));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 打开充值详情
     */
    @JavascriptInterface
    public void handleRechargeDetail() throws IllegalArgumentException, IllegalStateException {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.getService(PelvobexService.class).getDiamondDialog(webView.getContext(), null).show();
            }
        });
    }


    /**
     * 打开私信会话
     */
    @JavascriptInterface
    public void handleSendMessage(final String data) throws IllegalArgumentException, IllegalStateException {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.logMethodLastLvel(data);
                Context context = webView.getContext();
                Activity activity = (Activity) context;
                // All three keys are required. getString throws JSONException for a missing key,
                // so the user info is not set and no conversation starts.
                if (!TextUtils.isEmpty(data)) {
                    // {"uid":xxx,"nickname":xxx,"headImg":xxx}
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String uid = jsonObject.getString("uid");
                        String nickname = jsonObject.getString("nickname");
                        String headImg = jsonObject.getString("headImg");
                        // The user info for uid is set first and the conversation opened second,
                        // both on the UI thread.
                        ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(uid,
                                nickname, headImg);
                        ServiceLocator.getService(IRongIMService.class).startConversation(activity,
                                uid, nickname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 打开个人房间
     */
    @JavascriptInterface
    public void handleToMineRoom() throws IllegalArgumentException, IllegalStateException {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.getService(RoomService.class).createOrEnterRoom();
            }
        });
    }

    /**
     * h5打开礼物弹窗
     *
     * @param params
     */
    @JavascriptInterface
    public void openRoomGift(String params) {
        // Unlike most bridge methods, this runs on the calling thread. An empty params string
        // stops it, even when a room is already held.
        if (TextUtils.isEmpty(params)) {
            return;
        }
        RoomData data = RoomManager.getInstance().getRoomData();
        // When the room manager already holds a room with a non-empty roomId, that room is entered
        // again and the roomId in params is ignored.
        if (data != null && data.getRoomBean() != null && !TextUtils.isEmpty(data.getRoomBean().roomId)) {
            RoomManager.getInstance().enterRoom(mActivity, data.getRoomBean());
            // Posted sticky, so a subscriber that registers after this post still receives the
            // event. The value 1 marks the current-room path and 2 marks the lookup path.
            EventBus.getDefault().postSticky(new OpenGiftPopEvent(1));
        } else {
            try {
                JSONObject jsonObject = new JSONObject(params);
                String roomId = jsonObject.optString("roomId");
                // A missing roomId gives an empty string through optString, so nothing is queried.
                if (TextUtils.isEmpty(roomId)) {
                    return;
                }
                // 获取房间信息并进入房间
                RoomAo ao = new RoomAo();
                ao.roomId = roomId;
                // The room is looked up by id, and it is entered only when the callback returns a
                // non-null RoomBean.
                RoomModel.getInstance().queryRoomInfo(ao, new RetrofitCallback<RoomBean>() {

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // Shows the message from the failed lookup as a short toast.
                        Toast.makeText(mActivity,msg,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(RoomBean roomBean) {
                        if (roomBean != null) {
                            RoomManager
                                    .getInstance()
                                    .enterRoom(
                                            mActivity,
                                            "",
                                            roomBean.roomId,
                                            roomBean.streamType.intValue(),
                                            (roomBean.needPassword == 1),
                                            null
                                    );
                            EventBus.getDefault().postSticky(new OpenGiftPopEvent(2));
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void logSubscribeEvent(String orderId, String currency, double price) {
    }
}
