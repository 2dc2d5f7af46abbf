/*
 * Inflates a room's banner area from a ViewStub and fills it with banners fetched from
 * Room_HomeModel. initBanner must run after construction: it sets the indicator padding and starts
 * the request. The container becomes visible only when the request returns at least one banner.
 * setGone and setVisible toggle the container directly, and a later successful response makes it
 * visible again.
 */
package com.obnotro.app.room.room.main;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import app.context.AppContextHolder;
import app.fileutil.DensityUtils;

import com.obnotro.app.room.R;
import com.obnotro.app.room.home.data.Room_BannerAo;
import com.obnotro.app.room.home.data.Room_BannerInfo;
import com.obnotro.app.room.home.model.Room_HomeModel;
import com.obnotro.freecall.home.start.PelvobexManager;
import com.obnotro.app.room.widget.banner.LoopViewPager;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.List;

public class RoomBannerHelper {
    private LinearLayout ll_banner;
    private LoopViewPager mBannerView;
    private LinearLayout dotLayout;

    /**
     * The stub is inflated here and the views are then found from the root view, because they
     * exist only after inflation; the same root cannot be passed twice, since the stub is gone
     * after its first inflate.
     */
    public RoomBannerHelper(View view) {
        ViewStub viewStub = view.findViewById(R.id.viewStub_roomBanner);
        viewStub.inflate();
        ll_banner = view.findViewById(R.id.ll_banner);
        mBannerView = view.findViewById(R.id.lvp_banner);
        dotLayout = (LinearLayout) view.findViewById(R.id.ll_pager_dot_layout);
    }

    /**
     * 请求banner
     */
    private void requestBanner() {
        String deviceId = PelvobexManager.getInstance().getDeviceId();
        // Request fields are fixed apart from the user, language and device id.
        Room_BannerAo userRoomBean = new Room_BannerAo();
        userRoomBean.userId = PelvobexUserModel.getUserId();
        userRoomBean.lang = (ScreenUtil.getCurLang());
        userRoomBean.modelCode = 2;
        userRoomBean.device = (deviceId);
        userRoomBean.version = "10010";
        userRoomBean.appType = Integer.valueOf(2);
        Room_HomeModel.getBanner(userRoomBean, new RetrofitCallback<List<Room_BannerInfo>>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onSuccess(final List<Room_BannerInfo> bannerInfos) {
                    // Moves to the main thread before touching views, since views must be changed
                    // on the UI thread.
                    Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean response) throws Exception {
                            // A null or empty result leaves the banner as it was; the third init
                            // argument and the dot indicator both depend on there being more than
                            // one banner.
                            if (null != bannerInfos && bannerInfos.size() > 0) {
                                ll_banner.setVisibility(View.VISIBLE);
                                mBannerView.init(bannerInfos, true, bannerInfos.size() > 1, "waka_roomevent_click");
                                if (bannerInfos.size() > 1) {
                                    mBannerView.initIndicator(R.drawable.app_banner_dot_focus_2, R.drawable.app_banner_dot_2, dotLayout);
                                }
                            }
                        }
                    });
            }
        });
    }

    public void initBanner() {
        mBannerView.setOnMyPageChangeListener(new LoopViewPager.OnMyPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }
        });
        int padding = DensityUtils.dp2px(AppContextHolder.getContext(), 1.0F);
        dotLayout.setPadding(padding, 0, padding, 0);
        requestBanner();
    }

    public void setGone() {
        ll_banner.setVisibility(View.GONE);
    }

    public void setVisible() {
        ll_banner.setVisibility(View.VISIBLE);
    }
}
