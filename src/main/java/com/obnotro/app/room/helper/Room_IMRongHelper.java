/*
 * Connects the IM service with a token cached in local storage, or first obtains a token from the
 * server when none is cached. registerIm builds a request from the stored user. Only a successful
 * reply carrying a non-empty token is cached, connected and followed by the unread-count observer,
 * so the next connectRongIm takes the cached path. The service is looked up through ServiceLocator
 * on every call.
 */
package com.obnotro.app.room.helper;

import android.text.TextUtils;

import app.service.ServiceLocator;
import app.service.keys.RongKeys;
import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.obnotro.app.room.home.model.Room_HomeModel;
import com.obnotro.app.room.room.data.Ao.IMUserAo;
import com.obnotro.freecall.home.network.data.IMUserTokenBean;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.service.rongim.IRongIMService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

public class Room_IMRongHelper {


    public static void connectRongIm(){
        String rongIMToken=KeyValueStore.getString(AppContextHolder.getContext(),RongKeys.IM_TOKEN,"");
        // An empty or missing token triggers registration, so the connection happens later in the
        // callback rather than during this call.
        if(TextUtils.isEmpty(rongIMToken)){
            registerIm();
        }else {
            ServiceLocator.getService(IRongIMService.class).connection(rongIMToken);
            ServiceLocator.getService(IRongIMService.class).addUnReadMessageCountChangedObserver();

        }
    }

    public static void clear(){
        ServiceLocator.getService(IRongIMService.class).clear();
    }

    public static void registerIm(){
        RegisterBean registerBean= PelvobexUserModel.getUser(AppContextHolder.getContext());
        IMUserAo ao = new IMUserAo();
        // Returns silently when there is no stored user, profile or session token, so nothing
        // connects and nothing is cached.
        if(registerBean==null || registerBean.userInfo==null || registerBean.token==null){
            return;
        }
        UserInfoBean userInfo = registerBean.userInfo;
        ao.headImg=userInfo.headImg;
        ao.token=registerBean.token;
        ao.userId=userInfo.userId;
        ao.nickName=userInfo.nickname;
        Room_HomeModel.addImUser(ao, new RetrofitCallback<IMUserTokenBean>() {
            @Override
            public void onSuccess(IMUserTokenBean imUserTokenBean) {
                // A null reply or empty token is ignored, leaving the cache empty so the next
                // connect attempt registers again.
                if(imUserTokenBean!=null && !TextUtils.isEmpty(imUserTokenBean.imToken)){
                    KeyValueStore.putString(AppContextHolder.getContext(), RongKeys.IM_TOKEN,imUserTokenBean.imToken);
                    ServiceLocator.getService(IRongIMService.class).connection(imUserTokenBean.imToken);
                    ServiceLocator.getService(IRongIMService.class).addUnReadMessageCountChangedObserver();
                }
            }
        });

    }
}
