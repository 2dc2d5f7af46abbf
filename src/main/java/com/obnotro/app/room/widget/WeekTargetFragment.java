/*
 * A fragment that shows up to four strips of weekly target cards and a countdown. getLayoutId
 * parses the JSON argument into TargetBean groups, sorts their cards into four lists by group
 * type, and picks the old or new layout from the first fans card. afterInject then finds the
 * views, starts the countdown and hands each non-empty list to its pager, hiding the strips that
 * have no cards. initData relies on getLayoutId having filled the lists and isOld first. dismiss
 * stops the countdown.
 */
package com.obnotro.app.room.widget;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fileutil.DensityUtils;
import app.context.AppContextHolder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.data.TargetBean;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class WeekTargetFragment extends BaseFragment {

    public View rootView;
    public TargetViewPager_New room_target;
    public TargetViewPager_New anchor_target;
    public TargetViewPager_New cp_room_target;
    public TargetViewPager_New fans_target;

    public LinearLayout ll_room_target;
    public LinearLayout ll_anchor_target;
    public LinearLayout ll_cpRoom_target;
    public LinearLayout ll_fans_target;

    /**
     * Card lists by group type: room 0, anchor 1, cpRoom 2 and fans 3. initData passes the same
     * values to each pager.
     */
    public List<TargetBean.Card> roomTargetList = new ArrayList<>();
    public List<TargetBean.Card> anchorTargetList = new ArrayList<>();
    public List<TargetBean.Card> cpRoomTargetList = new ArrayList<>();
    public List<TargetBean.Card> fansTargetList = new ArrayList<>();

    public List<TargetBean> targetBeans;
    public TextView tv_countdown_time;
    /**
     * Seconds left in the countdown. totalTime is the start value, and currentTime drops by one on
     * each tick.
     */
    private long currentTime = 0, totalTime = 0;

    private CountDownTimer startDownTimer;

    private String json;

    public WeekTargetFragment() {
    }

    /**
     * The JSON is kept in the arguments too, so a page the system recreates still has it.
     */
    public WeekTargetFragment(String json) {
        this.json = json;
        Bundle args = new Bundle();
        args.putString("json", json);
        setArguments(args);
    }

    private void initData() {
        if (roomTargetList.size() > 0) {
            ll_room_target.setVisibility(View.VISIBLE);
            // The offscreen page limit equals the card count, so every page is kept once it has
            // been created.
            room_target.init(roomTargetList, 0, isOld);
            room_target.setOffscreenPageLimit(roomTargetList.size());
        } else {
            ll_room_target.setVisibility(View.GONE);
        }

        if (anchorTargetList.size() > 0) {
            ll_anchor_target.setVisibility(View.VISIBLE);
            anchor_target.init(anchorTargetList, 1, isOld);
            anchor_target.setOffscreenPageLimit(anchorTargetList.size());
        } else {
            ll_anchor_target.setVisibility(View.GONE);
        }

        if (cpRoomTargetList.size() > 0) {
            ll_cpRoom_target.setVisibility(View.VISIBLE);
            cp_room_target.init(cpRoomTargetList, 2, isOld);
            cp_room_target.setOffscreenPageLimit(cpRoomTargetList.size());
        } else {
            ll_cpRoom_target.setVisibility(View.GONE);
        }

        if (fansTargetList.size() > 0) {
            ll_fans_target.setVisibility(View.VISIBLE);
            fans_target.init(fansTargetList, 3, isOld);
            fans_target.setOffscreenPageLimit(fansTargetList.size());
        } else {
            ll_fans_target.setVisibility(View.GONE);
        }
    }

    /**
     * Set by getLayoutId: true for the old layout and false for the new one. It is passed to every
     * pager's init.
     */
    private boolean isOld = true;

    private void initView() {
        room_target = rootView.findViewById(R.id.room_target);
        cp_room_target = rootView.findViewById(R.id.cpRoom_target);
        fans_target = rootView.findViewById(R.id.fans_target);
        anchor_target = rootView.findViewById(R.id.anchor_target);

        ll_room_target = rootView.findViewById(R.id.ll_room_target);
        ll_anchor_target = rootView.findViewById(R.id.ll_anchor_target);
        ll_cpRoom_target = rootView.findViewById(R.id.ll_cpRoom_target);
        ll_fans_target = rootView.findViewById(R.id.ll_fans_target);

        tv_countdown_time = rootView.findViewById(R.id.tv_countdown_time);

        // The value is treated as seconds, since it is multiplied by 1000 for the timer's
        // milliseconds. The text is set once before start so it shows at once. Each tick then
        // subtracts one, so a start value of 3600 shows 3599 on the first tick.
        currentTime = totalTime = TimeUtils.getBeiJingCountDownTimeWeek();
        startDownTimer = new CountDownTimer(totalTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                currentTime -= 1;
                tv_countdown_time.setText(AppContextHolder.getContext().getString(R.string.str_countdown_s, TimeUtils.getTimeString(currentTime)));
            }

            @Override
            public void onFinish() {

            }
        };

        tv_countdown_time.setText(AppContextHolder.getContext().getString(R.string.str_countdown_s, TimeUtils.getTimeString(currentTime)));
        startDownTimer.start();

        room_target.setOnItemChangeListener(new TargetViewPager_New.OnItemChangeListener() {
            @Override
            public void onItemSelected(int position) {

            }
        });

        // Each pager gets a 15 dp gap between pages.
        room_target.setPageMargin(DensityUtils.dp2px(mContext, 15));

        anchor_target.setOnItemChangeListener(new TargetViewPager_New.OnItemChangeListener() {
            @Override
            public void onItemSelected(int position) {

            }
        });

        anchor_target.setPageMargin(DensityUtils.dp2px(mContext, 15));

        cp_room_target.setOnItemChangeListener(new TargetViewPager_New.OnItemChangeListener() {
            @Override
            public void onItemSelected(int position) {

            }
        });

        cp_room_target.setPageMargin(DensityUtils.dp2px(mContext, 15));

        fans_target.setOnItemChangeListener(new TargetViewPager_New.OnItemChangeListener() {
            @Override
            public void onItemSelected(int position) {

            }
        });

        fans_target.setPageMargin(DensityUtils.dp2px(mContext, 15));
    }

    @Override
    public void afterInject(View rootView) {
        // Views must be found before initData, which uses the pagers and strip layouts.
        super.afterInject(rootView);
        this.rootView = rootView;
        initView();
        initData();
    }

    @Override
    public int getLayoutId() {
        // Also parses the data, so it must run before afterInject. It reads the "json" argument
        // set by the one-argument constructor. The lists are appended to and never cleared, so
        // each call adds the cards again.
        Gson gson = new Gson();
        json = getArguments().getString("json");
        targetBeans = gson.fromJson(json, new TypeToken<ArrayList<TargetBean>>() {
        }.getType());
        for (int i = 0; i < targetBeans.size(); i++) {
            TargetBean targetBean = targetBeans.get(i);
            // Groups with a type other than 0 to 3 are skipped.
            if (targetBean.type == 0) {
                roomTargetList.addAll(targetBean.cards);
            } else if (targetBean.type == 1) {
                anchorTargetList.addAll(targetBean.cards);
            } else if (targetBean.type == 2) {
                cpRoomTargetList.addAll(targetBean.cards);
            } else if (targetBean.type == 3) {
                fansTargetList.addAll(targetBean.cards);
            }
        }
        // Only the first fans card decides the layout. A weekly mic duration limit of 0 keeps the
        // old layout, and any other value picks the new one. With no fans cards, the old layout is
        // used and isOld keeps its default of true.
        if (fansTargetList.size() > 0) {
            if (fansTargetList.get(0).onMicWeeklyDurationLimit == 0) {
                isOld = true;
                return R.layout.fragment_weektarget;
            }
            isOld = false;
            return R.layout.fragment_weektarget_new;
        }
        return R.layout.fragment_weektarget;
    }

    public void dismiss(){
        // Cancelling and then clearing the reference makes repeated calls do nothing.
        if(startDownTimer!=null){
            startDownTimer.cancel();
            startDownTimer = null;
        }

    }
}
