/*
 * Four badge requests share one path: the caller's BadgeAo gets the current screen language,
 * becomes the business field of a new BusinessAo, and is passed to the matching BadgeService
 * method. Builder.of then joins the returned call with the caller's callback, and subscribe is
 * called at once. The BadgeAo is changed in place, so the caller's object keeps the language
 * afterwards. The service is fetched from ServiceCache on every request rather than held in a
 * field. No method returns a value; outcomes go only to the callback.
 */
package app.badge.api;

import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import app.net.CallProxy;
import app.net.ServiceCache;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import waka.badge.call.impl.BadgeAo;
import waka.badge.call.impl.BadgeDetailBean;
import waka.badge.call.impl.BadgeListBean;
import waka.badge.call.impl.UserBadgeWallBean;

/**
 * Badge requests: each one is sent with the current language set on its BadgeAo.
 */

public final class BadgeApi extends CallProxy {
    /**
     * The requests, reached as BadgeApi.Companion from Java and Kotlin alike (the holder class has
     * its own name so that Kotlin reads BadgeApi.Companion as this field).
     */
    public static final Requests Companion = new Requests();

    public static final class Requests {
        /**
         * The private constructor leaves the Companion field as the only instance.
         */
        private Requests() {
        }

        private final BadgeService getService() {
            return ServiceCache.getDefaultService(BadgeService.class);
        }

        public final void getBadgeDetail(@NotNull BadgeAo badgeAo, @NotNull RetrofitCallback<BadgeDetailBean> retrofitCallback) {
            BusinessAo ao = new BusinessAo();
            // Dereferences badgeAo before any request is made, so a null argument fails here.
            badgeAo.setLang(ScreenUtil.getCurLang());
            ao.business = badgeAo;
            Builder.of(getService().getBadgeDetail(ao), retrofitCallback).subscribe();
        }

        public final void getBadgeList(@NotNull BadgeAo badgeAo, @NotNull RetrofitCallback<List<BadgeListBean>> retrofitCallback) {
            BusinessAo ao = new BusinessAo();
            badgeAo.setLang(ScreenUtil.getCurLang());
            ao.business = badgeAo;
            Builder.of(getService().getBadgeList(ao), retrofitCallback).subscribe();
        }

        public final void getUserBadgeWall(@NotNull BadgeAo badgeAo, @NotNull RetrofitCallback<UserBadgeWallBean> retrofitCallback) {
            BusinessAo ao = new BusinessAo();
            badgeAo.setLang(ScreenUtil.getCurLang());
            ao.business = badgeAo;
            Builder.of(getService().getUserBadgeWall(ao), retrofitCallback).subscribe();
        }

        public final void submitBadge(@NotNull BadgeAo badgeAo, @NotNull RetrofitCallback<Objects> retrofitCallback) {
            BusinessAo ao = new BusinessAo();
            badgeAo.setLang(ScreenUtil.getCurLang());
            ao.business = badgeAo;
            Builder.of(getService().submitBadge(ao), retrofitCallback).subscribe();
        }
    }
}
