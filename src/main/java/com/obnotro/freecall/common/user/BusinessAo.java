/*
 * Builds a request envelope: the constructor fills a UserAuthAo and a private BaseParams from the
 * app id and key, the stored logged-in user, the device locale and values held in the key-value
 * stores. The caller then sets the generic business payload. Each new instance reads these sources
 * at the moment it is built.
 */
package com.obnotro.freecall.common.user;

import android.os.Build;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;
import app.fileutil.SimpleStore;

import java.io.Serializable;
import java.util.Locale;

public class BusinessAo<T> implements Serializable
{

    public UserAuthAo userAuth;

    public BusinessAo()
    {
        userAuth = new UserAuthAo();
        userAuth.appId =  AppInfo.getAppId();


        // With no stored user or no userInfo, token and userId stay null while the other fields
        // are still filled.
        RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
        if (registerBean != null && registerBean.userInfo != null)
        {
            userAuth.token = registerBean.token;
            userAuth.userId = registerBean.userInfo.userId;
        }

        Locale locale;
        // getLocales() exists only from API 24, so older versions fall back to the single locale
        // field.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            locale = AppContextHolder.getContext().getResources().getConfiguration().getLocales().get(0);
        } else{
            locale = AppContextHolder.getContext().getResources().getConfiguration().locale;
        }
        userAuth.device = String.valueOf(KeyValueStore.getString(AppContextHolder.getContext(), "device_id", ""));
        userAuth.lat = SimpleStore.getString("latitude", "");
        userAuth.lng = SimpleStore.getString("longitude", "");
        userAuth.language = locale.getLanguage();
        userAuth.region = locale.getCountry();
        // Takes its language and device from the same values as userAuth, so both blocks always
        // carry matching language and device.
        baseParams = new BaseParams();
        baseParams.lang = locale.getLanguage();
        baseParams.appId = AppInfo.getAppId();
        baseParams.appKey = AppInfo.getAppKey();
        baseParams.device = userAuth.device;
    }

    public T business;
    private BaseParams baseParams;


    public class BaseParams implements Serializable{

        public String lang;
        public String appId;
        public String appKey;
        public String device;

        private BaseParams() {}

    }


}
