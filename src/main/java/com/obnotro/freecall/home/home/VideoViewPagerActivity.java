/*
 * Builds a ViewPager of video pages from intent extras. A non-empty "datalist" gives a single
 * PersonalVideoFragment; otherwise the "list" of status entries gives one VideoFragment each,
 * opened at the entry whose userId matches "nowItem". Page-change requests posted by VideoFragment
 * on EventBus move the pager. afterInject registers with EventBus and finish unregisters it, so
 * the two must stay paired; finish also stops and releases the shared player taken from
 * PelvobexService.
 */
package com.obnotro.freecall.home.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.service.ServiceLocator;
import lib.video.player.core.base.VideoPlayer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.base.BaseFragmentAdapter;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.QueryStatusListBean;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoViewPagerActivity extends BaseActivity {



    public ViewPager viewPager;

    private List<Fragment> listFragment;

    @Override
    public void afterInject() {
        super.afterInject();
        // FLAG_SECURE blocks screenshots of this window and hides its content on non-secure
        // displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        EventBus.getDefault().register(this);
        int myPos = 0;
        String status = getIntent().getStringExtra("nowItem");
        String userInfo = getIntent().getStringExtra("userinfo");
        String all = getIntent().getStringExtra("list");
        String datalist = getIntent().getStringExtra("datalist");
        String id = getIntent().getStringExtra("id");
        viewPager = findViewById(R.id.viewPager);
        listFragment = new ArrayList<>();
        // datalist is parsed only to check that it holds items; the fragment gets the raw JSON
        // string. If it parses to an empty list, no page is added.
        if(!android.text.TextUtils.isEmpty(datalist)){
            Type listType = new TypeToken<ArrayList<PelvobexSecretPicBean>>() {
            }.getType();
            List<PelvobexSecretPicBean> data = new Gson().fromJson(datalist, listType);
            if(data != null && data.size() > 0) {
                Fragment fragment = new PersonalVideoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("datalist", datalist);
                bundle.putString("userinfo", userInfo);
                bundle.putString("id", id);
                fragment.setArguments(bundle);
                listFragment.add(fragment);
            }
        }else {
            QueryStatusListBean nowItem = JsonUtil.parseDataC(status, QueryStatusListBean.class);
            Type type = new TypeToken<ArrayList<QueryStatusListBean>>() {
            }.getType();
            List<QueryStatusListBean> statusList = new Gson().fromJson(all, type);
            // Each entry is re-serialized into its fragment's arguments with its index and the
            // list size, which VideoFragment uses to choose between closing and moving on. If
            // several entries match nowItem, the last one wins; with no match the pager opens at
            // 0.
            for (int i = 0; i < statusList.size(); i++) {
                Fragment fragment = new VideoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("myItem", new Gson().toJson(statusList.get(i)));
                bundle.putInt("myPosition", i);
                bundle.putInt("allSize", statusList.size());
                fragment.setArguments(bundle);
                listFragment.add(fragment);
                if (TextUtils.equals(statusList.get(i).userId, nowItem.userId)) {
                    myPos = i;
                }
            }
        }
        ArrayList<String> listTitle = new ArrayList<>();
        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getSupportFragmentManager(), listFragment, listTitle);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(myPos);
        // Keeps one page on each side alive, so neighbouring fragments are created before they are
        // shown; this is why VideoFragment loads on visibility hints rather than on creation.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the main thread and acts only on the videoPlayerSetCurrentItem key, whose map must
     * hold a numeric "pos".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCurrentItem(EventBusBaseData eventBusBaseData) {

        if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.videoPlayerSetCurrentItem)) {
            String pos = eventBusBaseData.map.get("pos");
            viewPager.setCurrentItem(Integer.parseInt(pos));
            LogUtil.loge("OkHttpResult","getPos  " + pos);
        }
    }

    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().unregister(this);
        // Stops and releases the shared player when the screen closes.
        VideoPlayer ijkPlayer = (VideoPlayer) ServiceLocator.getService(PelvobexService.class).getIjkPlayer();
        if (ijkPlayer != null) {
            ijkPlayer.stop();
            ijkPlayer.release();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_videoviewpager;
    }

    @Override
    public void onBackPressed() {
        // Only the first page is checked; while its guide is showing, back is consumed. Any
        // exception, such as an empty list or a page that is not a VideoBaseFragment, falls
        // through to the normal back handling.
        try {
            if (((VideoBaseFragment) listFragment.get(0)).isGuideShowing()) {
                return;
            }
        } catch (Exception e) {

        }

        super.onBackPressed();


    }
}
