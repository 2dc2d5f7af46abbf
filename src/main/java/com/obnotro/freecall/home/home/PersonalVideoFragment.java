/*
 * Shows one user's video items as a page in a pager. The fragment arguments carry a JSON user
 * record ("userinfo"), a JSON list of items ("datalist") and a selected item id ("id"). Both
 * afterInject and setUserVisibleHint can parse these arguments, and whichever runs while the page
 * is visible calls getAnleInfo. With items, it builds a row of progress bars, picks the item whose
 * id matches selectedId, and starts that item's video and image. With no items, it posts an
 * EventBus request for the pager to move on. Going invisible resets playerPosition and drops
 * pending handler messages.
 */
package com.obnotro.freecall.home.home;

import androidx.annotation.Nullable;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.context.AppContextHolder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.home.R;
import com.obnotro.service.data.EventBusBaseData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonalVideoFragment extends VideoBaseFragment {
    /**
     * Filled from the "id" argument and compared with each item's id to choose the starting item.
     */
    public String selectedId = "";


    /**
     * With no items, showUI runs and then a videoPlayerSetCurrentItem event asks for the next
     * page. The position is sent as a string, so myPosition 2 posts "3". When allSize is 1 there
     * is no other page, so nothing is posted.
     */
    private void getAnleInfo() {
        if (secretPicBeanList != null && secretPicBeanList.size() > 0) {
            playVideoAndShowUI();
        } else {
            showUI();
            if (allSize == 1) {
                return;
            }
            EventBusBaseData busBaseData = new EventBusBaseData();
            busBaseData.KEY = EventBusBaseData.videoPlayerSetCurrentItem;
            busBaseData.map = new HashMap<>();
            busBaseData.map.put("pos", String.valueOf(myPosition + 1));
            EventBus.getDefault().post(busBaseData);
        }
    }

    /**
     * Returns quietly while rootView is still null, which happens until afterInject has stored the
     * view.
     */
    private void playVideoAndShowUI() {
        if (rootView == null) {
            return;
        }
        if (secretPicBeanList == null || secretPicBeanList.size() == 0) {
            return;
        } else {
            llParent = rootView.findViewById(R.id.ll_parent);
            // Both the bar views and viewList are cleared first, so a second call (afterInject,
            // then a visibility change) does not add a second set of bars.
            llParent.removeAllViews();
            viewList.clear();
            // one progress bar per video, sharing the screen width
            viewWidth = (ScreenUtil.getScreenWidth(AppContextHolder.getContext()) - ScreenUtil.dp2px(AppContextHolder.getContext(), 32) - ScreenUtil.dp2px(AppContextHolder.getContext(), 4) * (secretPicBeanList.size() - 1)) / secretPicBeanList.size();
            // Each bar is viewWidth wide and 2dp tall. Every bar after the first gets the 4dp left
            // margin that was subtracted in the width sum. For example, a 1080px screen at density
            // 3 with 3 items gives (1080 - 96 - 2*12) / 3 = 320px per bar; integer division drops
            // any remainder.
            for (int i = 0; i < secretPicBeanList.size(); i++) {
                View view = View.inflate(getContext(), R.layout.layout_video_progress, null);
                if (i == 0) {
                    view.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, ScreenUtil.dp2px(AppContextHolder.getContext(), 2)));
                } else {
                    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(viewWidth, ScreenUtil.dp2px(AppContextHolder.getContext(), 2));
                    l.leftMargin = ScreenUtil.dp2px(AppContextHolder.getContext(), 4);
                    view.setLayoutParams(l);
                }
                llParent.addView(view);
                viewList.add(view);
            }
            // A position left over from a longer list is reset to the first item.
            if (secretPicBeanList.size() <= playerPosition) {
                playerPosition = 0;
            }
            // Null entries are skipped. If several ids match, the last one wins. If none match,
            // playerPosition keeps its current value.
            for (int i = 0; i < secretPicBeanList.size(); i++) {
                if (secretPicBeanList.get(i) == null) {
                    continue;
                }
                if (TextUtils.equals(secretPicBeanList.get(i).id, selectedId)) {
                    playerPosition = i;
                }
            }
            if (playerPosition >= 0 && playerPosition < secretPicBeanList.size()) {
                createVideoViewThenAdd(secretPicBeanList.get(playerPosition).videoAddress);
                // The big image is optional in the layout; when present it shows the chosen item's
                // url image alongside the video.
                if (iv_big_image != null) {
                    iv_big_image.setVisibility(View.VISIBLE);
                    ImageUtils.loadImg(iv_big_image, secretPicBeanList.get(playerPosition).url);
                }
            }
            showUI();
        }
    }

    @Override
    public void afterInject(View view) {
        super.afterInject(view);
        rootView = view;
        videoParent = view.findViewById(R.id.parent);
        // Gson returns null for a null JSON string, so a missing "datalist" leaves the list null
        // and getAnleInfo takes its no-items path.
        String data = getArguments().getString("userinfo");
        String secretList = getArguments().getString("datalist");
        selectedId = getArguments().getString("id");
        Type type = new TypeToken<ArrayList<PelvobexSecretPicBean>>() {
        }.getType();
        secretPicBeanList = new Gson().fromJson(secretList, type);
        // With no "userinfo", the detail is built from the logged-in user. Integer.parseInt throws
        // NumberFormatException if the stored age is not numeric.
        if (TextUtils.isEmpty(data)) {
            UserInfoBean userInfoBean = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
            goddessDetail = new PelvobexGoddessDetail();
            goddessDetail.setUserId(userInfoBean.userId);
            goddessDetail.setDescription(userInfoBean.extendInfo);
            goddessDetail.setNickName(userInfoBean.nickname);
            goddessDetail.setAge(Integer.parseInt(userInfoBean.getAge()));
            goddessDetail.setGender(userInfoBean.sex);
            goddessDetail.setCover(userInfoBean.headImg);
            goddessDetail.grade = userInfoBean.level;
            goddessDetail.vsId = userInfoBean.id + "";
        } else {
            goddessDetail = JsonUtil.parseDataC(data, PelvobexGoddessDetail.class);
        }
        LogUtil.loge(Tag, "afterInject position  " + myPosition + "   setUserVisibleHint  " + isVisible);
        // If the page is not visible yet, the work waits for setUserVisibleHint(true).
        if (isVisible) {
            getAnleInfo();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.loge(Tag, "onCreate position  " + myPosition + "   setUserVisibleHint  " + isVisible);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending callback and message, so none runs after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This can run before afterInject. In that case rootView is still null: playVideoAndShowUI
     * returns early, while the no-items path still runs showUI and posts the event.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
            // Resetting here means the next time the page shows, it starts from the first item
            // unless selectedId matches a different one.
            playerPosition = 0;
            handler.removeCallbacksAndMessages(null);
        }
        if (isVisible) {
            // A null goddessDetail means the arguments have not been parsed yet, so they are
            // parsed here first.
            if (goddessDetail == null) {
                String data = getArguments().getString("userinfo");
                String secretList = getArguments().getString("datalist");
                selectedId = getArguments().getString("id");
                Type type = new TypeToken<ArrayList<PelvobexSecretPicBean>>() {
                }.getType();
                secretPicBeanList = new Gson().fromJson(secretList, type);
                if (TextUtils.isEmpty(data)) {
                    UserInfoBean userInfoBean = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
                    goddessDetail = new PelvobexGoddessDetail();
                    List<String> list = new ArrayList<>();
                    list.add(userInfoBean.headImg);
                    goddessDetail.setUserId(userInfoBean.userId);
                    goddessDetail.setDescription(userInfoBean.extendInfo);
                    goddessDetail.setNickName(userInfoBean.nickname);
                    goddessDetail.setAge(Integer.parseInt(userInfoBean.getAge()));
                    goddessDetail.setGender(userInfoBean.sex);
                    goddessDetail.setCover(userInfoBean.headImg);
                    // Only this path sets covers, using the user's head image as the single entry.
                    goddessDetail.setCovers(list);
                    goddessDetail.grade = userInfoBean.level;
                    goddessDetail.vsId = userInfoBean.id + "";
                } else {
                    goddessDetail = JsonUtil.parseDataC(data, PelvobexGoddessDetail.class);
                }
                getAnleInfo();
            } else {
                getAnleInfo();
            }
        }
    }
}
