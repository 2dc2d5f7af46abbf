/*
 * Connects the current user to Rong IM. When a token is cached under RongKeys.IM_TOKEN, it
 * connects with that token straight away. Otherwise it registers the stored user through
 * NetworkProxy.addImUser, caches the returned token, and then connects. Both paths register the
 * unread-count observer after connecting.
 */
package com.obnotro.freecall.home.helper;

import android.text.TextUtils;

import app.service.keys.RongKeys;
import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.home.network.NetworkProxy;
import io.rong.imkit.bean.IMUserAo;
import com.obnotro.freecall.home.network.data.IMUserTokenBean;
import com.obnotro.service.rongim.IRongIMService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

public class PelvobexIMRongHelper {
    /**
     * 连接融云
     */
    public static void connectRongIm() {
        RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
        String token = KeyValueStore.getString(AppContextHolder.getContext(), RongKeys.IM_TOKEN, "");
        // With no cached token, the token has to be obtained first, and this needs a stored user
        // with user info; without them nothing happens.
        if (TextUtils.isEmpty(token)) {
            IMUserAo ao = new IMUserAo();
            if (registerBean != null) {
                UserInfoBean userInfo = registerBean.userInfo;
                if (userInfo != null) {
                    ao.headImg = userInfo.headImg;
                    ao.token = registerBean.token;
                    ao.userId = userInfo.userId;
                    ao.nickName = userInfo.nickname;
                    NetworkProxy.addImUser(ao, new RetrofitCallback<IMUserTokenBean>() {
                        @Override
                        public void onSuccess(IMUserTokenBean o) {
                            // A null response or an empty imToken leaves nothing cached and
                            // nothing connected, so the next call tries to register again.
                            if (o != null && !TextUtils.isEmpty(o.imToken)) {
                                KeyValueStore.putString(AppContextHolder.getContext(), RongKeys.IM_TOKEN, o.imToken);
                                ServiceLocator.get(IRongIMService.class).connection(o.imToken);
                                ServiceLocator.get(IRongIMService.class).addUnReadMessageCountChangedObserver();
                            }
                        }
                    });
                }
            }
        } else {
            // The cached token is used as it is, with no new request to the server.
            ServiceLocator.get(IRongIMService.class).connection(token);
            ServiceLocator.get(IRongIMService.class).addUnReadMessageCountChangedObserver();
        }
    }
}
