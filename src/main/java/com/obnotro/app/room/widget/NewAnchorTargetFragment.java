/*
 * Shows two horizontal pagers of target cards and a countdown, all built from a JSON array held in
 * the fragment arguments. afterInject parses the array into TargetBean objects and sorts their
 * cards by type: type 4 cards go to the live pager and type 5 cards to the fans pager. It then
 * finds and sets up the views, fills the pagers, and starts a one-second CountDownTimer whose
 * start time comes from the type 4 bean. The host must call dismiss to stop the timer.
 */
package com.obnotro.app.room.widget;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import app.fileutil.DensityUtils;
import app.context.AppContextHolder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.data.TargetBean;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.util.TimeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewAnchorTargetFragment extends BaseFragment {
    public TargetViewPager_New liveTarget;
    public TargetViewPager_New fansTarget;
    private String json;
    public View rootView;
    public List<TargetBean.Card> anchorTargetList = new ArrayList<>();
    public List<TargetBean.Card> fansTargetList = new ArrayList<>();
    public List<TargetBean> targetBeans;
    public TargetBean.Card targetAnchorTargetCard = null;
    public TargetBean.Card fansCard = null;
    private TextView tv_target_countDownTime;
    private CountDownTimer startDownTimer;
    /**
     * Both are in seconds; currentTime counts down on its own and does not use
     * millisUntilFinished.
     */
    private long currentTime = 0;
    private long totalTime = 0;

    public NewAnchorTargetFragment() {
    }

    /**
     * The JSON is kept in the arguments too, so a page the system recreates still has it.
     */
    public NewAnchorTargetFragment(String json){
        this.json = json;
        Bundle args = new Bundle();
        args.putString("json", json);
        setArguments(args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_newanchor_target;
    }

    /**
     * Needs initView to have run first; an empty list hides its pager, so a section with no cards
     * takes no space.
     */
    private void initData() {
        if (anchorTargetList.size() > 0) {
            liveTarget.setVisibility(View.VISIBLE);
            liveTarget.init(anchorTargetList, 4, false);
            // A limit equal to the card count keeps every page alive instead of rebuilding pages
            // while swiping.
            liveTarget.setOffscreenPageLimit(anchorTargetList.size());
        } else {
            liveTarget.setVisibility(View.GONE);
        }

        if (fansTargetList.size() > 0) {
            fansTarget.setVisibility(View.VISIBLE);
            fansTarget.init(fansTargetList, 5, false);
            fansTarget.setOffscreenPageLimit(fansTargetList.size());
        } else {
            fansTarget.setVisibility(View.GONE);
        }
    }

    private void initView() {
        liveTarget = (TargetViewPager_New) rootView.findViewById(R.id.live_target);
        fansTarget = (TargetViewPager_New) rootView.findViewById(R.id.fans_target);

        liveTarget.setPageMargin(DensityUtils.dpToPx(mContext, 15));
        fansTarget.setPageMargin(DensityUtils.dpToPx(mContext, 15));

    }

    @Override
    public void afterInject(View rootView) {
        super.afterInject(rootView);
        this.rootView = rootView;
        TargetBean liveTargetBean = null;
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<TargetBean>>() {
        }.getType();
        // Reading from the arguments rather than the field gives the JSON whichever constructor
        // built the fragment.
        json = getArguments().getString("json");
        targetBeans = gson.fromJson(json, listType);
        // Beans of any type other than 4 or 5 are ignored; the cards of several beans of the same
        // type are appended in order.
        for (TargetBean bean : targetBeans) {
            if (bean.type == 4) {
                anchorTargetList.addAll(bean.cards);
                // If more than one type 4 bean exists, the last one sets the countdown.
                liveTargetBean = bean;
            } else if (bean.type == 5) {
                fansTargetList.addAll(bean.cards);
            }
        }
        // initView must come before initData, because initData calls methods on the pagers that
        // initView looks up.
        initView();
        initData();

        tv_target_countDownTime = (TextView) rootView.findViewById(R.id.tv_countdown_time);
        if (liveTargetBean != null) {
            // Integer division drops the milliseconds; for example, 125500 ms gives 125 s and a
            // 125000 ms timer, and with no type 4 bean it stays 0.
            totalTime = liveTargetBean.restTimeMills / 1000;
        }
        currentTime = totalTime;
        startDownTimer = new CountDownTimer(totalTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                currentTime--;
                tv_target_countDownTime.setText(AppContextHolder.getContext().getString(R.string.str_countdown_s, TimeUtils.getTimeString(currentTime)));
            }

            @Override
            public void onFinish() {

            }
        };

        // Sets the label once before start, so the full time shows before the first tick.
        tv_target_countDownTime.setText(AppContextHolder.getContext().getString(R.string.str_countdown_s, TimeUtils.getTimeString(currentTime)));
        startDownTimer.start();
    }

    /**
     * Nulls the timer after cancelling it, so a second call does nothing.
     */
    public void dismiss() {
        if (startDownTimer != null) {
            startDownTimer.cancel();
            startDownTimer = null;
        }
    }
}
