/*
 * Shows a swipeable stack of room cards loaded page by page from HomeModel.getAngleListNew, plus a
 * one-hour discount countdown beside a VIP purchase icon. afterInject binds the views, starts the
 * first fetch and wires the swipe callback, click handlers, initial UI and countdown, and
 * registers the fragment on the EventBus. Fetch results are merged into mRoomBeanList, which is
 * kept reversed relative to the server order, and the adapter is built from it. Swipes remove
 * cards and call getRefreshData, which fetches more once fewer than two remain. pageNo,
 * isRequestNow and mRoomDataWrapper decide whether a fetch is sent and which page it asks for.
 */
package com.obnotro.freecall.home.home;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContextHolder;
import com.google.gson.Gson;
import app.fileutil.KeyValueStore;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.util.TimeUtils;
import com.obnotro.freecall.common.util.XYPermissionConstant;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.PelvobexMemberAo;
import com.obnotro.freecall.home.home.data.PelvobexRoomBean;
import com.obnotro.freecall.home.home.data.PelvobexRoomDataWrapper;
import com.obnotro.freecall.home.mine.data.PelvobexAppEventInformAo;
import com.obnotro.freecall.home.purchase.data.TabBean;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.rongim.IRongIMService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the card list, paging state and card-area views shared by the fetch, swipe, guide and
 * lifecycle handlers; EventBus and payment events feed back into the same fetch and refresh paths.
 */
public class RoomListFragment extends BaseFragment {

    RecyclerView recyclerView;
    /**
     * Swipe callback attached through ItemTouchHelper in initRecycleView; toLeft and toRight also
     * drive swipes through it, so they need initRecycleView to have run first.
     */
    public PelvobexRenRenCallback callback;
    public RoomCardAdapter adapter;
    /**
     * Card data given to the adapter. Swipes remove entries from it, notifyDataChanged merges
     * pages into it in place, and a page-1 response with a non-empty list clears it first.
     */
    public List<PelvobexRoomBean> mRoomBeanList;

    public View mParentDiscover;
    private TextView mTvDiscover;
    public CardView mCardView;
    public View mCardViewBg;
    /**
     * Page to request next. It goes up by one after each non-empty successful response and is
     * reset to 1 by a VIP rediscover tap, by getRefreshData for a VIP with no more pages, and by
     * payFinish.
     */
    private int pageNo = 1;
    private int pageSize = 50;
    /**
     * Last non-empty response. When its isHasMore is false, getData refuses every page except page
     * 1.
     */
    PelvobexRoomDataWrapper<List<PelvobexRoomBean>> mRoomDataWrapper;
    /**
     * Set once the click guide is confirmed and passed into every adapter built afterwards.
     */
    public boolean isClickGotIt = false;
    public ImageView iv_buy_svip;
    public TextView tv_time;
    /**
     * Start time in milliseconds of the current one-hour discount window. It is saved under BaoVIPSTARTTIME so
     * the countdown carries on across launches.
     */
    public long aLong;
    private boolean clickNotLike;
    /**
     * Main-looper handler that runs the countdown ticks; onDestroy clears its callbacks.
     */
    Handler timehandler = new Handler(Looper.getMainLooper());

    /**
     * While true, closing the like dialog checks the card at pos - 1 for needGo. The first time
     * one is found, the flag is cleared and no live screen is started for that like.
     */
    private boolean IsNoVideoFirst = true;
    /**
     * Guards against overlapping list requests. getData sets it before calling out, and the
     * success, empty, error, exception and no-network paths all clear it.
     */
    private boolean isRequestNow = false;

    @Override
    protected int getLayoutId() {
        return com.obnotro.freecall.home.R.layout.layout_room;
    }

    @Override
    public void init() {

    }

    /**
     * The steps run in order: views are bound before getData and initUI use them, and the purchase
     * icon and timer are bound just before showBaoXiangBuy reads them. Registering here pairs with
     * the unregister in onDestroy.
     */
    @Override
    protected void afterInject(View view) {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new PelvobexOverLayCardLayoutManager(getContext()));
        mParentDiscover = view.findViewById(R.id.parent_discover);
        mCardView = view.findViewById(R.id.cardView);
        mCardViewBg = view.findViewById(R.id.cardView_bg);
        mTvDiscover = view.findViewById(R.id.tv_rediscover);
        getData();
        initRecycleView();
        initClick();
        initUI();
        reportHomeSuccess(com.obnotro.freecall.common.user.PelvobexUserModel.getUser(AppContextHolder.getContext()));
        iv_buy_svip = view.findViewById(R.id.iv_buy_svip);
        tv_time = view.findViewById(R.id.tv_time);
        iv_buy_svip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.obnotro.freecall.home.dialog.LuckBuyVipDialog2 dialog = new com.obnotro.freecall.home.dialog.LuckBuyVipDialog2(getActivity());
                dialog.show();
            }
        });
        showBaoXiangBuy();
    }

    /**
     * Both branches first hide the icon and timer. A non-empty clickBaoNum also picks the icon
     * image for "0", "1" or "2" (any other value keeps the current image) and starts
     * initDiscountTime, which may show the timer again.
     */
    private void showBaoXiangBuy() {
        if (TextUtils.isEmpty(KeyValueStore.getString(AppContextHolder.getContext(), com.obnotro.freecall.common.mmkv.MMKVConfigKey.clickBaoNum, ""))) {
            iv_buy_svip.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
        } else {
            iv_buy_svip.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            switch (KeyValueStore.getString(AppContextHolder.getContext(), com.obnotro.freecall.common.mmkv.MMKVConfigKey.clickBaoNum, "0")) {
                case "0":
                    iv_buy_svip.setImageResource(R.drawable.iv_baotop_0);
                    break;
                case "1":
                    iv_buy_svip.setImageResource(R.drawable.iv_baotop_1);
                    break;
                case "2":
                    iv_buy_svip.setImageResource(R.drawable.iv_baotop_2);
                    break;
            }
            initDiscountTime();
        }
    }

    /**
     * The stored start time persists across launches, and 0 means none was stored yet. A window
     * older than one hour (3,600,000 ms) restarts at now: a start at 10:00 read at 11:30 has
     * 5,400,000 ms elapsed, so it is replaced. The tick then redraws the remaining time every
     * second, starts a new window whenever the hour runs out, and stops, hiding the icon and
     * timer, once the user is VIP.
     */
    private void initDiscountTime() {
        aLong = KeyValueStore.getLong(AppContextHolder.getContext(), com.obnotro.freecall.common.mmkv.MMKVConfigKey.BaoVIPSTARTTIME, 0L);
        if (aLong == 0) {
            aLong = System.currentTimeMillis();
            KeyValueStore.putLong(AppContextHolder.getContext(), com.obnotro.freecall.common.mmkv.MMKVConfigKey.BaoVIPSTARTTIME, System.currentTimeMillis());
        }
        if (System.currentTimeMillis() - aLong > 1000 * 60 * 60) {
            aLong = System.currentTimeMillis();
            KeyValueStore.putLong(AppContextHolder.getContext(), com.obnotro.freecall.common.mmkv.MMKVConfigKey.BaoVIPSTARTTIME, System.currentTimeMillis());
        }
        if (System.currentTimeMillis() - aLong > 1000 * 60 * 60) {
            tv_time.setVisibility(View.GONE);
        } else {
            tv_time.setVisibility(View.VISIBLE);
            String timeText = TimeUtils.getTotalTimeOneHours(aLong, System.currentTimeMillis());
            tv_time.setText(timeText);
            timehandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - aLong > 1000 * 60 * 60) {
                        aLong = System.currentTimeMillis();
                        KeyValueStore.putLong(AppContextHolder.getContext(), com.obnotro.freecall.common.mmkv.MMKVConfigKey.BaoVIPSTARTTIME, System.currentTimeMillis());
                    }
                    String timeText = TimeUtils.getTotalTimeOneHours(aLong, System.currentTimeMillis());
                    tv_time.setText(timeText);
                    if (!com.obnotro.freecall.common.user.PelvobexUserModel.isVip()) {
                        timehandler.postDelayed(this, 1000);
                    } else {
                        tv_time.setVisibility(View.GONE);
                        iv_buy_svip.setVisibility(View.GONE);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Sends the login-success event only when a user with userInfo exists. isRegister 0 maps to
     * "first" and anything else to "active"; sex 0 maps to "female" and anything else to "male".
     */
    private void reportHomeSuccess(RegisterBean registerBean) {
        if (registerBean != null && registerBean.userInfo != null) {
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("behavior", registerBean.userInfo.isRegister == 0 ? "first" : "active");
            eventParams.put("source", registerBean.userInfo.source);
            eventParams.put("Gender", registerBean.userInfo.sex == 0? "female": "male");
            com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_login_success", eventParams);
        }
    }

    /**
     * A rediscover tap sends a non-VIP user to the VIP screen and records the tap as the payment
     * origin in PayRobotInfo. A VIP user instead reloads from page 1, which getData allows even
     * when the last response had no more pages.
     */
    private void initClick() {
        mTvDiscover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterBean registerBean = com.obnotro.freecall.common.user.PelvobexUserModel.getUser(AppContextHolder.getContext());
                if (!registerBean.userInfo.isVip()) {
                    com.obnotro.freecall.home.ActivityMgr.startVipActivity();
                    app.core.pay.PayRobotInfo.payFrom = "FromRoomListFragmentFromTvDiscover";
                    app.core.pay.PayRobotInfo.robotUid = "1111";
                    app.core.pay.PayRobotInfo.robotNickName = "FromRoomListFragmentFromTvDiscover";
                } else {
                    pageNo = 1;
                    getData();
                }
            }
        });
        mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
    }

    /**
     * Builds the swipe callback. onSwiped removes the swiped card and handles like or dislike;
     * onSwipeTo tints the card while it is being dragged.
     */
    private void initRecycleView() {
        callback = new PelvobexRenRenCallback(recyclerView);
        callback.setSwipeListener(new PelvobexRenRenCallback.OnSwipeListener() {
            @Override
            public void onSwiped(int pos, int direction) {

                // Stops the adapter's pulse and return animations before the card list is changed.
                AnimatorSet animatorSet = adapter.getPulseAnimator();
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
                ValueAnimator translationBackAnimator = adapter.getBackAnimator();
                if (translationBackAnimator != null) {
                    translationBackAnimator.cancel();
                }
                // 2 = down, 1 = up, 4 = left
                if (direction != 2 && direction != 1) {
                    // A position equal to the list size has no card behind it. Returning here also
                    // skips the adapter refresh and the follow-up fetch.
                    if (mRoomBeanList.size() == pos) {
                        return;
                    }
                    PelvobexRoomBean roomBean = mRoomBeanList.remove(pos);
                    // A left swipe counts as a dislike: the top card restarts and the swipe is
                    // logged. Any other horizontal direction counts as a like and opens
                    // LikeDialog.
                    if (direction == 4) {
                        adapter.setRestartTop(true);
                        userBehaviorPelvobex_home_swipe_left(roomBean);

                    } else {
                        userBehaviorPelvobex_home_swipe_right(roomBean);
                        adapter.setRestartTop(false);
                        if (roomBean != null) {
                            // The like dialog needs a live top activity, so the like is dropped
                            // when there is none or when it is finishing or destroyed.
                            if (com.obnotro.freecall.common.AppManager.getAppManager().getTopActivity() == null || com.obnotro.freecall.common.AppManager.getAppManager().getTopActivity().isDestroyed() || com.obnotro.freecall.common.AppManager.getAppManager().getTopActivity().isFinishing()) {
                                return;
                            }
                            final LikeDialog likeDialog = new LikeDialog(com.obnotro.freecall.common.AppManager.getAppManager().getTopActivity() , roomBean);
                            likeDialog.show();
                            sendEventLike(roomBean);
                            // Registers the anchor's name and avatar with the IM service before
                            // any chat or call can start.
                            app.service.ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(roomBean.vsId, roomBean.nickName, roomBean.headImg);
                            likeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    try {
                                        // Runs on dismissal, so the live screen opens only after
                                        // the dialog closes. With pos 0 it always starts;
                                        // otherwise, while IsNoVideoFirst holds and the card at
                                        // pos - 1 has needGo, this one dismissal only clears the
                                        // flag. An exception from the lookup is swallowed, and
                                        // then no live screen starts.
                                        if (IsNoVideoFirst) {
                                            if (pos > 0) {
                                                if (mRoomBeanList.get(pos - 1).needGo) {
                                                    IsNoVideoFirst = false;
                                                } else {
                                                    startLiveActivity(roomBean);
                                                }
                                            } else {
                                                startLiveActivity(roomBean);
                                            }
                                        } else {
                                            startLiveActivity(roomBean);

                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            });
                        }
                    }
                }
                // Every horizontal or vertical swipe with a valid position ends here: the adapter
                // redraws, and getRefreshData may show the discover panel or fetch more cards.
                adapter.notifyDataSetChanged();
                getRefreshData();
            }

            @Override
            public void onSwipeTo(RecyclerView.ViewHolder viewHolder, float dX) {
                if (viewHolder.itemView == null) {
                    return;
                }
                View viewBg = viewHolder.itemView.findViewById(R.id.view_color_bg);
                if (dX < 0) {// 不喜欢
                    float dXTemp = 0 - dX;
                    float dsq = dXTemp / 200f;
                    viewBg.setAlpha(dsq);
                    viewBg.setBackgroundResource(R.drawable.shape_room_bg_6301f1);
                    viewHolder.itemView.findViewById(R.id.tv_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(R.id.tv_not_like).setVisibility(View.VISIBLE);
                    viewHolder.itemView.findViewById(R.id.tv_not_like).setAlpha(dsq);
                    ImageView viewHeart = viewHolder.itemView.findViewById(R.id.viewheart);
                    viewHeart.setImageResource(R.drawable.iv_small_heart);
                } else if (dX > 0) {//喜欢
                    float dXTemp = dX - 0;
                    float dsq = dXTemp / 200f;
                    viewBg.setAlpha(dsq);
                    viewBg.setBackgroundResource(R.drawable.shape_room_bg_f51eb2);
                    viewHolder.itemView.findViewById(R.id.tv_like).setVisibility(View.VISIBLE);
                    viewHolder.itemView.findViewById(R.id.tv_not_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(R.id.tv_like).setAlpha(dsq);
                    ImageView viewHeart = viewHolder.itemView.findViewById(R.id.viewheart);
                    viewHeart.setImageResource(R.drawable.iv_red_heart);
                } else {
                    viewBg.setAlpha(0);
                    viewHolder.itemView.findViewById(R.id.tv_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(R.id.tv_not_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(R.id.tv_like).setAlpha(0f);
                    viewHolder.itemView.findViewById(R.id.tv_not_like).setAlpha(0f);
                    ImageView viewHeart = viewHolder.itemView.findViewById(R.id.viewheart);
                    viewHeart.setImageResource(R.drawable.iv_small_heart);
                }
            }
        });
        // Without this attachment the callback receives no drag or swipe events.
        new androidx.recyclerview.widget.ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
    }

    /**
     * Logs a dislike with the anchor's userId and nickname; the caller has already removed the
     * card from the list.
     */
    private void userBehaviorPelvobex_home_swipe_left(PelvobexRoomBean roomBean) {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("anchorid", roomBean.userId);
        eventParams.put("anchorname", roomBean.nickName);
        com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_home_swipe_left", eventParams);
    }

    private void userBehaviorPelvobex_home_swipe_right(PelvobexRoomBean roomBean) {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("anchorid", roomBean.userId);
        eventParams.put("anchorname", roomBean.nickName);
        com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_home_swipe_right", eventParams);
    }

    /**
     * Called after each swipe. A non-VIP user with no cards left gets the discover panel instead
     * of the stack. With fewer than two cards a fetch is tried: for example, with one card, no
     * more pages and pageNo 3, a VIP resets to page 1 and fetches, while for a non-VIP getData
     * returns at once because the page is past 1.
     */
    private void getRefreshData() {
        Log.d("RoomListFragment", "getRefreshData");
        UserInfoBean userInfoBean = com.obnotro.freecall.common.user.PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
        if (mRoomBeanList.size() == 0 && !userInfoBean.isVip()) {
            mParentDiscover.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            mCardView.setVisibility(View.GONE);
            mCardViewBg.setVisibility(View.GONE);
            View coverView = mCardView.getChildAt(0);
            if (coverView != null) {
                coverView.setVisibility(View.GONE);
            }
        }

        if (mRoomBeanList.size() < 2) {
            // VIP with no more pages: start over from the first page
            if (mRoomDataWrapper != null && !mRoomDataWrapper.isHasMore() && userInfoBean.isVip()) {
                pageNo = 1;
            }
            getData();
        }
    }

    /**
     * A VIP always goes live. For others a roll from 0 to 99 is compared with the
     * tami_match_probability config: with "30", rolls 0 through 30 (31 of 100) go live. When
     * parsing fails, including for a null value, the limit is 80, giving 81 of 100. A miss only
     * restarts the top card.
     */
    private void startLiveActivity(PelvobexRoomBean roomBean) {
        if (com.obnotro.freecall.common.user.PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.isVip()) {
            app.service.ServiceLocator.getService(IArgoraService.class).goLiveActivity(getActivity(), roomBean.vsId, "FromMySelfCall");
            com.obnotro.freecall.common.user.DataHandler.goLiveActivityFrom = "FromPelvobexStyleMatchIsVip";
        } else {
            // tami_match_probability
            String tami_match_probability = com.obnotro.freecall.common.config.PelvobexAppConfigHelper.getVaueByKey("tami_match_probability");
            int findFreeFrequency = 0;
            int matchProbability;
            try {
                findFreeFrequency = new Random().nextInt(100);
                matchProbability = Integer.parseInt(tami_match_probability);
            } catch (Exception e1) {
                matchProbability = 80;
            }
            if (findFreeFrequency <= matchProbability) {
                app.service.ServiceLocator.getService(IArgoraService.class).goLiveActivity(getActivity(), roomBean.vsId, "FromPelvobexStyle");
                com.obnotro.freecall.common.user.DataHandler.goLiveActivityFrom = "FromPelvobexStyleMatchNotVip";
            } else {
                if (adapter != null) {
                    adapter.setRestartTop(true);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Logs the like for analytics with the vsId as anchor_id, then reports a user_like_robot app
     * event. Its extra field is a JSON object holding robotAppId and robotUid, and the server
     * reply is ignored.
     */
    private void sendEventLike(PelvobexRoomBean roomBean) {
        // 喜欢
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("anchor_id", roomBean.vsId);
        eventParams.put("anchorname", roomBean.nickName);
        com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_home_anchor_like_click", eventParams);

        RegisterBean registerBean = com.obnotro.freecall.common.user.PelvobexUserModel.getUser(AppContextHolder.getContext());
        UserInfoBean userInfo = registerBean.userInfo;
        PelvobexAppEventInformAo ao = new PelvobexAppEventInformAo();
        ao.appId = userInfo.appId;
        ao.userId = registerBean.userInfo.userId;
        ao.event = "user_like_robot";
        HashMap<String, String> map = new HashMap<>();
        map.put("robotAppId", roomBean.appId);
        map.put("robotUid", String.valueOf(roomBean.vsId));
        ao.extra = new Gson().toJson(map);

        com.obnotro.freecall.home.mine.data.UserProxy.appEventInform(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    /**
     * Returns without a request when the last response had no more pages and the page is past 1.
     * querySign defaults to 1 and is replaced by the querySign of the tab whose sort is 0; if
     * several tabs match, the last one wins.
     */
    private void getData() {
        Log.d("RoomListFragment", "getData");
        UserInfoBean registerBean = com.obnotro.freecall.common.user.PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
        if (mRoomDataWrapper != null && !mRoomDataWrapper.isHasMore() && pageNo != 1) {
            return;
        }

        PelvobexMemberAo pelvobexMemberAo = new PelvobexMemberAo();
        pelvobexMemberAo.pageNo = pageNo;
        pelvobexMemberAo.pageSize = pageSize;
        pelvobexMemberAo.userId = registerBean.userId;
        pelvobexMemberAo.querySign = 1;
        pelvobexMemberAo.abandonRobotFlag = false;
        if (HomeActivity.tabStyles != null && HomeActivity.tabStyles.size() > 0) {
            for (TabBean tabBean : HomeActivity.tabStyles) {
                if (tabBean.getSort() == 0) {
                    pelvobexMemberAo.querySign = tabBean.getQuerySign();
                    Log.d("RoomListFragment", "getData2");
                }
            }
        }
        Log.d("RoomListFragment", "getData3");
        // This guard comes after the request is built. A call made while another request is
        // pending is dropped, not queued, so the caller must trigger a fetch again later.
        if (isRequestNow) {
            return;
        }
        isRequestNow = true;

        com.obnotro.freecall.home.home.model.HomeModel.getAngleListNew(pelvobexMemberAo, new RetrofitCallback<PelvobexRoomDataWrapper<List<PelvobexRoomBean>>>() {
            @Override
            public void onSuccess(PelvobexRoomDataWrapper<List<PelvobexRoomBean>> pelvobexRoomDataWrapper) {
                // && binds tighter than ||, so each activity check stands on its own. A finishing
                // or destroyed activity or an empty page ends the request without touching pageNo,
                // so the same page is asked for next time.
                if (getActivity() != null && getActivity().isFinishing()
                        || (getActivity() != null && getActivity().isDestroyed())
                        || pelvobexRoomDataWrapper == null
                        || pelvobexRoomDataWrapper.getData() == null
                        || pelvobexRoomDataWrapper.getData().size() == 0
                ) {
                    isRequestNow = false;
                    return;
                }

                if (pelvobexRoomDataWrapper != null && pelvobexRoomDataWrapper.getData() != null
                        && pelvobexRoomDataWrapper.getData().size() > 0) {
                    for (int i = 0; i < pelvobexRoomDataWrapper.getData().size(); i++) {
                        PelvobexRoomBean pelvobexRoomBean = pelvobexRoomDataWrapper.getData().get(i);
                        // For non-VIP users every card's status is forced to 0 before it is
                        // cached, so anchorStateMap also records 0 for those cards.
                        if (!com.obnotro.freecall.common.user.PelvobexUserModel.isVip()) {
                            pelvobexRoomBean.status = 0;
                        }
                        addUserInCache(pelvobexRoomBean);
                    }
                }
                // A non-empty page brings the stack back if the discover panel was showing,
                // undoing what getRefreshData did for an empty list.
                if (mParentDiscover != null) {
                    if (mParentDiscover.getVisibility() == View.VISIBLE
                            && pelvobexRoomDataWrapper.getData() != null
                            && pelvobexRoomDataWrapper.getData().size() > 0) {
                        mParentDiscover.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        mCardView.setVisibility(View.VISIBLE);
                        mCardViewBg.setVisibility(View.VISIBLE);
                        View coverView = mCardView.getChildAt(0);
                        if (coverView != null) {
                            coverView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                Log.d("RoomListFragment", "getData4");
                mRoomDataWrapper = pelvobexRoomDataWrapper;
                if (mRoomBeanList != null && mRoomBeanList.size() != 0) {
                    // 加载更多了
                    Log.d("RoomListFragment", "getData5" + "    " + mRoomBeanList.size());
                    // A page-1 response replaces the current cards instead of adding to them,
                    // which is how rediscover and payFinish start from a fresh list.
                    if (pageNo == 1) {
                        mRoomBeanList.clear();
                    }
                    Log.d("RoomListFragment", "getData6" + "    " + mRoomBeanList.size());
                    notifyDataChanged(pelvobexRoomDataWrapper);
                } else {
                    // The first response is adopted directly as the list. Later responses that
                    // arrive while the list is empty refill the existing list object through
                    // notifyDataChanged instead of replacing it.
                    if (mRoomBeanList == null) {
                        mRoomBeanList = pelvobexRoomDataWrapper.getData();
                    }
                    // The first load reverses the server order and flags needGo before otherInit
                    // builds the adapter. Later merges go through notifyDataChanged, which keeps
                    // that reversed order.
                    if (mParentDiscover != null && adapter == null) {
                        Collections.reverse(mRoomBeanList);
                        setGoVipFlag(registerBean);

                        otherInit();
                    } else if (mParentDiscover != null) {
                        notifyDataChanged(pelvobexRoomDataWrapper);
                    }
                }
                isRequestNow = false;
                // The page advances only after a non-empty success, so a page-1 load moves on to
                // page 2.
                pageNo++;
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                isRequestNow = false;
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                isRequestNow = false;
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                isRequestNow = false;
            }
        });
    }

    /**
     * A cache entry is built only when the vsId is not cached yet, so existing entries keep their
     * first values. vsId must parse as a long. headImg falls back to cover when it is null or
     * empty. The status is written into anchorStateMap on every load, even for cached users.
     */
    private void addUserInCache(PelvobexRoomBean pelvobexRoomBean) {
        if (!com.obnotro.freecall.common.user.UserCacheHelper.containUser(pelvobexRoomBean.vsId)) {
            UserInfoBean userInfoBean = new UserInfoBean();
            userInfoBean.appId = pelvobexRoomBean.appId;
            userInfoBean.id = Long.parseLong(pelvobexRoomBean.vsId);
            userInfoBean.privateVideoUrl = pelvobexRoomBean.videoUrl;
            if (pelvobexRoomBean.headImg != null && !TextUtils.isEmpty(pelvobexRoomBean.headImg)) {
                userInfoBean.headImg = pelvobexRoomBean.headImg;
            } else {
                userInfoBean.headImg = pelvobexRoomBean.cover;
            }

            userInfoBean.userId = pelvobexRoomBean.userId;
            userInfoBean.role = pelvobexRoomBean.role;
            userInfoBean.nickname = pelvobexRoomBean.nickName;
            userInfoBean.age = String.valueOf(pelvobexRoomBean.age);
            com.obnotro.freecall.common.user.UserCacheHelper.putUsrInfo(pelvobexRoomBean.vsId, userInfoBean);
        }
        com.obnotro.freecall.common.user.DataHandler.anchorStateMap.put(pelvobexRoomBean.vsId, String.valueOf(pelvobexRoomBean.status));
    }

    private void notifyDataChanged(PelvobexRoomDataWrapper<List<PelvobexRoomBean>> pelvobexRoomDataWrapper) {
        // the list is kept in reverse order, so new items go in front of the current ones
        Collections.reverse(mRoomBeanList);
        mRoomBeanList.addAll(pelvobexRoomDataWrapper.getData());
        Collections.reverse(mRoomBeanList);
        setGoVipFlag(com.obnotro.freecall.common.user.PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Applies only to non-VIP users. It marks just the first card that has no videoUrl and is
     * directly followed by one that has a videoUrl: with videoUrls "", "", "x", index 1 is marked.
     * The last card is never checked because it has no successor, and flags set by earlier calls
     * are never cleared.
     */
    private void setGoVipFlag(UserInfoBean registerBean) {
        for (int i = 0; i < mRoomBeanList.size(); i++) {
            if (i != mRoomBeanList.size() - 1 && (!registerBean.isVip()) && TextUtils.isEmpty(mRoomBeanList.get(i).videoUrl) && !TextUtils.isEmpty(mRoomBeanList.get(i + 1).videoUrl)) {
                mRoomBeanList.get(i).needGo = true;
                break;
            }
        }
    }

    /**
     * Runs on the first load that reaches the adapter. It hides the cover and mine overlays, shows
     * the card frame unless the discover panel is up with no cards, and builds the adapter.
     */
    private void otherInit() {
        View coverView = mCardView.findViewById(R.id.iv_video_cover);
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
            mCardView.findViewById(R.id.iv_video_mine).setVisibility(View.GONE);
        }
        if (mParentDiscover != null) {
            if (mParentDiscover.getVisibility() == View.VISIBLE && mRoomBeanList.size() == 0) {
                mCardView.setVisibility(View.GONE);
                mCardViewBg.setVisibility(View.GONE);
            } else {
                mCardView.setVisibility(View.VISIBLE);
                mCardViewBg.setVisibility(View.VISIBLE);
            }

        }
        recyclerView.setVisibility(View.VISIBLE);
        initAdapter();
    }

    /**
     * When the guide is confirmed and an adapter exists, cards redraw in got-it mode. A
     * SurfaceView at index 0 of the card frame is swapped for a new one from the Agora service,
     * and the new one is added at index 0 even when no SurfaceView was there.
     */
    private void showGuide() {
        ((HomeActivity) getActivity()).showClickGuide(new com.obnotro.freecall.home.home.data.GuideLisentener() {

            @Override
            public void onClick() {
                if (adapter == null) {
                    return;
                }
                isClickGotIt = true;
                adapter.setGotIt(true);
                adapter.notifyDataSetChanged();
                if(mCardView.getChildCount() != 0) {
                    View firstChild = mCardView.getChildAt(0);
                    if (firstChild instanceof SurfaceView) {
                        mCardView.removeView(firstChild);
                    }
                }
                SurfaceView remoteView = app.service.ServiceLocator.getService(IArgoraService.class).creatSurfaceView();
                mCardView.addView(remoteView, 0);

            }
            @Override
            public void failReturn() {
            }

        }, 0);
    }

    /**
     * Makes sure the first SurfaceView is added to the card frame only once, even though
     * initAdapter can run several times.
     */
    boolean hadInitAdapter = false;

    /**
     * Each call builds a new adapter from the current list and isClickGotIt and then reattaches
     * the card click listener. It does nothing while the list is null.
     */
    private void initAdapter() {
        if (mRoomBeanList != null) {
            com.obnotro.freecall.common.util.LogUtil.loge("RoomListFragment", "initAdapter 123");

            adapter = new RoomCardAdapter(this, mRoomBeanList, isClickGotIt);
            recyclerView.setAdapter(adapter);
            onClickListener();
            if (!hadInitAdapter) {
                SurfaceView remoteView = app.service.ServiceLocator.getService(IArgoraService.class).creatSurfaceView();
                mCardView.addView(remoteView, 0);
                hadInitAdapter = true;
            }
        }
    }

    /**
     * Returns whether the permissions in XYPermissionConstant.LOCATION are granted; onResume uses
     * this to show or hide the cover overlays.
     */
    private boolean hasStoragePermission() {
        return pub.devrel.easypermissions.EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.LOCATION);
    }

    /**
     * On a new fragment the list is usually still null here, which leaves the discover panel up
     * until a fetch fills it. Given cards, it reverses them, sets needGo, builds the adapter and
     * shows the guide. Confirming the guide rebuilds the adapter so that it picks up isClickGotIt.
     */
    private void initUI() {
        if (mRoomBeanList == null) {
            mCardView.setVisibility(View.GONE);
            mCardViewBg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            mParentDiscover.setVisibility(View.VISIBLE);
            com.obnotro.freecall.common.util.LogUtil.loge("RoomListFragment", "mRoomBeanList ==null");
            return;
        }
        Collections.reverse(mRoomBeanList);
        setGoVipFlag(com.obnotro.freecall.common.user.PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo);
        if (mRoomBeanList.size() > 0) {
            mCardView.setVisibility(View.VISIBLE);
            mCardViewBg.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            initAdapter();
            com.obnotro.freecall.common.util.LogUtil.loge("RoomListFragment", "showGuide2");

            // 引导页: rebuild the adapter once the guide is confirmed
            ((HomeActivity) getActivity()).showClickGuide(new com.obnotro.freecall.home.home.data.GuideLisentener() {

                @Override
                public void onClick() {
                    isClickGotIt = true;
                    initAdapter();

                }
                @Override
                public void failReturn() {
                }

            }, 0);
        } else {
            mCardView.setVisibility(View.GONE);
            mCardViewBg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            mParentDiscover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A card tap opens that anchor's personal page, unless there is no top activity or it is
     * destroyed.
     */
    private void onClickListener() {
        adapter.setOnCardClickListener(new RoomCardAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(PelvobexRoomBean roomBean) {
                if (com.obnotro.freecall.common.AppManager.getAppManager().getTopActivity() == null || com.obnotro.freecall.common.AppManager.getAppManager().getTopActivity().isDestroyed()) {
                    return;
                }
                com.obnotro.freecall.home.ActivityMgr.startPersonalPage(getActivity(), roomBean.userId, true
                        , com.obnotro.freecall.common.user.AppInfo.getAppId(), "MineFragment");
            }
        });

    }


    /**
     * Swipes the top card to the left through the callback, as if the user had dragged it.
     */
    public void toLeft() {
        callback.toLeft(recyclerView);
    }

    public void toRight() {
        callback.toRight(recyclerView);
    }

    /**
     * Makes sure the guide is shown only the first time the fragment becomes visible.
     */
    private boolean isfirst = true;

    /**
     * The first visible call shows the guide and clears isfirst, so that same call also falls into
     * the next block and swaps in a fresh SurfaceView. Every later show swaps it again. The
     * adapter is paused while the fragment is hidden and resumed when it is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d("RoomListFragment", "onHiddenChanged         1" + hidden);
        if (isfirst && !hidden) {
            Log.d("RoomListFragment", "onHiddenChanged         2" + hidden);
            showGuide();
            isfirst = false;
        }
        if (!hidden && !isfirst) {
            if(mCardView.getChildCount() != 0) {
                View firstChild = mCardView.getChildAt(0);
                if (firstChild instanceof SurfaceView) {
                    mCardView.removeViewAt(0);
                }
            }
            SurfaceView remoteView = app.service.ServiceLocator.getService(IArgoraService.class).creatSurfaceView();
            mCardView.addView(remoteView, 0);
        }
        if (adapter != null) {
            adapter.setPaused(hidden, true);
        }
    }

    /**
     * Set by the StartLiveActivity event and cleared by onResume's poll once it has swapped in a
     * new SurfaceView.
     */
    private boolean hasStartLiveActivity = false;

    @Override
    public void onResume() {
        super.onResume();
        Log.d("RoomListFragment", "onResume");
        try {
            if (adapter != null) {
                adapter.onResume();
                // payAction applies only to the first resume after a payment, which resumes the
                // adapter with false as the second argument instead of true.
                if (payAction) {
                    adapter.setPaused(false, false);
                    payAction = false;
                } else {
                    adapter.setPaused(false, true);
                }
            }
            // Without the permissions the cover and mine overlays stay over the card; with them
            // both are hidden.
            if (mCardView != null && !hasStoragePermission()) {
                View coverView = mCardView.findViewById(R.id.iv_video_cover);
                if (coverView != null) {
                    coverView.setVisibility(View.VISIBLE);
                    mCardView.findViewById(R.id.iv_video_mine).setVisibility(View.VISIBLE);
                    Log.d("RoomListFragment", "iv_video_cover" + "           1");
                }
            } else {
                View coverView = mCardView.findViewById(R.id.iv_video_cover);
                if (coverView != null) {
                    coverView.setVisibility(View.GONE);
                    mCardView.findViewById(R.id.iv_video_mine).setVisibility(View.GONE);
                    Log.d("RoomListFragment", "iv_video_cover" + "           2");
                }
            }
            // After a live screen has been started, the overlays are shown again. Every 50 ms it
            // checks liveActivityIsLive, and once that flag is clear it hides them and swaps in a new surface.
            if (hasStartLiveActivity && mCardView != null) {
                View coverView = mCardView.findViewById(R.id.iv_video_cover);
                if (coverView != null) {
                    coverView.setVisibility(View.VISIBLE);
                    mCardView.findViewById(R.id.iv_video_mine).setVisibility(View.VISIBLE);
                    Log.d("RoomListFragment", "iv_video_cover" + "           3");
                    mCardView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (com.obnotro.freecall.common.user.DataHandler.liveActivityIsLive) {
                                mCardView.postDelayed(this, 50);
                            } else {
                                // hasStartLiveActivity is cleared only when the first child is a
                                // SurfaceView. If it is not, the flag stays set and the next
                                // resume polls again.
                                if (mCardView != null) {
                                    try {
                                        mCardView.findViewById(R.id.iv_video_cover).setVisibility(View.GONE);
                                        mCardView.findViewById(R.id.iv_video_mine).setVisibility(View.GONE);
                                        Log.d("RoomListFragment", "iv_video_cover" + "           4");

                                        if(mCardView.getChildCount() != 0) {
                                            View firstChild = mCardView.getChildAt(0);
                                            if (firstChild instanceof SurfaceView) {
                                                mCardView.removeViewAt(0);
                                                SurfaceView remoteView = app.service.ServiceLocator.getService(IArgoraService.class).creatSurfaceView();
                                                mCardView.addView(remoteView, 0);
                                                hasStartLiveActivity = false;
                                                Log.d("RoomListFragment", "iv_video_cover" + "           5");
                                            }
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    }, 50);
                } else {
                    // With no cover view, the method returns here and skips the top-card restart
                    // below.
                    return;
                }
            }
            // Restarts the top card unless it is already animating, so a running animation is not
            // cut short. Any exception in onResume is logged, not thrown.
            if (adapter != null) {
                if (!adapter.isTopAnimating()) {
                    Log.d("RoomListFragment", "iv_video_cover" + "           6");
                    adapter.setRestartTop(true);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception exception) {
            com.obnotro.freecall.common.util.LogUtil.loge("RoomListFragment", "exception  " + exception.getMessage());
        }

    }

    @Override
    public void onStop() {
        Log.d("RoomListFragment", "onStop");
        super.onStop();
        if (adapter != null) {
            adapter.onStop();
            adapter.setPaused(true, true);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void getPostEvent(EventBusBaseData postEvent) {
        if (postEvent.KEY.equals(EventBusBaseData.StartLiveActivity)) {
            hasStartLiveActivity = true;
        } else if (postEvent.KEY.equals(EventBusBaseData.anchorStatusUpdate)) {
            if (mRoomBeanList != null) {
                // Finds the first card whose userId matches and passes the new status to the
                // adapter as a change payload. If no card matches, the position passed stays -1.
                String mUserId = postEvent.map.get("userId");
                String status = postEvent.map.get("status");
                int position = -1;
                for (int i = 0; i < mRoomBeanList.size(); i++) {
                    if (mRoomBeanList.get(i).userId.equals(mUserId)) {
                        position = i;
                        break;
                    }
                }
                adapter.notifyItemChanged(position, status);
                return;
            }
        } else if (postEvent.KEY.equals(EventBusBaseData.roomListUpdate)) {
            // 刷新room列表
            Log.d("RoomListFragment", "roomListUpdate");
            getData();
        } else if (TextUtils.equals(postEvent.KEY, EventBusBaseData.clickBaoNum)) {
            showBaoXiangBuy();
        }
    }

    /**
     * Set by payFinish and cleared by the next onResume that finds an adapter.
     */
    private boolean payAction = false;

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(app.core.membership.PayFinishEvent baseRespPay) {
        pageNo = 1;
        Log.d("RoomListFragment", "payFinish");
        getData();
        payAction = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        timehandler.removeCallbacksAndMessages(null);
    }
}
