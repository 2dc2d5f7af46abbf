/*
 * Runs the app's main screen: six tab pages built on first use and then only hidden and shown, a
 * handler that turns event-bus messages into tab switches and room or dialog calls, and the
 * startup work of onDataStart. afterInject wires the tab views and shows tab 0; onDataStart
 * fetches tab styles, connects IM and the socket, runs the first-recharge check and registers a
 * network receiver, which onDestroy unregisters along with the event-bus subscription. The
 * online-friends list lives here and is shared with the friends page through onlineFriendsChanged.
 * The guide methods lay a tappable full-window mask on the decor view and remove it as the steps
 * are tapped.
 */
package com.obnotro.freecall.home.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.home.MyService;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.fcm.GrowNotificaitonMgr;
import com.obnotro.freecall.home.helper.HomeHelper;
import com.obnotro.freecall.home.helper.PelvobexIMRongHelper;
import com.obnotro.freecall.home.home.data.GuideLisentener;
import com.obnotro.freecall.home.home.data.GuideLisentener2;
import com.obnotro.freecall.home.home.data.QueryOnlineFriendBean;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.freecall.home.purchase.data.TabBean;
import com.obnotro.freecall.home.start.NetWorkStateReceiver;
import com.obnotro.freecall.home.start.PelvobexManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Home: match, square, messages and mine tabs; on start it connects IM and the socket, checks the
 * user, starts push, the keep-alive service and the network receiver.
 */
public class HomeActivity extends BaseActivity {
    /** The tab styles from getPageStyle. */
    public static List<TabBean> tabStyles;
    /** The first-use guide has finished. */
    public static boolean guideFinished;

    /**
     * Slots line up with tabs and TAB_FRAGMENTS by index. A slot stays null until its tab is first
     * chosen. After that the fragment is only hidden and shown, except a guide page in slot 0,
     * which is removed once the guide has finished.
     */
    private final Fragment[] fragments = new Fragment[6];
    private final TextView[] tabs = new TextView[6];
    private final com.obnotro.freecall.home.helper.HomeActivityShowLiveFinishDialogHelper liveFinish = new com.obnotro.freecall.home.helper.HomeActivityShowLiveFinishDialogHelper();
    /**
     * -1 means no tab shown yet, so the first setChoiceItem has nothing to hide.
     */
    private int current = -1;
    /**
     * Read once in afterInject; onNewIntent replaces the intent but does not read it again.
     */
    private boolean userIntro;
    private NetWorkStateReceiver netWorkStateReceiver;
    /**
     * Cleared and refilled whole by each successful initOnlineFriend answer.
     */
    public final List<QueryOnlineFriendBean> onlineFriends = new ArrayList<>();
    /** Run when onlineFriends has been refreshed. */
    public Runnable onlineFriendsChanged;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void afterInject() {
        userIntro = getIntent().getBooleanExtra("user_intro", false);
        // The order of these ids fixes the tab indices that setChoiceItem and TAB_FRAGMENTS use (2
        // messages, 3 mine and so on), so the arrays must stay in step.
        int[] ids = {R.id.home_tab_match, R.id.home_tab_square, R.id.home_tab_msg, R.id.home_tab_mine, R.id.home_tab_room, R.id.home_tab_random};
        for (int i = 0; i < ids.length; i++) {
            final int index = i;
            tabs[i] = findViewById(ids[i]);
            tabs[i].setOnClickListener(v -> setChoiceItem(index));
        }
        // Tab 0 is the match list, or the guide page when user_intro was set and guideFinished is
        // still false.
        setChoiceItem(0);
        // Paired with the unregister in onDestroy; EventBus accepts the register only because
        // getEventBus carries @Subscribe.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * The room service's kickedOut event (the room has closed): the notice of who put the user out.
     * The go-events other screens post for the home: goRecommend the square tab, goPopular its
     * popular page, goIMList the messages tab (the screens above the home close),
     * goMineFragmentWithGuide the mine tab, goFriendList (a web page's) the messages tab.
     * LiveActivityFinishShowDialog (a call has ended): what follows the call, through
     * HomeActivityShowLiveFinishDialogHelper; the host's room it then leads to (gotoLinkAnchorRoom,
     * guideToAnchorRoom) is entered from the link; goToRoomAfterRecharge and guideToDatingRoom
     * the room invite after the first recharge.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void getEventBus(com.obnotro.service.data.EventBusBaseData event) {
        // The constant is compared first, so an event whose KEY is null falls through every branch
        // without an exception.
        if (com.obnotro.service.data.EventBusBaseData.kickedOut.equals(event.KEY)) {
            app.service.ServiceLocator.get(com.obnotro.service.room.RoomService.class).showKickedOutDialog(event.map.get("data"), this);
        } else if (com.obnotro.service.data.EventBusBaseData.goRecommend.equals(event.KEY)) {
            setChoiceItem(1);
        } else if (com.obnotro.service.data.EventBusBaseData.goPopular.equals(event.KEY)) {
            setChoiceItem(1);
            // setChoiceItem only schedules its commit, so pending transactions are run first to
            // add the square tab's fragment before goPopularFragment is posted.
            getSupportFragmentManager().executePendingTransactions();
            com.obnotro.service.data.EventBusBaseData page = new com.obnotro.service.data.EventBusBaseData();
            page.KEY = com.obnotro.service.data.EventBusBaseData.goPopularFragment;
            org.greenrobot.eventbus.EventBus.getDefault().post(page);
        } else if (com.obnotro.service.data.EventBusBaseData.LiveActivityFinishShowDialog.equals(event.KEY)) {
            liveFinish.setData(event.map);
            liveFinish.finishShowDialog();
            liveFinish.robot();
        } else if (com.obnotro.service.data.EventBusBaseData.gotoLinkAnchorRoom.equals(event.KEY) || com.obnotro.service.data.EventBusBaseData.guideToAnchorRoom.equals(event.KEY)) {
            // The host's room is looked up by the event's anchorId; with no entry in
            // anchorInRoomMap the event is dropped.
            com.obnotro.freecall.common.bean.AnchorInRoomStatus room = com.obnotro.freecall.common.user.DataHandler.anchorInRoomMap.get(event.map.get("anchorId"));
            if (room != null) {
                // The link flag is set before enterRoom runs. The room needs a password only when
                // needPassword is the string "1".
                com.obnotro.freecall.common.user.DataHandler.enterRoomFromLink = true;
                app.service.ServiceLocator.get(com.obnotro.service.room.RoomService.class).enterRoom(this, room.roomId, 1, "1".equals(room.needPassword));
            }
        } else if (com.obnotro.service.data.EventBusBaseData.goToRoomAfterRecharge.equals(event.KEY) || com.obnotro.service.data.EventBusBaseData.guideToDatingRoom.equals(event.KEY)) {
            app.service.ServiceLocator.get(com.obnotro.service.pelvobex.PelvobexService.class).showInviteRoomDialog();
        } else if (com.obnotro.service.data.EventBusBaseData.goIMList.equals(event.KEY) || com.obnotro.service.data.EventBusBaseData.goFriendList.equals(event.KEY)) {
            setChoiceItem(2);
            // CLEAR_TOP with SINGLE_TOP closes the screens above this one and hands the intent to
            // this instance's onNewIntent instead of creating a second home; the tab switch just
            // made is kept.
            startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } else if (com.obnotro.service.data.EventBusBaseData.goMineFragmentWithGuide.equals(event.KEY)) {
            setChoiceItem(3);
        }
    }

    @Override
    public void onDataStart() {
        RegisterBean user = PelvobexUserModel.getUser(this);
        // A missing user or userInfo sends a null userId rather than skipping the request. Only a
        // success writes the static tabStyles, so a failed call leaves the earlier value.
        HomeModel.queryTabStyle(user == null || user.userInfo == null ? null : user.userInfo.userId, new RetrofitCallback<List<TabBean>>() {
            @Override
            public void onSuccess(List<TabBean> list) {
                tabStyles = list;
            }
        });
        PelvobexIMRongHelper.connectRongIm();
        PelvobexManager.getInstance().initThenAuthSocket();
        HomeHelper.startIMRot();
        HomeHelper.showLuckDialog();
        checkFirstRecharge();
        GrowNotificaitonMgr.getInstance().init(this);
        startService(new Intent(this, MyService.class));
        // Kept in a field so onDestroy can unregister it.
        netWorkStateReceiver = new NetWorkStateReceiver();
        registerReceiver(netWorkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent would keep returning the first launch intent.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // A destroy before onDataStart ran finds no receiver. Unregistering one that was never
        // registered would throw IllegalArgumentException.
        if (netWorkStateReceiver != null) {
            unregisterReceiver(netWorkStateReceiver);
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        liveFinish.destroy();
        super.onDestroy();
    }

    /** The tab pages by class name, so the home builds whichever pages are built with it. */
    private static final String[] TAB_FRAGMENTS = {
            "com.obnotro.freecall.home.home.RoomListFragment",
            "com.obnotro.freecall.home.home.ViewPageFragment",
            "com.obnotro.freecall.home.home.MsgTabFragment",
            "com.obnotro.freecall.home.mine.MineFragment",
            "com.obnotro.app.room.home.Room_RoomSquareFragment",
            "com.obnotro.freecall.home.home.MyPreviewFragment"};
    private static final String GUIDE_FRAGMENT = "com.obnotro.freecall.home.guide.PelvobexGuideTalkingFragment";

    private Fragment createFragment(int index) {
        // For example, user_intro true and guideFinished false gives GUIDE_FRAGMENT for tab 0.
        // Once guideFinished is true, the match list is built instead. Other indices always take
        // TAB_FRAGMENTS.
        String name = index == 0 && userIntro && !guideFinished ? GUIDE_FRAGMENT : TAB_FRAGMENTS[index];
        // The class is loaded by name through the fragment factory, so it needs a public
        // no-argument constructor; a class that cannot be found or built makes instantiate throw.
        return getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
    }

    /** Shows tab index (0 match, 1 square, 2 messages, 3 mine, 4 rooms, 5 random match). */
    public void setChoiceItem(int index) {
        // The chosen index goes into DataHandler before the transaction is built.
        com.obnotro.freecall.common.user.DataHandler.setChoiceItem = index;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A guide page still in slot 0 after the guide finished is removed in this same
        // transaction. The null slot then makes the code below build a fresh match list.
        if (index == 0 && guideFinished && fragments[0] != null && GUIDE_FRAGMENT.equals(fragments[0].getClass().getName())) {
            ft.remove(fragments[0]);
            fragments[0] = null;
        }
        // Only the tab on screen is hidden, and not when it is chosen again. Tabs left earlier
        // were hidden then, so at most one tab page is visible.
        if (current >= 0 && fragments[current] != null && current != index) {
            ft.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            ft.add(R.id.home_container, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        // Allowing state loss lets an event-driven switch after onSaveInstanceState go through
        // instead of throwing, at the cost of the change being dropped if the activity is
        // restored.
        ft.commitAllowingStateLoss();
        // current and the tab bar change at once, though the commit runs later.
        current = index;
        updateTabSelect(index);
    }

    /** Marks tab index as the selected one in the tab bar. */
    public void updateTabSelect(int index) {
        // Every entry of tabs was filled in afterInject. The chosen tab turns black and the rest
        // turn grey (0xFF888888).
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(i == index ? Color.BLACK : 0xFF888888);
        }
    }

    /**
     * The first recharge check of this open (the times the app has been opened): whether the
     * first recharge offer may show, and so whether its pack is still to be bought.
     */
    private void checkFirstRecharge() {
        com.obnotro.freecall.home.home.data.FirstRechargeCheckExtAo ao = new com.obnotro.freecall.home.home.data.FirstRechargeCheckExtAo();
        ao.userId = PelvobexUserModel.getUserId();
        // The open count stored under OpenAppTimes, or 0 when nothing is stored.
        ao.times = app.fileutil.KeyValueStore.getInt(this, com.obnotro.freecall.common.mmkv.MMKVConfigKey.OpenAppTimes, 0);
        HomeModel.firstRechargeCheckExt(ao, new RetrofitCallback<com.obnotro.freecall.home.home.data.FirstRechargeCheckExtBean>() {
            @Override
            public void onSuccess(com.obnotro.freecall.home.home.data.FirstRechargeCheckExtBean check) {
                // A null answer counts as not able, so both flags are written false rather than
                // left as they were.
                boolean able = check != null && check.firstAble;
                app.fileutil.KeyValueStore.putBoolean(HomeActivity.this, com.obnotro.freecall.common.mmkv.MMKVConfigKey.firstOpenCheck, able);
                // The same value goes under both keys, and only on success.
                app.fileutil.KeyValueStore.putBoolean(HomeActivity.this, com.obnotro.freecall.common.mmkv.MMKVConfigKey.firstRechargeCombo, able);
            }
        });
    }

    /** Refreshes the friends who are online now. */
    public void initOnlineFriend() {
        RegisterBean user = PelvobexUserModel.getUser(this);
        // Without a signed-in user no request is made and onlineFriendsChanged is not run, so the
        // friends page keeps what it showed.
        if (user == null || user.userInfo == null) {
            return;
        }
        UserBaseAo ao = new UserBaseAo();
        ao.userId = user.userInfo.userId;
        HomeModel.queryOnlineFriends(ao, new RetrofitCallback<List<QueryOnlineFriendBean>>() {
            @Override
            public void onSuccess(List<QueryOnlineFriendBean> list) {
                // The list is cleared before the null check, so a null answer empties it instead
                // of keeping old friends.
                onlineFriends.clear();
                if (list != null) {
                    onlineFriends.addAll(list);
                }
                // Runs only after the list is complete.
                if (onlineFriendsChanged != null) {
                    onlineFriendsChanged.run();
                }
            }
        });
    }

    /** A one-step guide over the screen; a tap on it goes on. */
    public void showClickGuide(GuideLisentener lisentener, int step) {
        View mask = addMask();
        // When the activity is finishing or destroyed, no mask is shown and the listener gets
        // failReturn instead of a click.
        if (mask == null) {
            lisentener.failReturn();
            return;
        }
        mask.setOnClickListener(v -> {
            // The mask goes before onClick runs, so any mask that onClick adds is the only one on
            // the window.
            removeMask(mask);
            lisentener.onClick();
        });
    }

    /** A two-step guide: the first tap, then the second. */
    public void showGuard(GuideLisentener2 lisentener) {
        View mask = addMask();
        if (mask == null) {
            lisentener.failReturn();
            return;
        }
        mask.setOnClickListener(v -> {
            // The first tap keeps the mask and swaps its listener. The second tap then removes it
            // and calls secondOnClick, so each tap fires exactly one step.
            lisentener.fitstOnClick();
            mask.setOnClickListener(v2 -> {
                removeMask(mask);
                lisentener.secondOnClick();
            });
        });
    }

    private View addMask() {
        // Null tells both guide methods to call failReturn.
        if (isFinishing() || isDestroyed()) {
            return null;
        }
        TextView mask = new TextView(this);
        mask.setText(R.string.home_guide_got_it);
        mask.setTextColor(Color.WHITE);
        mask.setGravity(Gravity.CENTER);
        mask.setBackgroundColor(0x99000000);
        ((ViewGroup) getWindow().getDecorView()).addView(mask, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The mask covers the whole window and takes every tap until it is removed.
        return mask;
    }

    private void removeMask(View mask) {
        ((ViewGroup) getWindow().getDecorView()).removeView(mask);
    }
}
