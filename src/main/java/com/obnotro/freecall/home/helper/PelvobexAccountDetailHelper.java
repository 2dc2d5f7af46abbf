/*
 * Refreshes the locally stored account from the server. Both getAccountGold variants fetch the
 * account detail, write gold and vipStatus into the stored user, store the detail itself, and then
 * chain getUserChargeTimes, which stores the recharge count. The boolean variant posts a
 * PayFinishEvent on EventBus; when isVip is true it also marks the event as vip and inserts a VIP
 * IM message with the expiry. The listener variant calls the listener instead. Nothing is
 * requested unless a user and user info are stored, and the callbacks read the stored user again
 * before writing.
 */
package com.obnotro.freecall.home.helper;

import app.core.membership.PayFinishEvent;
import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.obnotro.freecall.common.user.AccountAo;
import com.obnotro.freecall.common.user.AccountDetail;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.home.home.data.QueryRechargeAo;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.freecall.home.purchase.data.PurchaseProxy;
import com.obnotro.service.rongim.IRongIMService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

public class PelvobexAccountDetailHelper {

    public static void getAccountGold(boolean isVip){
        if (PelvobexUserModel.getUser(AppContextHolder.getContext()) != null && PelvobexUserModel.getUserInfo() != null) {
            AccountAo param = new AccountAo();
            param.userId = PelvobexUserModel.getUserId();
            PurchaseProxy.getAccountDetail(param, new RetrofitCallback<AccountDetail>() {
                @Override
                public void onSuccess(AccountDetail o) {
                    if (o != null) {
                        // The user is read again here instead of being captured before the
                        // request, so the write goes to whatever is stored when the response
                        // arrives.
                        RegisterBean userInfoBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
                        // The user may have signed out while the request was on its way.
                        if (userInfoBean == null) return;
                        userInfoBean.userInfo.gold = o.gold;
                        userInfoBean.userInfo.vipStatus = o.vipStatus;
                        // The user is saved before the event is posted, so event subscribers that
                        // read the user see the new gold and VIP status.
                        PelvobexUserModel.insertUser(AppContextHolder.getContext(), userInfoBean);
                        PelvobexUserModel.insertAccountDetail(AppContextHolder.getContext(), o);
                        PayFinishEvent event = new PayFinishEvent();
                        if (isVip){
                            event.vip = true;
                            ServiceLocator.get(IRongIMService.class).inserVipMessage(o.vipExpire);
                        }
                        EventBus.getDefault().post(event);
                        // The recharge count is refreshed only after a non-null detail was
                        // applied.
                        getUserChargeTimes();
                    }
                }
            });
        }

    }


    public static void getUserChargeTimes(){
        QueryRechargeAo queryRechargeAo = new QueryRechargeAo();
        queryRechargeAo.userId = PelvobexUserModel.getUserId();
        // orderType is always 0 for this query.
        queryRechargeAo.orderType =0;
        HomeModel.getUserChargeTimes(queryRechargeAo, new RetrofitCallback<Integer>() {
            @Override
            public void onSuccess(Integer o) {
                RegisterBean userInfoBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
                if (userInfoBean == null) return;
                // Stores the server's count on the user as rechargeTime, then saves the whole
                // user.
                userInfoBean.userInfo.rechargeTime = o;
                PelvobexUserModel.insertUser(AppContextHolder.getContext(), userInfoBean);
            }
        });
    }

    /**
     * Same flow as the boolean variant, but it calls the listener instead of posting an event; a
     * null listener is allowed.
     */
    public static void getAccountGold(OnSuccessListener listener) {
        if (PelvobexUserModel.getUser(AppContextHolder.getContext()) != null && PelvobexUserModel.getUserInfo() != null) {
            AccountAo param = new AccountAo();
            param.userId = PelvobexUserModel.getUserId();
            PurchaseProxy.getAccountDetail(param, new RetrofitCallback<AccountDetail>() {
                @Override
                public void onSuccess(AccountDetail o) {
                    if (o != null) {
                        RegisterBean userInfoBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
                        // The user may have signed out while the request was on its way.
                        if (userInfoBean == null) return;
                        userInfoBean.userInfo.gold = o.gold;
                        userInfoBean.userInfo.vipStatus = o.vipStatus;
                        PelvobexUserModel.insertUser(AppContextHolder.getContext(), userInfoBean);
                        PelvobexUserModel.insertAccountDetail(AppContextHolder.getContext(), o);
                        if (listener != null){
                            listener.onSuccess();
                        }
                    }
                    // This call sits outside the null check, so the recharge count is requested
                    // even when the detail is null.
                    getUserChargeTimes();
                }
            });
        }

    }

    public interface OnSuccessListener {
        void onSuccess();
    }

}
