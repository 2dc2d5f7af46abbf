/*
 * Bottom dialog that shows up to four horizontal pagers of target cards, for the room, anchor, cp
 * room and fans lists passed to the constructor. It also shows a weekly countdown and the room
 * owner's avatar and name. onCreate sets the layout, copies identification from the current room
 * data and runs initView. initView binds the views and starts the countdown, then initData fills
 * or hides each section. show sizes the window; dismiss cancels the timer.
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
import com.obnotro.app.room.room.RoomManager;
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
 * 进房间之后查看的目标界面
 */
public class Room_TargetView_User extends Dialog implements View.OnClickListener {

    private Context mContext;
    private int state;
    public View body_view;
    public TargetViewPager_User room_target;
    public TargetViewPager_User anchor_target;
    public TargetViewPager_User cp_room_target;
    public TargetViewPager_User fans_target;
    public ImageView iv_rule;
    public TextView tv_countdown_time;
    public LinearLayout ll_room_target;
    public LinearLayout ll_anchor_target;
    public LinearLayout ll_cpRoom_target;
    public LinearLayout ll_fans_target;

    private List<TargetBean.Card> roomTargetList = new ArrayList<>();
    private List<TargetBean.Card> anchorTargetList = new ArrayList<>();
    private List<TargetBean.Card> cpRoomTargetList = new ArrayList<>();
    private List<TargetBean.Card> fansTargetList = new ArrayList<>();

    /**
     * All four lists must be non-null because initData calls size on each one. state is used only
     * by initView to toggle the parent_lock overlay.
     */
    public Room_TargetView_User(int state, @NonNull Context context, List<TargetBean.Card> roomTargetList, List<TargetBean.Card> anchorTargetList, List<TargetBean.Card> cpRoomTargetList, List<TargetBean.Card> fansTargetList) {
        super(context, R.style.bottom_dialog);
        mContext = context;
        this.state = state;
        this.roomTargetList = roomTargetList;
        this.anchorTargetList = anchorTargetList;
        this.cpRoomTargetList = cpRoomTargetList;
        this.fansTargetList = fansTargetList;
    }

    private CountDownTimer startDownTimer;
    private long currentTime = 0;
    private long totalTime = 0;

    /**
     * A non-empty list shows its section and passes the cards to the pager with a section index
     * from 0 to 3. The offscreen limit equals the card count, so every page stays created; for
     * example, 3 cards give a limit of 3. An empty list hides the whole section.
     */
    private void initData() {
        if (roomTargetList.size() > 0) {
            //房间目标为空的时候隐藏房间目标
            ll_room_target.setVisibility(View.VISIBLE);
            room_target.init(roomTargetList, 0);
            room_target.setOffscreenPageLimit(roomTargetList.size());
        } else {
            ll_room_target.setVisibility(View.GONE);
        }
        if (anchorTargetList.size() > 0) {
            ll_anchor_target.setVisibility(View.VISIBLE);
            anchor_target.init(anchorTargetList, 1);
            anchor_target.setOffscreenPageLimit(anchorTargetList.size());
        } else {
            ll_anchor_target.setVisibility(View.GONE);
        }
        if (cpRoomTargetList.size() > 0) {
            ll_cpRoom_target.setVisibility(View.VISIBLE);
            cp_room_target.init(cpRoomTargetList, 2);
            cp_room_target.setOffscreenPageLimit(cpRoomTargetList.size());
        } else {
            ll_cpRoom_target.setVisibility(View.GONE);
        }
        if (fansTargetList.size() > 0) {
            ll_fans_target.setVisibility(View.VISIBLE);
            fans_target.init(fansTargetList, 3);
            fans_target.setOffscreenPageLimit(fansTargetList.size());
        } else {
            ll_fans_target.setVisibility(View.GONE);
        }

    }

    /**
     * identification is copied from the room bean in onCreate before initView; only values above 1
     * show the rule icon.
     */
    private int identification;

    private void initView() {
        View parent_lock = findViewById(R.id.parent_lock);
        // State 0 shows the parent_lock overlay, and any other value hides it.
        if (state == 0) {
            parent_lock.setVisibility(View.VISIBLE);
        } else {
            parent_lock.setVisibility(View.GONE);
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
        iv_rule.setVisibility(identification > 1 ? View.VISIBLE : View.GONE);
        iv_rule.setOnClickListener(this);
        body_view.setOnClickListener(this);
        totalTime = TimeUtils.getBeiJingCountDownTime();
        // currentTime and totalTime both start from the weekly countdown in seconds. The timer
        // runs totalTime*1000 ms with 1 s ticks, so 3600 gives 3,600,000 ms. Each tick decrements
        // currentTime and redraws the label, and onFinish closes the dialog.
        currentTime = totalTime = TimeUtils.getBeiJingCountDownTimeWeek();
        startDownTimer = new CountDownTimer(totalTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                currentTime--;
                tv_countdown_time.setText(getContext().getString(R.string.str_countdown_s, TimeUtils.getTimeString(currentTime)));
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        // The label is set before the timer starts, so it shows a value before the first tick
        // callback arrives.
        tv_countdown_time.setText(getContext().getString(R.string.str_countdown_s, TimeUtils.getTimeString(currentTime)));
        startDownTimer.start();


        room_target.setOnItemChangeListener(new TargetViewPager_User.OnItemChangeListener() {
            @Override
            public void onItemSelected(int position) {

            }
        });
        // Each pager gets a 15 dp gap between pages, converted to pixels for the current screen
        // density.
        room_target.setPageMargin(DensityUtils.dp2px(mContext, 15));

        anchor_target.setOnItemChangeListener(new TargetViewPager_User.OnItemChangeListener() {
            @Override
            public void onItemSelected(int position) {

            }
        });
        anchor_target.setPageMargin(DensityUtils.dp2px(mContext, 15));

        cp_room_target.setOnItemChangeListener(new TargetViewPager_User.OnItemChangeListener() {
            @Override
            public void onItemSelected(int position) {

            }
        });
        cp_room_target.setPageMargin(DensityUtils.dp2px(mContext, 15));

        fans_target.setOnItemChangeListener(new TargetViewPager_User.OnItemChangeListener() {
            @Override
            public void onItemSelected(int position) {

            }
        });
        fans_target.setPageMargin(DensityUtils.dp2px(mContext, 15));

        ImageView iv_master_head = findViewById(R.id.iv_master_head);
        TextView tv_master_name = findViewById(R.id.tv_master_name);

        // Avatar and name come from the current room bean. An empty or null value leaves the view
        // as defined in the layout.
        if (!TextUtils.isEmpty(RoomManager.getInstance().getRoomData().getRoomBean().avatarUrl)) {
            ImageUtils.loadImg(iv_master_head, RoomManager.getInstance().getRoomData().getRoomBean().avatarUrl);
        }
        if (!TextUtils.isEmpty(RoomManager.getInstance().getRoomData().getRoomBean().userName)) {
            tv_master_name.setText(RoomManager.getInstance().getRoomData().getRoomBean().userName);
        }

    }

    @Override
    public void dismiss() {
        // Once the timer has been cancelled, the field is null, so a second dismiss skips the
        // cancel. Exceptions are swallowed.
        try {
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
        // The URL gets the current epoch milliseconds plus role and anchorRole from the current
        // user info, and opens in a web view with the NO_TITLE argument. A click on body_view
        // closes the dialog.
        if (v.getId() == R.id.iv_rule) {
            String url = H5Config.getTargetRuleUrl();
            UserInfoBean userInfo = PelvobexUserModel.getUserInfo();
            url = url + "?time=" + System.currentTimeMillis() + "&role="
                    + userInfo.role + "&anchorRole="
                    + userInfo.anchorRole;
            ServiceLocator.getService(PelvobexService.class).startWebView(mContext, url, "NO_TITLE");
        } else if (v.getId() == R.id.body_view) {
            dismiss();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_room_target_user);
        // initView 根据 identification 决定规则按钮是否显示，需先赋值
        identification = RoomManager.getInstance().getRoomData().getRoomBean().identification;
        // initView must run before initData, because initData uses the pager and container views
        // that initView binds.
        initView();
        initData();
    }

    @Override
    public void show() {
        // If the dialog is already showing, show returns at once and the window attributes are not
        // applied again.
        if (isShowing()) {
            return;
        }

        try {
            super.show();
            Window win = getWindow();
            if (win != null) {
                WindowManager.LayoutParams lp = win.getAttributes();
                // ADJUST_NOTHING keeps the window from resizing for a keyboard. There is no
                // dimming, full width and bottom gravity. The height is 80% of the ScreenUtil
                // height, so 2000 px gives 1600. Exceptions are printed, not rethrown.
                win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                lp.dimAmount = 0.0f;
                int screen_height = ScreenUtil.getScreenHeight(mContext);
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = (int) (screen_height * 0.8f);
                lp.width = (WindowManager.LayoutParams.MATCH_PARENT);
                win.setAttributes(lp);
                win.setGravity(Gravity.BOTTOM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
