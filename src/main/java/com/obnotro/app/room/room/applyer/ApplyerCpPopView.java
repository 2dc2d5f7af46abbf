/*
 * Shows a bottom popup listing a room's seat-apply queue and lets the current user apply for a
 * seat, leave the queue, or agree to or refuse entries in the list. Each showAtLocation calls
 * refresh, and queryApplyer then writes take-mic mode, identity and mic status into the shared
 * room data before setBottomView reads them back to pick the bottom panel. When the user's own
 * entry is in a loaded page, userInfo fills that panel with its queue number. The isQuerying flag
 * blocks a refresh while one is running, pageNo restarts at 1 on refresh and rises on load-more,
 * and apply or cancel requests go through RoomModel.updateSeatInfo and refresh on success. Views
 * exist only after afterInit, and microBean must be set before takeMic or cancelApplication
 * because they read its orderNo.
 */
package com.obnotro.app.room.room.applyer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activitylib.AppActivityManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.gift.Room_GiftPopView;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.chat.ApplyMicroFansDialog;
import com.obnotro.app.room.room.chat.TakeMicroFansLevelLimitDialog;
import com.obnotro.app.room.room.data.Ao.MicroAo;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.room.data.RoomCpGiftBean;
import com.obnotro.app.room.room.data.RoomGiftDialogBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.widget.WrapContentLinearLayoutManager;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.widget.BottomPop;
import com.obnotro.freecall.common.widget.MemberLoadMore;
import com.obnotro.freecall.common.widget.UserLevelView;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * description ： 排麦pop
 */
public class ApplyerCpPopView extends BottomPop implements View.OnClickListener {
    private RecyclerView rv_applyer_num;
    private TextView tv_applyer_num, tv_exit_queue;
    private LinearLayout lin_apply_voice_seat, lin_apply_boss_seat, lin_has_apply, lin_already_seat, lin_applyer_1;
    private ImageView ivSexTip, iv_pop_head, iv_role_tip, iv_price_seat;
    private TextView tv_apply_free_seat, tv_pop_no, tv_pop_seat_name, tv_price_seat, tv_guide_price_seat;
    private UserLevelView user_level_view;
    /**
     * Created and bound in initView; the network callbacks null-check it before filling the list.
     */
    private ApplyCPAdapter mAdapter;

    /**
     * One-based page index: refresh resets it to 1 and loadMoreData raises it before each request.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Set by queryApplyer and cleared in both onError and onFinish, so refresh and loadMoreData
     * return early while a refresh is running.
     */
    private boolean isQuerying = false;
    /**
     * One-shot request: the first successful queryApplyer calls takeMic(0) and then clears it.
     */
    private boolean isAutoTakeMic = false;
    private boolean isCpRoomGuide = false;
    /**
     * Set in setBottomView to the mic status value (0, 1 or 2) whose panel is being shown.
     */
    private int micMode = 0;
    /**
     * Cast to Activity in dismiss and showAtLocation, so the popup must be built with an Activity
     * context.
     */
    private Context mContext;
    private FrameLayout frame_layout_cp_12, frame_apply_pop;
    /**
     * Supplies orderNo to the apply and cancel requests, so it must be non-null before either
     * runs.
     */
    private MicroBean microBean;


    /**
     * Only stores the arguments; views are looked up later in afterInit, and nothing is fetched
     * until showAtLocation.
     */
    public ApplyerCpPopView(Context context, MicroBean microBean, boolean isAutoTakeMic) {
        super(context);
        this.mContext = context;
        this.microBean = microBean;
        this.isAutoTakeMic = isAutoTakeMic;
    }


    @Override
    public int getLayoutId() {
        // Layout whose views initView looks up by id.
        return R.layout.pop_cp_applyer;
    }

    @Override
    public void afterInit(View parent) {
        // Binds all views and the adapter; every other method that touches a view depends on this
        // having run.
        initView(parent);
    }

    public void initView(View parent) {
        frame_apply_pop = parent.findViewById(R.id.frame_apply_pop);
        frame_layout_cp_12 = parent.findViewById(R.id.frame_layout_cp_12);
        tv_applyer_num = parent.findViewById(R.id.tv_applyer_num);
        rv_applyer_num = parent.findViewById(R.id.rv_applyer_num);
        // The list uses the wrap-content layout manager so the RecyclerView can size to its items
        // inside the popup.
        rv_applyer_num.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        lin_applyer_1 = parent.findViewById(R.id.lin_applyer_1);
        lin_apply_voice_seat = parent.findViewById(R.id.lin_apply_voice_seat);
        tv_apply_free_seat = parent.findViewById(R.id.tv_apply_free_seat);
        lin_apply_boss_seat = parent.findViewById(R.id.lin_apply_boss_seat);

        //设置价格显示
        iv_price_seat = parent.findViewById(R.id.iv_price_seat);
        tv_price_seat = parent.findViewById(R.id.tv_price_seat);
        tv_guide_price_seat = parent.findViewById(R.id.tv_guide_price_seat);

        // Both apply rows go to onClick, which tells them apart by view id.
        lin_apply_voice_seat.setOnClickListener(this);
        lin_apply_boss_seat.setOnClickListener(this);

        //已申请的座位
        lin_has_apply = parent.findViewById(R.id.lin_has_apply);
        tv_pop_no = parent.findViewById(R.id.tv_pop_no);
        iv_pop_head = parent.findViewById(R.id.iv_pop_head);
        tv_pop_seat_name = parent.findViewById(R.id.tv_pop_seat_name);
        iv_role_tip = parent.findViewById(R.id.iv_role_tip);
        ivSexTip = parent.findViewById(R.id.iv_pop_sex);
        user_level_view = parent.findViewById(R.id.user_level_view);
        tv_exit_queue = parent.findViewById(R.id.tv_exit_queue);
        tv_exit_queue.setOnClickListener(this);

        // Tapping the empty area outside the panel closes the popup.
        parent.findViewById(R.id.view_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        //已经上麦座位信息
        lin_already_seat = parent.findViewById(R.id.lin_already_seat);


        // Each list row gets agree and refuse actions through the child-click listener below.
        mAdapter = new ApplyCPAdapter(R.layout.item_pop_cp_applyer);
        mAdapter.bindToRecyclerView(rv_applyer_num);
        // Both handlers send the request, then dismiss at once; the success callback can still
        // edit the adapter and count label of the closed popup.
        mAdapter.setOnItemChildClickListener(new ApplyCPAdapter.onItemChildClickListener() {
            @Override
            public void agree(ApplyerDetailData item, int positon) {
                //设置麦序中用户为上麦状态
                ApplyerProxy.updateApplySeatQueue(item.appId, item.userId, Integer.parseInt(RoomManager.getInstance().getRoomData().getRoomBean().roomId),
                        1, item.seatType, new RetrofitCallback<Object>() {
                            @Override
                            public void onError(int errorCode, String msg) {
                                super.onError(errorCode, msg);
                                ToastUtils.show(mContext, msg, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onSuccess(Object retBo) {
                                //更新本地数据
                                ToastUtils.showRes(R.string.str_success);
                                try {
                                    // Removes the agreed row and lowers the count label, for
                                    // example "5" becomes "4"; text that does not parse is caught
                                    // below and the label stays unchanged.
                                    mAdapter.remove(positon);
                                    int count = Integer.parseInt(tv_applyer_num.getText().toString());
                                    count--;
                                    tv_applyer_num.setText(count + "");

                                    // Sized for the three keys put into this behaviour-event map.
                                    HashMap<String, String> map = new HashMap<>(4);
                                    map.put("Room_owner_id", RoomManager.getInstance().getRoomData().getRoomBean().userId);
                                    map.put("Room_id", RoomManager.getInstance().getRoomData().getRoomBean().roomId);

                                    // A take-mic mode of 0 in room data is reported as "free", and
                                    // any other value as "apply".
                                    if (0 == RoomManager.getInstance().getRoomData().INT_TAKE_MICRO_MODE) {
                                        map.put("mode", "free");
                                    } else {
                                        map.put("mode", "apply");
                                    }

                                    PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "Page_Hayya_room_takemic_success", map);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                // Runs right after the request is queued, before its result is known.
                dismiss();
            }

            @Override
            public void refuse(ApplyerDetailData item, int position) {
                //删除麦序中用户为上麦状态
                ApplyerProxy.updateApplySeatQueue(item.appId, item.userId, Integer.parseInt(RoomManager.getInstance().getRoomData().getRoomBean().roomId),
                        2, item.seatType, new RetrofitCallback<Object>() {
                            @Override
                            public void onError(int errorCode, String msg) {
                                super.onError(errorCode, msg);
                                ToastUtils.showText(msg);
                            }

                            @Override
                            public void onSuccess(Object retBo) {
                                ToastUtils.showRes(R.string.str_success);
                                try {
                                    mAdapter.remove(position);
                                    int count = Integer.parseInt(tv_applyer_num.getText().toString());
                                    count--;
                                    tv_applyer_num.setText(count + "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                dismiss();
            }
        });

        // Shown when setNewData receives an empty list.
        mAdapter.setEmptyView(R.layout.rv_room_apply_mic_empty);
        // Kept off until the first page arrives; queryApplyer turns it on after filling the list.
        mAdapter.setEnableLoadMore(false);
        mAdapter.setLoadMoreView(new MemberLoadMore());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fetches the next page and appends it below the loaded rows.
                loadMoreData();
            }
        }, rv_applyer_num);

    }

    /**
     * 申请上排麦座位
     *
     * @param seatType
     */
    private void takeMic(int seatType) {
        // 仅在未申请时提交申请
        if (RoomManager.getInstance().getRoomData().getMicStatus() == 0) {
            // A request is built only when the last query reported mic status 0; otherwise the
            // method just dismisses.
            MicroAo micAo = new MicroAo();
            micAo.eventType = 2011;
            micAo.userId = PelvobexUserModel.getUserId();
            micAo.seatType = seatType;
            micAo.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
            // Reads orderNo from microBean, so this throws if microBean was never set.
            micAo.orderNo = microBean.orderNo;

            RoomModel.getInstance().updateSeatInfo(micAo, new RetrofitCallback<Map>() {
                @Override
                public void onError(int errorCode, String msg) {
                    super.onError(errorCode, msg);
                    // Each error code gets its own dialog or message; for the first one, refresh
                    // also reloads the list and panel.
                    if (errorCode == 103041129) {
                        refresh();
                        ToastUtils.show(mContext, "You are already in the queue", Toast.LENGTH_SHORT);//已存在麦序
                    } else if (errorCode == 103041168) {
                        //未达到上麦要求
                        new ApplyMicroFansDialog(mContext, 1, msg).show();
                    } else if (errorCode == 103041172) {
                        //未达到上麦申请等级要求
                        new TakeMicroFansLevelLimitDialog(mContext, msg).show();
                    } else {
                        ToastUtils.show(mContext, msg, Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onNoNetWork() {
                    super.onNoNetWork();
                    ToastUtils.showRes(R.string.str_network_error);
                }

                @Override
                public void onSuccess(Map map) {
                    // Reloads the queue so the stored mic status and bottom panel reflect the new
                    // application.
                    refresh();
                }
            });
        }
        // Runs on every path, including when no request was sent, and before the response arrives.
        dismiss();
    }

    /**
     * 取消排麦中的麦序
     */
    private void cancelApplication() {
        // Unlike takeMic, sends no seat type and does not check the mic status first.
        MicroAo micAo = new MicroAo();
        micAo.eventType = 2012;
        micAo.userId = PelvobexUserModel.getUserId();
        micAo.orderNo = microBean.orderNo;
        micAo.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;

        RoomModel.getInstance().updateSeatInfo(micAo, new RetrofitCallback<Map>() {
            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                // This error code is handled the same way as in takeMic: reload, then show the
                // queue message.
                if (errorCode == 103041129) {
                    refresh();
                    ToastUtils.show(mContext, "You are already in the queue", Toast.LENGTH_SHORT);//已存在麦序
                } else {
                    ToastUtils.show(mContext, msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                ToastUtils.showRes(R.string.str_network_error);
            }

            @Override
            public void onSuccess(Map map) {
                // Reloads so the bottom panel returns to the apply choice once the server reports
                // the new status.
                refresh();
            }
        });
    }

    //刷新排麦列表
    public void refresh() {
        // A refresh already in flight wins, so a second call is dropped rather than queued.
        if (isQuerying)
            return;
        pageNo = 1;
        // Clears the end-of-list footer that loadMoreData adds, because the list is about to
        // restart from page 1.
        mAdapter.removeAllFooterView();
        queryApplyer();
    }

    //查询排麦人的列表
    private void queryApplyer() {
        // Only this method sets the flag, so loadMoreData is held back by a running refresh but
        // not by another load-more.
        isQuerying = true;
        ApplyerProxy.queryApplySeatQueue(RoomManager.getInstance().getRoomData().getRoomBean().roomId, pageNo, pageSize,
                new RetrofitCallback<ApplyerBean>() {
                    @Override
                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        ToastUtils.show(mContext, msg, Toast.LENGTH_SHORT);
                        // Also cleared here, in addition to onFinish, so an error cannot leave
                        // refresh blocked.
                        isQuerying = false;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        isQuerying = false;
                    }

                    @Override
                    public void onSuccess(ApplyerBean retBo) {
                        if (retBo != null && mAdapter != null) {
                            // A take-mic mode of 0 is saved to room data and the popup closes, but
                            // the list and panels below are still filled.
                            if (0 == retBo.takeMicMode) {
                                RoomManager.getInstance().getRoomData().setIntTakeMicroMode(0);
                                dismiss();
                            }

                            //房间权限
                            RoomManager.getInstance().getRoomData().setIdentification(retBo.identity);

                            // The label holds the server's total count, not the number of loaded
                            // rows; agree and refuse lower it by one locally.
                            tv_applyer_num.setText(retBo.totalCount + "");

                            //麦序列表
                            List<ApplyerDetailData> detailDataList = retBo.items;

                            //当前用户是否已经在麦上
                            RoomManager.getInstance().getRoomData().setMicStatus(retBo.status);
                            // Must follow setIdentification and setMicStatus above, because
                            // setBottomView reads both back from room data.
                            setBottomView(detailDataList);
                            //打开麦序弹窗自动申请普通座
                            if (isAutoTakeMic) {
                                // Runs after the status update, so takeMic sees the fresh status;
                                // clearing the flag stops later refreshes from applying again.
                                takeMic(0);
                                isAutoTakeMic = false;
                            }
                            //已经有人申请排麦,查找排麦用户列表，如果有就显示
                            if (detailDataList != null && detailDataList.size() > 0) {
                                // On the first page the list index is the queue position, so a
                                // match at index 2 is shown as number 3.
                                for (int i = 0; i < detailDataList.size(); i++) {
                                    if (TextUtils.equals(detailDataList.get(i).userId, RoomManager.getMyUserId())) {
                                        userInfo(i, detailDataList.get(i));
                                    }
                                }
                            }
                            // Replaces all rows with page 1 and turns load-more back on for
                            // paging.
                            mAdapter.setNewData(retBo.items);
                            mAdapter.setEnableLoadMore(true);
                            LogUtil.loge("tag", "1111");
                            mAdapter.notifyDataSetChanged();


                        }
                    }
                });
    }

    //加载更多数据
    private void loadMoreData() {
        if (isQuerying)
            return;
        // Advanced before the request, and nothing rolls it back if the request fails.
        pageNo++;
        ApplyerProxy.queryApplySeatQueue(RoomManager.getInstance().getRoomData().getRoomBean().roomId, pageNo, pageSize,
                new RetrofitCallback<ApplyerBean>() {
                    // isQuerying is not touched here; onFinish below resets it.
                    @Override
                    public void onError(int errorCode, String msg) {
                        super.onError(errorCode, msg);
                        ToastUtils.show(mContext, msg, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        isQuerying = false;
                    }

                    @Override
                    public void onSuccess(ApplyerBean retBo) {
                        if (mAdapter != null && retBo != null) {
                            if (0 == retBo.takeMicMode) {
                                RoomManager.getInstance().getRoomData().setIntTakeMicroMode(0);
                                dismiss();
                            }
                            //房间权限
                            RoomManager.getInstance().getRoomData().setIdentification(retBo.identity);

                            tv_applyer_num.setText(retBo.totalCount + "");
                            //麦序列表
                            List<ApplyerDetailData> detailDataList = retBo.items;
                            if (detailDataList != null && detailDataList.size() > 0) {
                                for (int i = 0; i < detailDataList.size(); i++) {
                                    if (TextUtils.equals(detailDataList.get(i).userId, RoomManager.getMyUserId())) {
                                        // Finding the user on a later page sets mic status 2
                                        // directly, without the server status that refresh uses.
                                        RoomManager.getInstance().getRoomData().setMicStatus(2);
                                        // The position is offset by the rows already loaded: with
                                        // 10 rows and a match at i = 3, position is 13 and the
                                        // panel shows 14.
                                        userInfo(mAdapter.getData().size() + i, detailDataList.get(i));
                                    }
                                }
                                // Appends the page and keeps load-more on, so paging stops only
                                // when a page comes back empty.
                                mAdapter.addData(retBo.items);
                                mAdapter.setEnableLoadMore(true);
                            } else {
                                if (mAdapter != null) {
                                    // An empty page ends paging, with the adapter's own end view
                                    // hidden, and the inflated footer marks the end until refresh
                                    // removes it.
                                    mAdapter.loadMoreEnd(true);
                                    mAdapter.loadMoreComplete();
                                    mAdapter.addFooterView(LayoutInflater.from(mContext).inflate(R.layout.item_recycler_footer, null));
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void dismiss() {

        // Guarded so a finishing activity's window is left alone; it sets the host window to
        // match-parent size (-1) with alpha 0 before the popup closes.
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = -1;
            params.height = -1;
            params.alpha = 0.0f;
            window.setAttributes(params);
        }
        super.dismiss();
    }


    /**
     * Picks one of three bottom panels from the identity and mic status that the latest query
     * saved in room data.
     */
    public void setBottomView(List<ApplyerDetailData> detailDataList) {

        //用户身份
        int identification = RoomManager.getInstance().getRoomData().getIdentification();
        // Identity 2 or 3 hides every bottom panel, whatever the mic status.
        if (identification == 2 || identification == 3) {
            lin_applyer_1.setVisibility(View.GONE);
            lin_has_apply.setVisibility(View.GONE);
            lin_already_seat.setVisibility(View.GONE);
        } else {
            int intStatus = RoomManager.getInstance().getRoomData().getMicStatus();
            //未申请
            if (intStatus == 0) {
                micMode = 0;
                lin_applyer_1.setVisibility(View.VISIBLE);

                if (!RoomManager.getInstance().getRoomData().isCPRoom()) {
                    lin_apply_boss_seat.setVisibility(View.GONE);
                    tv_apply_free_seat.setVisibility(View.GONE);
                }
                lin_has_apply.setVisibility(View.GONE);
                lin_already_seat.setVisibility(View.GONE);
            } else if (intStatus == 2) {
                micMode = 2;
                lin_applyer_1.setVisibility(View.GONE);
                lin_has_apply.setVisibility(View.VISIBLE);
                lin_already_seat.setVisibility(View.GONE);
            } else if (intStatus == 1) {
                micMode = 1;
                lin_applyer_1.setVisibility(View.GONE);
                lin_has_apply.setVisibility(View.GONE);
                lin_already_seat.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Applies the same host-window attributes as dismiss before opening.
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = -1;
            params.height = -1;
            params.alpha = 0.0f;
            window.setAttributes(params);
        }
        // Opening the popup resets the new-apply counter to 0.
        AppActivityManager.getInstance().setNewApplyCount(0);
        // The query is asynchronous, so its result fills the list after the popup is already
        // showing.
        refresh();  //每次重新刷新排麦列表

        super.showAtLocation(parent, gravity, x, y);

        // A CP room without a gift bean closes the popup right after it opens.
        if (RoomManager.getInstance().getRoomData().isCPRoom() && RoomManager.getInstance().getRoomData().getRoomCpGiftBean() == null) {
            dismiss();
        }

        // Shows the CP gift price when a gift bean exists, otherwise the room's boss-seat price.
        if (tv_price_seat != null) {
            if (RoomManager.getInstance().getRoomData().getRoomCpGiftBean() != null) {
                RoomCpGiftBean roomCpGiftBean = RoomManager.getInstance().getRoomData().getRoomCpGiftBean();
                if (roomCpGiftBean != null) {
                    tv_price_seat.setText(roomCpGiftBean.getGiftPrice() + "");
                }
            } else {
                tv_price_seat.setText(String.valueOf(RoomManager.getInstance().getRoomData().getRoomBean().bossSeatPrice));
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_apply_voice_seat) {

            // The voice-seat row applies for seat type 0.
            takeMic(0);
        } else if (id == R.id.lin_apply_boss_seat) {

            // In a CP room the boss-seat row closes this popup and opens the gift popup in boss
            // mode instead of applying; otherwise it applies for seat type 2.
            if (RoomManager.getInstance().getRoomData().isCPRoom()) {
                dismiss();

                // When the top activity is reported as not ok, nothing opens after the dismiss.
                if (AppManager.getAppManager().topActivityIsNotOk()) {
                    return;
                }

                Room_GiftPopView giftPopView = new Room_GiftPopView(mContext);
                giftPopView.setShowFromBoss(true);
                giftPopView.show();
            } else {
                takeMic(2);
            }
        } else if (id == R.id.tv_exit_queue) {
            cancelApplication();
        }
    }

    public void setIsAutoTakeMic(boolean isAutoTakeMic) {
        // Takes effect only at the next successful queryApplyer.
        this.isAutoTakeMic = isAutoTakeMic;
    }

    //更改麦位座位的显示
    private void userInfo(int position, ApplyerDetailData itemData) {

        // Converts the zero-based list position into the one-based number shown to the user.
        int no = position + 1;


        tv_pop_no.setText(no + "");

        // A null nickname shows as empty text.
        tv_pop_seat_name.setText(itemData.nickname != null ? itemData.nickname : "");
        // An empty avatar URL leaves the previously loaded image in place.
        if (!TextUtils.isEmpty(itemData.headImg))
            ImageUtils.loadCirceImageAvatar(iv_pop_head, itemData.headImg, 0);
        // Identification 0 hides the role icon and 1 to 3 each pick a drawable; other values leave
        // the icon unchanged.
        if (0 == itemData.identification) {
            iv_role_tip.setVisibility(View.GONE);
        } else if (1 == itemData.identification) {
            iv_role_tip.setVisibility(View.VISIBLE);
            iv_role_tip.setImageResource(R.drawable.live_room_pop_member_ic);
        } else if (2 == itemData.identification) {
            iv_role_tip.setVisibility(View.VISIBLE);
            iv_role_tip.setImageResource(R.drawable.live_room_member_role_tip);
        } else if (3 == itemData.identification) {
            iv_role_tip.setVisibility(View.VISIBLE);
            iv_role_tip.setImageResource(R.drawable.live_room_pop_admin_ic);
        }

        // Gender 2 hides the icon, 0 shows the female drawable, and any other value shows the male
        // one.
        ivSexTip.setVisibility(itemData.gender == 2 ? View.GONE : View.VISIBLE);
        ivSexTip.setImageResource(itemData.gender == 0 ? R.drawable.live_fill_female_on : R.drawable.live_fill_male_on);
        user_level_view.setUserLevel(itemData.userGrade);
    }

    /**
     * 设置是否为从CP房间引导弹窗进入
     */
    public void setCpRoomGuide(boolean cpRoomGuide) {
        // Must be called after initView, because showGuide1 changes the guide overlay views.
        this.isCpRoomGuide = cpRoomGuide;
        if (cpRoomGuide)
            showGuide1();
    }

    private void showGuide1() {
        LogUtil.loge("OkHttpResult", "isCpRoomGuide=" + isCpRoomGuide);

        // Repeats the flag check, so a direct call shows nothing unless the guide flag is set.
        if (!isCpRoomGuide)
            return;
        frame_layout_cp_12.setVisibility(View.VISIBLE);
        // Same price choice as in showAtLocation, shown on the guide overlay.
        if (RoomManager.getInstance().getRoomData().getRoomCpGiftBean() != null) {
            RoomCpGiftBean roomCpGiftBean = RoomManager.getInstance().getRoomData().getRoomCpGiftBean();
            if (roomCpGiftBean != null) {
                tv_guide_price_seat.setText(roomCpGiftBean.getGiftPrice() + "");
            }
        } else {
            tv_guide_price_seat.setText(String.valueOf(RoomManager.getInstance().getRoomData().getRoomBean().bossSeatPrice));
        }

        // Tapping the overlay hides it, closes the popup and asks for the gift dialog in guide
        // mode.
        frame_layout_cp_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frame_layout_cp_12.setVisibility(View.GONE);
                dismiss();
                openRoomGiftPopView();
            }
        });
    }

    //打开房间礼物弹窗
    private void openRoomGiftPopView() {
        // Sends a RoomGiftDialogBean over EventBus with channelType 5 and the guide flag on, for
        // whichever subscriber handles that type.
        RoomGiftDialogBean roomGiftDialogBean = new RoomGiftDialogBean();
        roomGiftDialogBean.channelType = 5;
        roomGiftDialogBean.cpRoomGuide = true;
        EventBus.getDefault().post(roomGiftDialogBean);
    }

    public void setMicroBean(MicroBean microBean) {
        // Replaces the orderNo source for later apply and cancel requests; the popup is not
        // refreshed.
        this.microBean = microBean;
    }
}
