/*
 * Reacts to a payment-success message. getData hands the payload to sendPayBehavior, which parses
 * it into a PayBean and then calls logSubscribeEvent. logSubscribeEvent logs purchase analytics,
 * then branches on VIP purchase versus diamond top-up. Each branch refreshes account details and
 * posts RobotStateUpDate on the default EventBus; the VIP branch also schedules main-thread work.
 * The static PayRobotInfo fields are read into a VIP event and then cleared.
 */
package io.rong.imkit.unuiprovider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.service.ServiceLocator;
import app.core.pay.PayRobotInfo;
import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;

import io.rong.imkit.bean.PayBean;
import io.rong.imkit.custommessage.IMPayMessage;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 收到支付成功信令
 */
public class IMPayMessageProvider extends UnUIProvider<IMPayMessage> {

    /**
     * Bound to the main looper, so every delayed runnable below runs on the UI thread. All
     * callbacks this instance schedules share it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    private void sendPayBehavior(IMPayMessage messageContent) {
        PayBean bean = JsonUtil.parseDataC(messageContent.getExtra(), PayBean.class);
        // A failed parse logs IMPayMessageError with the raw extra, or a placeholder when the
        // extra is null. It then stops before any analytics or state change.
        if (bean == null) {
            HashMap<String, String> map = new HashMap<>();
            if (messageContent.getExtra() == null) {
                map.put("data", "data is null");
            } else {
                map.put("data", messageContent.getExtra());
            }
            PelvobexUserBehaviorManager.getInstance().onKVEvent("IMPayMessageError", map);
            return;
        }

        logSubscribeEvent(bean);
    }

    public void logSubscribeEvent(final PayBean payBean) {

        String orderId = payBean.orderId;
        String currency = payBean.currency;
        String configProductId = payBean.configProductId;
        // The per-product flag is set to true only when its key already exists. An absent key
        // stays absent.
        if (KeyValueStore.contains(AppContextHolder.getContext(), MMKVConfigKey.hasBuyThisRechargePackage + configProductId)) {
            KeyValueStore.putBoolean(AppContextHolder.getContext(), MMKVConfigKey.hasBuyThisRechargePackage + configProductId, true);
        }
        double amount = payBean.amount;
        Bundle parameters = new Bundle();
        // An empty currency, or the literal text "null", falls back to "INR" for every event
        // below.
        if (TextUtils.isEmpty(currency) || "null".equals(currency)) {
            currency = "INR";
        }
        parameters.putString("fb_order_id", orderId);
        parameters.putString("fb_currency", currency);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "fb_mobile_purchase", amount, parameters);

        HashMap<String, String> paramsPelvobex = new HashMap<>();
        paramsPelvobex.put("currency", currency);
        paramsPelvobex.put("price", String.valueOf(amount));
        paramsPelvobex.put("orderId", orderId);
        // In the VIP branch, a user whom the user model does not yet report as VIP gets three
        // changes: showHomeTab is reset, the purchase time is stored, and two delayed posts are
        // scheduled. The account refresh is requested only after this check.
        if (payBean.isVip()) {
            //处理用户充值逻辑
            if (!PelvobexUserModel.isVip()) {
                //之前不是会员，现在变成会员
                KeyValueStore.putInt(AppContextHolder.getContext(), MMKVConfigKey.showHomeTab, 0);
                KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.buyVipTime, String.valueOf(System.currentTimeMillis()));

                // Two posts are chained: one 95000 ms after payment, then a second one 124000 ms
                // after the first. The second therefore fires about 219000 ms after payment.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBusBaseData eventBusBaseData = new EventBusBaseData();
                        eventBusBaseData.KEY = EventBusBaseData.RobotStateUpDate;
                        EventBus.getDefault().post(eventBusBaseData);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                                eventBusBaseData.KEY = EventBusBaseData.RobotStateUpDate;
                                EventBus.getDefault().post(eventBusBaseData);
                            }
                        }, 124000);
                    }
                }, 95000);
            }

            //更新个人信息
            ServiceLocator.get(PelvobexService.class).getAccountDetial(true);

            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_pay_vip_success", paramsPelvobex);

            HashMap<String, String> paramsPelvobexFrom = new HashMap<>();
            paramsPelvobexFrom.put("currency", currency);
            paramsPelvobexFrom.put("price", String.valueOf(amount));
            paramsPelvobexFrom.put("orderId", orderId);
            // Each PayRobotInfo field is added only when it is non-empty, so the event carries
            // just the context fields that are set.
            if (!TextUtils.isEmpty(PayRobotInfo.payFrom)) {
                paramsPelvobexFrom.put("payFrom", PayRobotInfo.payFrom);
            }

            if (!TextUtils.isEmpty(PayRobotInfo.robotNickName)) {
                paramsPelvobexFrom.put("robotNickName", PayRobotInfo.robotNickName);
            }

            if (!TextUtils.isEmpty(PayRobotInfo.robotUid)) {
                paramsPelvobexFrom.put("robotUid", PayRobotInfo.robotUid);
            }

            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_pay_vip_success_hadUserInfo", paramsPelvobexFrom);

            // The VIP dialog is shown 2000 ms later. It is skipped if the top activity is not
            // usable, and any exception while building or showing it is swallowed.
            // payBean.presents is read through the final parameter.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (AppManager.getAppManager().topActivityIsNotOk()){
                            return;
                        }
                        ServiceLocator.get(PelvobexService.class).getBeVipAndFreeCardDialog(payBean.presents).show();
                    } catch (Exception e) {

                    }
                }
            }, 2000);

            // These fields are cleared right after the event is built, so a later payment does not
            // carry over this context.
            PayRobotInfo.robotNickName = "";
            PayRobotInfo.robotUid = "";
            PayRobotInfo.payFrom = "";
        } else {
            //充值钻石
            EventBusBaseData eventBusBaseData = new EventBusBaseData();
            // The diamond top-up branch does one immediate RobotStateUpDate post and an account
            // refresh with false, with no delays.
            eventBusBaseData.KEY = EventBusBaseData.RobotStateUpDate;
            EventBus.getDefault().post(eventBusBaseData);
            //更新个人信息
            ServiceLocator.get(PelvobexService.class).getAccountDetial(false);

            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_pay_diamond_success", paramsPelvobex);
        }

        //支付成功
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "MetU_all_pay", paramsPelvobex);
    }

    @Override
    public void getData(IMPayMessage messageContent) {
        // The payload comes from message.getContent(), cast to IMPayMessage, not from the
        // messageContent argument.
        sendPayBehavior((IMPayMessage) message.getContent());
    }
}
