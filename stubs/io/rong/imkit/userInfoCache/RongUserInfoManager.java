// Stand-in for the RongCloud IM kit (not served): user-info cache filled from the app's provider.
package io.rong.imkit.userInfoCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.concurrent.ConcurrentHashMap;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final ConcurrentHashMap<String, UserInfo> cache = new ConcurrentHashMap<>();
    private RongIM.UserInfoProvider provider;
    private boolean useCache;

    public static RongUserInfoManager getInstance() { return INSTANCE; }

    public void setProvider(RongIM.UserInfoProvider provider, boolean useCache) {
        this.provider = provider;
        this.useCache = useCache;
    }

    /**
     * Here the provider answers on the calling thread; the IM kit asks it in the background and
     * can first return null.
     */
    public UserInfo getUserInfo(String id) {
        if (id == null) return null;
        UserInfo u = useCache ? cache.get(id) : null;
        if (u == null && provider != null) {
            u = provider.getUserInfo(id);
            if (u != null && useCache) cache.put(id, u);
        }
        return u != null ? u : cache.get(id);
    }

    public void setUserInfo(UserInfo u) {
        if (u != null && u.getUserId() != null) cache.put(u.getUserId(), u);
    }
}
