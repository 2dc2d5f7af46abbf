/*
 * Holds room module settings, built through the nested Builder because the constructor is private.
 * The userInfo, productId and appInfo setters each store their values and return the same builder,
 * so calls can be chained before builder() creates the config. The built instance keeps the user
 * service, which callers read back through getiUserService.
 */
package com.obnotro.app.room._apis;

public class RoomConfig {
    /**
     * Null unless the Builder that built this config had userInfo called with a service.
     */
    private IAppUserService iUserService;

    public IAppUserService getiUserService() {
        return iUserService;
    }

    private RoomConfig(String appKey, String appSecret, String appId, int productId) {
    }


    public static final class Builder {
        private String appKey;
        private String appSecret;
        private String appId;
        private int productId;
        private IAppUserService iUserService;

        public Builder userInfo(IAppUserService userService) {
            this.iUserService = userService;
            return this;
        }


        public Builder productId(int productId) {
            this.productId = productId;
            return this;
        }

        public Builder appInfo(String appKey, String appSecret, String appId) {
            this.appKey = appKey;
            this.appSecret = appSecret;
            this.appId = appId;
            return this;
        }

        /**
         * The user service set on the builder is assigned to the built config after construction,
         * so getiUserService returns it.
         */
        public RoomConfig builder() {
            RoomConfig config = new RoomConfig(appKey, appSecret, appId, productId);
            config.iUserService = iUserService;
            return config;
        }
    }


}
