/*
 * A bottom dialog showing up to four paged target sections (room, anchor, CP room, fans), a weekly
 * countdown, and the current user's avatar and nickname. The constructor stores the four card
 * lists and a state flag. onCreate inflates the layout, and initView binds views, shows a lock
 * overlay when state is 0, starts the countdown and fills in the user. initData then shows each
 * section with cards and passes them to its pager along with a section index 0–3. The dialog owns
 * the countdown timer: the timer closes the dialog when it finishes, and dismiss cancels and
 * clears it.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.service.ServiceLocator;
import app.fileutil.DensityUtils;

import com.obnotro.app.room.R;
import com.obnotro.app.room.room.data.TargetBean;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.H5Config;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.TimeUtils;
import com.obnotro.service.pelvobex.PelvobexService;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间目标弹窗
 */
public class Room_TargetView_New extends Dialog implements View.OnClickListener {
    private Context mContext;

    public TextView tv_countdown_time;
    public View body_view;

    /**
     * Created and started in initView; cancelled and set to null in dismiss.
     */
    private CountDownTimer startDownTimer;
    public TargetViewPager_New room_target;
    public TargetViewPager_New anchor_target;
    public TargetViewPager_New cp_room_target;
    public TargetViewPager_New fans_target;
    public ImageView iv_rule;

    public LinearLayout ll_room_target;
    public LinearLayout ll_anchor_target;
    public LinearLayout ll_cpRoom_target;
    public LinearLayout ll_fans_target;

    /**
     * The constructor replaces these defaults, so the lists it receives must be non-null, or
     * initData fails at size().
     */
    private List<TargetBean.Card> roomTargetList = new ArrayList<>();
    private List<TargetBean.Card> anchorTargetList = new ArrayList<>();
    private List<TargetBean.Card> cpRoomTargetList = new ArrayList<>();
    private List<TargetBean.Card> fansTargetList = new ArrayList<>();

    /**
     * Seconds left as shown in the label (currentTime) and seconds at the start (totalTime).
     */
    private long currentTime = 0;
    private long totalTime = 0;
    /**
     * 0 shows the lock overlay with its unlock button; any other value hides it.
     */
    private int state;

    /**
     * The four lists are stored by reference, not copied.
     */
    public Room_TargetView_New(int state, @NonNull Context context, List<TargetBean.Card> roomTargetList, List<TargetBean.Card> anchorTargetList,
                               List<TargetBean.Card> cpRoomTargetList, List<TargetBean.Card> fansTargetList) {
        super(context, R.style.bottom_dialog);
        this.mContext = context;
        this.roomTargetList = roomTargetList;
        this.anchorTargetList = anchorTargetList;
        this.cpRoomTargetList = cpRoomTargetList;
        this.fansTargetList = fansTargetList;
        this.state = state;
    }

    private void initData() {
        // A section is shown only when it has at least one card. Its offscreen page limit equals
        // the card count, for example 3 cards give a limit of 3.
        if (roomTargetList.size() > 0) {
            ll_room_target.setVisibility(View.VISIBLE);
            // The second argument identifies the section: 0 room, 1 anchor, 2 CP room, 3 fans.
            room_target.init(roomTargetList, 0, true);
            room_target.setOffscreenPageLimit(roomTargetList.size());
        } else {
            ll_room_target.setVisibility(View.GONE);
        }
        if (anchorTargetList.size() > 0) {
            ll_anchor_target.setVisibility(View.VISIBLE);
            anchor_target.init(anchorTargetList, 1, true);
            anchor_target.setOffscreenPageLimit(anchorTargetList.size());
        } else {
            ll_anchor_target.setVisibility(View.GONE);
        }
        if (cpRoomTargetList.size() > 0) {
            ll_cpRoom_target.setVisibility(View.VISIBLE);
            cp_room_target.init(cpRoomTargetList, 2, true);
            cp_room_target.setOffscreenPageLimit(cpRoomTargetList.size());
        } else {
            ll_cpRoom_target.setVisibility(View.GONE);
        }
        if (fansTargetList.size() > 0) {
            ll_fans_target.setVisibility(View.VISIBLE);
            fans_target.init(fansTargetList, 3, true);
            fans_target.setOffscreenPageLimit(fansTargetList.size());
        } else {
            ll_fans_target.setVisibility(View.GONE);
        }
    }

    private void initView() {
        View parentLock = findViewById(R.id.parent_lock);
        if (state == 0) {
            parentLock.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_unlock)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The unlock button hands off to PelvobexService.goApplyHostWeb.
                            ServiceLocator.getService(PelvobexService.class).goApplyHostWeb();
                        }
                    });
        } else {
            parentLock.setVisibility(View.GONE);
        }
        body_view = findViewById(R.id.body_view);
        iv_rule = findViewById(R.id.iv_rule);
        tv_countdown_time = findViewById(R.id.tv_countdown_time);
        room_target = findViewById(R.id.room_target);
        cp_room_target = findViewById(R.id.cpRoom_target);
        fans_target = findViewById(R.id.fans_target);
        anchor_target = findViewById(R.id.anchor_target);

        ll_room_target = findViewById(R.id.ll_room_target);
        ll_anchor_target = findViewById(R.id.ll_anchor_target);
        ll_cpRoom_target = findViewById(R.id.ll_cpRoom_target);
        ll_fans_target = findViewById(R.id.ll_fans_target);

        iv_rule.setOnClickListener(this);
        body_view.setOnClickListener(this);

        // The value is multiplied by 1000 for the timer, so it is in seconds. The timer runs for
        // that many seconds and ticks once a second. Each tick subtracts one from currentTime
        // rather than using millisUntilFinished.
        currentTime = totalTime = TimeUtils.getBeiJingCountDownTimeWeek();
        startDownTimer = new CountDownTimer(totalTime * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                currentTime -= 1;
                tv_countdown_time.setText(getContext().getString(R.string.str_countdown_s,
                        TimeUtils.getTimeString(currentTime)));
            }

            @Override
            public void onFinish() {
                // Finishing closes the dialog, and dismiss also cancels the timer.
                dismiss();
            }
        };
        // Sets the label before the first tick so it never shows empty.
        tv_countdown_time.setText(getContext().getString(R.string.str_countdown_s,
                TimeUtils.getTimeString(currentTime)));
        startDownTimer.start();

        // The item-change listeners do nothing; each pager gets a 15dp page margin converted to
        // pixels.
        room_target.setOnItemChangeListener(new TargetViewPager_New.OnItemChangeListener() {
            @Override
            public void onItemSelected(int position) {
            }
        });
        room_target.setPageMargin(DensityUtils.dp2px(mContext, 15.0f));
        anchor_target.setOnItemChangeListener(new TargetViewPager_New.OnItemChangeListener() {
            @Override
            public void onItemSelected(int position) {
            }
        });
        anchor_target.setPageMargin(DensityUtils.dp2px(mContext, 15.0f));
        cp_room_target.setOnItemChangeListener(new TargetViewPager_New.OnItemChangeListener() {
            @Override
            public void onItemSelected(int position) {
            }
        });
        cp_room_target.setPageMargin(DensityUtils.dp2px(mContext, 15.0f));
        fans_target.setOnItemChangeListener(new TargetViewPager_New.OnItemChangeListener() {
            @Override
            public void onItemSelected(int position) {
            }
        });
        fans_target.setPageMargin(DensityUtils.dp2px(mContext, 15.0f));

        ImageView ivHead = findViewById(R.id.iv_master_head);
        TextView tvName = findViewById(R.id.tv_master_name);

        // The avatar loads only when headImg is non-empty; otherwise the layout's default image
        // stays.
        UserInfoBean userInfo = PelvobexUserModel.getUserInfo();
        if (!TextUtils.isEmpty(userInfo.headImg)) {
            ImageUtils.loadImg(ivHead, userInfo.headImg);
        }
        tvName.setText(userInfo.nickname);
    }

    @Override
    public void dismiss() {
        try {
            // The timer is cancelled after the window closes and set to null, so a second dismiss
            // skips the cancel.
            super.dismiss();
            if (startDownTimer != null) {
                startDownTimer.cancel();
                startDownTimer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_rule) {
            String url = H5Config.getTargetRuleUrl();
            UserInfoBean userInfoBean = PelvobexUserModel.getUserInfo();
            // Adds query parameters to the rule URL: the current time in milliseconds, role and
            // anchorRole, for example "?time=…&role=1&anchorRole=0". The timestamp makes each URL
            // different.
            url = url + "?time=" + System.currentTimeMillis() + "&role=" + userInfoBean.role + "&anchorRole=" + userInfoBean.anchorRole;
            ServiceLocator.getService(PelvobexService.class).startWebView(mContext, url, "NO_TITLE");
        } else if (v.getId() == R.id.body_view) {
            // Tapping the body area closes the dialog.
            dismiss();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout first, then views and the timer, then the card data, which needs the bound
        // pagers.
        setContentView(R.layout.dialog_room_target_new);
        initView();
        initData();
    }

    @Override
    public void show() {
        // A repeat show() while the dialog is visible does nothing.
        if (isShowing()) {
            return;
        }
        try {
            super.show();
            Window window = getWindow();
            if (null != window) {
                WindowManager.LayoutParams params = window.getAttributes();
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                params.dimAmount = 0f;

                int screenH = ScreenUtil.getScreenHeight(mContext);
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Height is 80% of the screen height, for example a 2000px screen gives 1600px;
                // width fills the screen and the dialog sits at the bottom without dimming.
                params.height = (int) (screenH * 0.8f);

                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
                window.setGravity(Gravity.BOTTOM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
