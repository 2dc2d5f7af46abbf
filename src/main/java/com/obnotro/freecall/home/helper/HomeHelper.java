/*
 * Handles home-screen actions: checking the user, reporting that the app was opened, matching the
 * user into a room, and the VIP promotion dialog. startIMRot checks the user with the server only
 * once per process, caches the result in the static DataHandler.isChenckUser and
 * DataHandler.isBlackUser fields, and passes only users who are not blocked on to
 * appeventOpenAppProcess. That method reports the open at most once per application start, because
 * it clears PelvobexProvider.hadApplicationStart before sending. findFriends requests a room and
 * enters it from the top activity. showLuckDialog shows nothing on its first call for an unpaid
 * user and picks one of two dialogs on later calls.
 */
package com.obnotro.freecall.home.helper;

import android.text.TextUtils;

import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.home.PelvobexProvider;
import com.obnotro.freecall.home.dialog.LuckBuyVipDialog;
import com.obnotro.freecall.home.dialog.LuckBuyVipDialog2;
import com.obnotro.freecall.home.home.data.FindFriendsAo;
import com.obnotro.freecall.home.home.data.UserCheckBean;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.freecall.home.mine.data.PelvobexAppEventInformAo;
import com.obnotro.freecall.home.mine.data.UserProxy;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.HashMap;
import java.util.Map;

public class HomeHelper {

    /**
     * Users whose outRole is 1 never report the event; everyone else needs both the start flag and
     * a paySwitch of 1.
     */
    private static void appeventOpenAppProcess(){
        if (PelvobexUserModel.getUser(AppContextHolder.getContext()).outRole == 1){
            return;
        }
        if(PelvobexProvider.hadApplicationStart){
            // The flag is cleared before the audit-switch request, so a failed request is not
            // retried during the same application start.
            PelvobexProvider.hadApplicationStart = false;
            ServiceLocator.get(IPayService.class).versionAuditSwitch(new RetrofitCallback<Map<String, Integer>>() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    super.onError(errorCode, errorMessage);
                }

                @Override
                public void onSuccess(Map<String, Integer> stringIntegerMap) {
                    // The event is sent only when the server returns paySwitch 1, and the inform
                    // call's result is ignored.
                    if (stringIntegerMap != null && stringIntegerMap.get("paySwitch") == 1) {
                        PelvobexAppEventInformAo param = new PelvobexAppEventInformAo();
                        param.userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;
                        param.event = "user_open_app_process";
                        UserProxy.appEventInform(param, new RetrofitCallback<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 找到好友
     */
    public static void findFriends(BaseActivity baseActivity,String type) {
        // The loading indicator opened here is closed again in the success, error and finish
        // callbacks.
        baseActivity.showWaitLoading();
        FindFriendsAo param = new FindFriendsAo();
        param.userId = PelvobexUserModel.getUserId();
        param.uid = PelvobexUserModel.getUId();
        param.roomType = 1;
        HomeModel.findFriends(param, new RetrofitCallback<RoomBean>() {
            @Override
            public void onSuccess(RoomBean roomBean) {
                if (roomBean != null){
                    HashMap<String,String> map = new HashMap<>();
                    map.put("clickType",type);
                    // Logs the caller's click type together with the returned room's type, for
                    // example type "home" and room type 2 give {clickType=home, roomType=2}.
                    map.put("roomType",roomBean.type+"");
                    PelvobexUserBehaviorManager.getInstance().onKVEvent("FindFriendsClick",map);
                    // The room is entered from the current top activity rather than baseActivity,
                    // and needPassword 1 becomes true.
                    ServiceLocator.get(RoomService.class).enterRoom(AppManager.getAppManager().getTopActivity(),roomBean.roomId,1,roomBean.needPassword == 1);
                }
                baseActivity.disMissWaitLoading();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                ToastUtils.showTextToast(errorMessage);
                baseActivity.disMissWaitLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                baseActivity.disMissWaitLoading();
            }
        });

    }

    public static void showLuckDialog() {
        if(!PelvobexUserModel.hadPay()){
            // On the first call for an unpaid user the flag is still false, so it is set to true
            // and no dialog appears; dialogs appear from the second call on.
            boolean isShow = (boolean) KeyValueStore.getBoolean(AppContextHolder.getContext(), MMKVConfigKey.VipActivityShowDialog,false);
            if(!isShow){
                KeyValueStore.putBoolean(AppContextHolder.getContext(),MMKVConfigKey.VipActivityShowDialog,true);
                return;
            }
            String clickNum = KeyValueStore.getString(AppContextHolder.getContext(),MMKVConfigKey.clickBaoNum,"");
            // An empty stored clickBaoNum value selects LuckBuyVipDialog, and any other value
            // selects LuckBuyVipDialog2.
            if(TextUtils.isEmpty(clickNum)){
                LuckBuyVipDialog luckBuyVipDialog = new LuckBuyVipDialog(AppManager.getAppManager().getTopActivity());
                luckBuyVipDialog.show();
            }else{
                LuckBuyVipDialog2 luckBuyVipDialog2 = new LuckBuyVipDialog2(AppManager.getAppManager().getTopActivity());
                luckBuyVipDialog2.show();
            }
        }

    }

    public static void startIMRot() {
        // An empty check marker means this process has not yet received a check response; after
        // any success it is "ok", and later calls use the cached isBlackUser instead of asking
        // again.
        if(TextUtils.isEmpty(DataHandler.isChenckUser)){
            UserBaseAo userBaseAo = new UserBaseAo();
            userBaseAo.userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;
            userBaseAo.device = String.valueOf(KeyValueStore.getString(AppContextHolder.getContext(),"device_id",""));
            HomeModel.userCheck(userBaseAo, new RetrofitCallback<UserCheckBean>() {
                @Override
                public void onSuccess(UserCheckBean o) {
                    DataHandler.isChenckUser = "ok";
                    // A null response body is treated as a blocked user.
                    if(o == null){
                        PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_IsBlackUser",null);
                        DataHandler.isBlackUser = true;
                        return;
                    }else{
                        // A user is blocked when white is false.
                        DataHandler.isBlackUser = !o.white;
                        if(DataHandler.isBlackUser){
                            PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_IsBlackUser",null);
                            return;
                        }else{
                            PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_NotIsBlackUser",null);
                        }
                    }

                    // Only users who are not blocked get this far.
                    appeventOpenAppProcess();
                }
            });
        }else{
            if(DataHandler.isBlackUser){
                return;
            }
            appeventOpenAppProcess();
        }
    }
}
