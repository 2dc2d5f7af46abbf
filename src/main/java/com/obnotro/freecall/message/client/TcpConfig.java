/*
 * Holds the server address along with the app and user credentials for the TCP client. TcpBuilder
 * fills in one instance and returns it only when the required fields are present.
 */
package com.obnotro.freecall.message.client;

import android.text.TextUtils;

/**
 * socket的参数，final类，不可以被继承。通过内部的Builder类构建
 */
public final class TcpConfig {
    //ip和端口，不可以更改
    public final String mIp;
    public final int mPort;
    /**
     * app在开发者平台的应用的appid
     */
    public String mAppId;
    /**
     * app在开发者平台的应用的全局唯一key
     */
    public String mAppKey;
    /**
     * 业务用户在app里面的唯一id
     */
    public String mUserId;
    /**
     * 与应用用户一一对应的im用户token
     */
    public String mToken;

    /**
     * 构造函数
     */
    public TcpConfig(String ip, int port) {
        this.mIp = ip;
        this.mPort = port;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     *  Builder内部类
     *  这个类主要是用来实现建造者模式的
     */
    public static class TcpBuilder {
        public TcpConfig mTcp;

        public TcpBuilder(String ip, int port) {
            mTcp = new TcpConfig(ip, port);
        }

        public TcpBuilder appId(String appId) {
            mTcp.mAppId = appId;
            return this;
        }

        public TcpBuilder appKey(String appKey) {
            mTcp.mAppKey = appKey;
            return this;
        }

        public TcpBuilder token(String token) {
            mTcp.mToken = token;
            return this;
        }

        public TcpBuilder userId(String userId) {
            mTcp.mUserId = userId;
            return this;
        }

        public TcpConfig build() {
            // ip, appId, userId and token must all be non-empty, otherwise null is returned.
            // appKey and port are not checked, so a port of 0 or an empty key still passes.
            if (TextUtils.isEmpty(mTcp.mIp) ||
                    TextUtils.isEmpty(mTcp.mAppId) ||
                    TextUtils.isEmpty(mTcp.mUserId) ||
                    TextUtils.isEmpty(mTcp.mToken)) {
                return null;
            }
            // Returns the builder's own instance, so setter calls made after build still change
            // the returned config.
            return mTcp;
        }
    }
}
