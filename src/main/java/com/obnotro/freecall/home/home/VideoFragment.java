/*
 * Shows one status entry inside a pager: when the page becomes visible it fetches the anchor's
 * detail for the entry parsed from its arguments, then either builds progress segments and plays a
 * video, or, when the detail has no secret pictures, leaves the screen or moves the pager to the
 * next page. afterInject parses the arguments and fetches only if the page is already visible.
 * setUserVisibleHint fetches on later visibility changes, parsing the arguments itself if
 * afterInject has not run yet. Each successful detail fetch that does not close the screen is
 * followed by queryLikeRelation, which sets the like icon. Fields such as goddessDetail,
 * playerPosition, viewList, allSize and myPosition are inherited from VideoBaseFragment and shared
 * with it.
 */
package com.obnotro.freecall.home.home;

import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.context.AppContextHolder;

import com.google.gson.Gson;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.QueryLikeRelationAo;
import com.obnotro.freecall.home.home.data.QueryLikeRelationBean;
import com.obnotro.freecall.home.home.data.QueryStatusListBean;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.freecall.home.mine.data.PelvobexEditAo;
import com.obnotro.freecall.home.mine.data.UserProxy;
import com.obnotro.service.data.EventBusBaseData;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class VideoFragment extends VideoBaseFragment {
    /**
     * Lets the first visible hint that arrives before roomBean is parsed be ignored, because
     * afterInject will see isVisible and fetch then; any later hint with roomBean still null
     * parses the arguments itself.
     */
    private boolean isFirst = true;
    /**
     * Entry parsed from the "myItem" argument; its userId and appId feed both the detail fetch and
     * the follow query, so it must be set before either runs.
     */
    public QueryStatusListBean roomBean;
    /**
     * Combines the page's user and app with the signed-in consumer's id and token, and handles
     * only the success callback; no failure handling is overridden here.
     */
    private void getAnleInfo(String userId, String appId) {
        LogUtil.loge(Tag,"  1111111111");
        PelvobexEditAo ao = new PelvobexEditAo();
        ao.userId = userId;
        ao.appId = appId;
        ao.consumerAppId = AppInfo.getAppId();
        ao.consumerUserId = PelvobexUserModel.getUser(mContext).userInfo.userId;
        ao.token = PelvobexUserModel.getUser(AppContextHolder.getAppContext()).token;
        UserProxy.getAngleInfoByUserId(ao, new RetrofitCallback<PelvobexGoddessDetail>() {
            @Override
            public void onSuccess(final PelvobexGoddessDetail data) {
                // 有时候返回结果回来后界面已经不存在了，防止空指针
                if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing() || data == null) {
                    return;
                }


                // 主播状态改变单独发
                if (DataHandler.anchorStateMap.containsKey(data.vsId) && Integer.parseInt(DataHandler.anchorStateMap.get(data.vsId)) != data.getStatus()) {
                    DataHandler.anchorStateMap.put(data.vsId, "" + data.getStatus());
                    EventBusBaseData updateDetailData = new EventBusBaseData();
                    updateDetailData.KEY = EventBusBaseData.anchorStatusUpdate;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", data.vsId);
                    map.put("appId", data.appId);
                    map.put("userId", data.getUserId());
                    map.put("status", "" + data.getStatus());
                    updateDetailData.map = map;
                    EventBus.getDefault().post(updateDetailData);
                }
                // With no secret pictures there is nothing to play, so the detail is shown and
                // then a single-entry pager opens the personal page and closes, while a longer
                // pager is asked to move on, e.g. myPosition 2 posts pos "3".
                if (data.getSecrets() == null || data.getSecrets().size() <= 0) {

                    goddessDetail = data;
                    showUI();
                    if (allSize == 1) {
                        ActivityMgr.startPersonalPage(AppManager.getAppManager().getTopActivity(), goddessDetail.getUserId(), false, goddessDetail.appId, "Status");
                        getActivity().finish();
                        // Returning here also skips queryLikeRelation, since the screen is
                        // closing.
                        return;
                    } else {
                        EventBusBaseData SetScViewPagerCurrentItem = new EventBusBaseData();
                        SetScViewPagerCurrentItem.KEY = EventBusBaseData.videoPlayerSetCurrentItem;
                        HashMap<String, String> map = new HashMap<>();
                        map.put("pos", String.valueOf(myPosition + 1));
                        SetScViewPagerCurrentItem.map = map;
                        EventBus.getDefault().post(SetScViewPagerCurrentItem);
                    }

                } else {
                    playVideoAndShowUI(data);
                }

                // Runs after both the play branch and the skip-ahead branch.
                queryLikeRelation();

            }
        });
    }

    /**
     * Needs rootView from afterInject and otherwise does nothing. Rebuilds one progress segment
     * per picture in ll_parent, then shows the picture at playerPosition as a cover and starts its
     * video.
     */
    private void playVideoAndShowUI(PelvobexGoddessDetail goddessDetail) {
        if (rootView == null) {
            return;
        }
        this.goddessDetail = goddessDetail;
        ArrayList<PelvobexSecretPicBean> pics = goddessDetail.getSecrets();
        if (pics == null || pics.size() == 0) {

            if (allSize == 1) {
                ActivityMgr.startPersonalPage(AppManager.getAppManager().getTopActivity(), goddessDetail.getUserId(), false, goddessDetail.appId, "Status");
                getActivity().finish();
            }


            return;
        }
        LogUtil.loge(Tag,new Gson().toJson(pics));
        llParent = rootView.findViewById(R.id.ll_parent);
        llParent.removeAllViews();
        viewList.clear();
        // Screen width minus 32dp of outer space and one 4dp gap between neighbouring segments,
        // split evenly; e.g. 360px wide at density 1 with 3 pictures gives (360 - 32 - 8) / 3 =
        // 106px, with integer division dropping any remainder.
        viewWidth = (ScreenUtil.getScreenWidth(AppContextHolder.getAppContext()) - ScreenUtil.dp2px(AppContextHolder.getAppContext(),32) - (pics.size() - 1) * ScreenUtil.dp2px(AppContextHolder.getAppContext(),4)) / pics.size();


        for (int i = 0; i < pics.size(); i++) {
            View view = View.inflate(this.getContext(), R.layout.layout_video_progress, null);
            // Only segments after the first get the 4dp left margin, matching the gaps subtracted
            // in the width.
            if (i == 0) {
                view.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, ScreenUtil.dp2px(AppContextHolder.getAppContext(),2)));
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(viewWidth, ScreenUtil.dp2px(AppContextHolder.getAppContext(),2));
                lp.leftMargin = ScreenUtil.dp2px(AppContextHolder.getAppContext(),4);
                view.setLayoutParams(lp);
            }
            llParent.addView(view);
            viewList.add(view);
        }
        //播放视频
        if (pics.size() <= playerPosition) {
            playerPosition = 0;
        }
        if (playerPosition >= 0 && playerPosition < pics.size()) {
            if (iv_big_image != null) {
                iv_big_image.setVisibility(View.VISIBLE);
                ImageUtils.loadImg(iv_big_image, pics.get(playerPosition).url);
            }

            createVideoViewThenAdd(pics.get(playerPosition).videoAddress);
        }
        showUI();


    }
    /**
     * Asks whether the signed-in user follows this entry's anchor, then sets isLike and the icon:
     * gone when followed; when not followed, invisible while svga_head_bg is visible, so the icon
     * keeps its space without showing, and visible otherwise.
     */
    private void queryLikeRelation() {
        QueryLikeRelationAo ao = new QueryLikeRelationAo();
        ao.userId = PelvobexUserModel.getUserId();
        ao.anchorAppId = roomBean.appId;
        ao.anchorUserId = roomBean.userId;
        HomeModel.checkFollowRelation(ao, new RetrofitCallback<QueryLikeRelationBean>() {
            @Override
            public void onSuccess(QueryLikeRelationBean data) {
                if (data != null) {
                    isLike = data.followRelation;
                    if (iv_like != null) {
                        if (isLike) {
                            iv_like.setVisibility(View.GONE);
                        } else {

                            if (svga_head_bg.getVisibility() == View.VISIBLE){
                                iv_like.setVisibility(View.INVISIBLE);
                            }else{
                                iv_like.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                }

            }
        });

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.loge(Tag,"onCreate position  " + myPosition + "   setUserVisibleHint  " + isVisible);

    }

    /**
     * Stores the root view and parses the arguments set by the pager, but fetches only if a
     * visibility hint has already marked the page visible; otherwise setUserVisibleHint fetches
     * once the page is shown.
     */
    @Override
    public void afterInject(View rootView) {
        super.afterInject(rootView);

        this.rootView = rootView;
        videoParent = rootView.findViewById(R.id.parent);
        String item = getArguments().getString("myItem");
        myPosition = getArguments().getInt("myPosition");
        allSize = getArguments().getInt("allSize");
        roomBean = JsonUtil.parseDataC(item, QueryStatusListBean.class);
        LogUtil.loge(Tag, "afterInject position  " + myPosition + "   setUserVisibleHint  " + isVisible);


        if (isVisible) {
            getAnleInfo(roomBean.userId, roomBean.appId);
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages so none run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hiding the page resets playback to the first picture and clears pending handler messages.
     * Showing it fetches the detail again each time, so a page is reloaded whenever it returns to
     * view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
            playerPosition = 0;
            handler.removeCallbacksAndMessages(null);
        }

        if (isVisible) {
            if(roomBean == null) {
                if (isFirst) {
                    isFirst = false;
                    return;
                } else {
                    // A later visible hint that still finds roomBean null reads the same arguments
                    // as afterInject before fetching.
                    String item = getArguments().getString("myItem");
                    myPosition = getArguments().getInt("myPosition");
                    allSize = getArguments().getInt("allSize");
                    roomBean = JsonUtil.parseDataC(item, QueryStatusListBean.class);
                    getAnleInfo(roomBean.userId, roomBean.appId);
                }
            }else{
                getAnleInfo(roomBean.userId, roomBean.appId);
            }
        }

        LogUtil.loge(Tag, "setUserVisibleHint position  " + myPosition + "   setUserVisibleHint  " + isVisible + " playPosition  " + playerPosition);

    }


}
