/*
 * Shows a bottom popup that lists the room's pending seat applications, lets the viewer approve or
 * reject an applicant, and lets a listener apply for a seat or leave one. showAtLocation dims the
 * activity window and calls refresh, which resets paging and runs queryApplyer. The response is
 * written into RoomManager's shared room data (take-mic mode, identity, mic status) and also
 * updates the applicant count, the list and the bottom button. Scrolling to the end can call
 * loadMoreData for later pages, and isQuerying, shared with refresh, keeps a reload from starting
 * while the first-page query is running. Seat requests go through RoomModel.updateSeatInfo and
 * refresh on success, while approve and reject go through ApplyerProxy and patch the list locally.
 */
package com.obnotro.app.room.room.applyer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.ScreenUtils;

import com.app.activitylib.AppActivityManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.MicroAo;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.widget.WrapContentLinearLayoutManager;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.widget.BottomPop;
import com.obnotro.freecall.common.widget.MemberLoadMore;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The popup height comes from setHeight, and views are bound in afterInit before any query result
 * arrives.
 */
public class ApplyerPop extends BottomPop implements View.OnClickListener {
    private static final String TAG = "ApplyerPop";

    /**
     * Seat whose orderNo is sent with both the take-seat and leave-seat requests; setMicroBean can
     * replace it between shows.
     */
    private MicroBean microBean;
    /**
     * Mirrors the last mic status applied by setBottomView (0 apply, 2 leave, 1 already seated),
     * and onClick picks its action from it; it starts at 0.
     */
    private int micMode = 0;

    //列表
    private ApplyerAdapter mAdapter;

    private RecyclerView rv_applyer;

    /**
     * Page numbers are 1-based: refresh resets this to 1, and loadMoreData increments it before
     * its request.
     */
    private int pageNo = 1;
    /**
     * A page that returns exactly this many items keeps load-more enabled in loadMoreData.
     */
    private int pageSize = 10;
    private TextView tv_apply_num;
    private ImageView tv_close;
    private TextView tv_apply_bottom;

    /**
     * Set only by queryApplyer and cleared in its onError/onFinish; while it is true, refresh and
     * loadMoreData return without sending anything.
     */
    private boolean isQuerying = false;

    /**
     * Consumed by the first successful query whose identity is neither 2 nor 3, then cleared.
     */
    private boolean isAutoTakeMic = false;//是否是一进来时自动上麦

    public ApplyerPop(Context context, MicroBean microBean, boolean isAutoTakeMic) {
        super(context);
        this.microBean = microBean;
        this.isAutoTakeMic = isAutoTakeMic;
    }

    /**
     * 初始化上拉加载，列表
     */
    private void initSwipeAndRv(View inflate) {
        rv_applyer = (RecyclerView) inflate.findViewById(R.id.recyclerView_applyer);

        rv_applyer.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        // Created with no data; rows arrive later through setNewData or addData.
        mAdapter = new ApplyerAdapter(R.layout.applyer_detail_item_layout, null);
        mAdapter.setOnItemChildClickListener(new ApplyerAdapter.onItemChildClickListener() {
            @Override
            public void agree(ApplyerDetailData data, int position) {
                // Approve sends action 1 for this applicant; the room id string is parsed with
                // Integer.parseInt, so a non-numeric room id throws NumberFormatException before
                // any request is made.
                ApplyerProxy.updateApplySeatQueue(data.appId, data.userId, Integer.parseInt(RoomManager.getInstance().getRoomData().getRoomBean().roomId), 1, new RetrofitCallback<Object>() {
                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        ToastUtils.showToast(mContext, message,0);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.showToastRes(R.string.str_success);
                        try {
                            // Removes the row at the position captured at click time, then
                            // decrements the count by parsing the label. The try covers cases such
                            // as the label still being "" from afterInit, where parseInt throws.
                            mAdapter.remove(position);
                            int apply_num = Integer.parseInt(tv_apply_num.getText().toString()) - 1;
                            tv_apply_num.setText(apply_num + "");
                            // Analytics payload is owner id, room id and mode, where mode is
                            // "free" when the room's take-mic mode is 0 and "apply" for any other
                            // value.
                            HashMap<String, String> hashMap = new HashMap<>(4);
                            hashMap.put("Room_owner_id", RoomManager.getInstance().getRoomData().getRoomBean().userId); // 房主id
                            hashMap.put("Room_id", RoomManager.getInstance().getRoomData().getRoomBean().roomId);// 房间id
                            if (RoomManager.getInstance().getRoomData().INT_TAKE_MICRO_MODE.intValue() == 0)
                                hashMap.put("mode", "free");
                            else
                                hashMap.put("mode", "apply");
                            PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext,
                                    "Page_waka_room_takemic_success", hashMap); // 房主同意申请上麦给用户
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void refuse(ApplyerDetailData data, int position) {
                // Reject sends action 2 with the same arguments; on success it updates the list
                // and count the same way but logs no analytics event.
                ApplyerProxy.updateApplySeatQueue(data.appId, data.userId, Integer.parseInt(RoomManager.getInstance().getRoomData().getRoomBean().roomId), 2, new RetrofitCallback<Object>() {
                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        ToastUtils.showToast(mContext, message,0);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.showToastRes(R.string.str_success);
                        try {
                            mAdapter.remove(position);
                            int apply_num = Integer.parseInt(tv_apply_num.getText().toString()) - 1;
                            tv_apply_num.setText(apply_num + "");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
        rv_applyer.setAdapter(mAdapter);
        // Binding the adapter to the RecyclerView lets the empty layout given by resource id below
        // be inflated against it.
        mAdapter.bindToRecyclerView(rv_applyer);
        //loadMore
        mAdapter.setEmptyView(R.layout.haya_room_apply_mic_empty);
        // Load-more starts disabled here, and only loadMoreData's full-page branch turns it on.
        mAdapter.setEnableLoadMore(false);
        mAdapter.setLoadMoreView(new MemberLoadMore());
        // The adapter calls this listener when the list is scrolled to its end while load-more is
        // enabled.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreData();
            }
        }, rv_applyer);


    }

    /**
     * 查询 申请连麦人员
     */
    private void queryApplyer() {
        // Set before the request so that a refresh arriving while it is in flight is ignored.
        isQuerying = true;
        ApplyerProxy.queryApplySeatQueue(RoomManager.getInstance().getRoomData().getRoomBean().roomId, pageNo, pageSize, new RetrofitCallback<ApplyerBean>() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                ToastUtils.showToast(mContext, message,0);
                isQuerying = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isQuerying = false;
            }

            @Override
            public void onSuccess(ApplyerBean applyerBean) {
                if (null != applyerBean) {
                    // Only a take-mic mode of 0 is copied into room data; any other value leaves
                    // the stored mode unchanged.
                    if (applyerBean.takeMicMode == 0) {
                        RoomManager.getInstance().getRoomData().setIntTakeMicroMode(0);
                    }
                    RoomManager.getInstance().getRoomData().setIdentification(applyerBean.identity);
                    int identity = applyerBean.identity;
                    // For identities other than 2 and 3, the bottom button is shown, mic status is
                    // stored and the button is restyled. The auto seat request fires at most once,
                    // because the flag is cleared even if that request later fails.
                    if (identity != 2 && identity != 3) {
                        tv_apply_bottom.setVisibility(View.VISIBLE);
                        RoomManager.getInstance().getRoomData().setMicStatus(applyerBean.status);
                        setBottomView();
                        if (isAutoTakeMic) {
                            takeMic();
                            isAutoTakeMic = false;
                        }
                    } else {
                        tv_apply_bottom.setVisibility(View.GONE);
                    }
                    // Shows the server's total count, not the number of loaded rows; approve and
                    // reject later decrement it locally.
                    tv_apply_num.setText(applyerBean.totalCount + "");
                    if (null != applyerBean.items) {
                        // Replaces all rows with page 1; a null item list leaves the previous rows
                        // in place.
                        mAdapter.setNewData(applyerBean.items);
                    }
                }

            }
        });
    }

    /**
     * Does nothing unless the stored mic status is 0. Otherwise it sends event 2011 with the user,
     * room and seat order number, and on success refresh reloads the queue and the status.
     */
    private void takeMic() {
        if (RoomManager.getInstance().getRoomData().getMicStatus() == 0) { //申请上麦
            MicroAo microAo = new MicroAo();
            microAo.eventType = 2011;
            microAo.userId = PelvobexUserModel.getUserId();
            microAo.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
            microAo.orderNo = microBean.orderNo;
            RoomModel.getInstance().updateSeatInfo(microAo, new RetrofitCallback<Map>() {
                @Override
                public void onError(int code, String message) {
                    super.onError(code, message);
                    ToastUtils.showToast(mContext, message,0);
                }

                @Override
                public void onNoNetWork() {
                    super.onNoNetWork();
                    ToastUtils.showToastRes(R.string.str_network_error);
                }

                @Override
                public void onSuccess(Map map) {
                    refresh();
                }
            });
        }
    }

    @Override
    public void afterInit(View view) {
        // Binds the header and button views; the count text stays empty until the first query
        // succeeds.
        tv_apply_num = (TextView) view.findViewById(R.id.tv_applyer_number);
        tv_close = (ImageView) view.findViewById(R.id.iv_applyer_close);
        tv_apply_bottom = (TextView) view.findViewById(R.id.tv_applyer_bottom);
        tv_apply_num.setText("");
        tv_close.setOnClickListener(this);
        tv_apply_bottom.setOnClickListener(this);
        // Initial button visibility comes from isOwnerOrAdmin, and a later query result may
        // override it based on the returned identity.
        if (RoomManager.getInstance().getRoomData().isOwnerOrAdmin()) {
            tv_apply_bottom.setVisibility(View.GONE);
        } else {
            tv_apply_bottom.setVisibility(View.VISIBLE);
            setBottomView();
        }
        initSwipeAndRv(view);
        LogUtil.loge("OkHttpResult", "afterInit");
    }

    /**
     * 关闭弹窗
     */
    @Override
    public void dismiss() {
        // Undoes the dimming from showAtLocation by restoring window alpha 1. mContext must be an
        // Activity here, because it is cast without a check.
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.alpha = (float) 1;
            window.setAttributes(params);
        }
        super.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.applyer_pop_layout;
    }

    /**
     * Returns without doing anything while the first-page query runs. Because pageNo is
     * incremented first, a refresh followed by one load-more asks for page 2.
     */
    public void loadMoreData() {
        if (isQuerying) {
            return;
        }
        pageNo = pageNo + 1;

        ApplyerProxy.queryApplySeatQueue(RoomManager.getInstance().getRoomData().getRoomBean().roomId, pageNo, pageSize, new RetrofitCallback<ApplyerBean>() {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                ToastUtils.showToast(mContext, message,0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isQuerying = false;
            }

            @Override
            public void onSuccess(ApplyerBean applyerBean) {
                if (null != mAdapter) {
                    if (null != applyerBean) {
                        // A take-mic mode of 0 on a later page stores the mode and closes the
                        // popup, but the rest of the response is still applied.
                        if (applyerBean.takeMicMode == 0) {
                            RoomManager.getInstance().getRoomData().setIntTakeMicroMode(0);
                            dismiss();
                        }
                        RoomManager.getInstance().getRoomData().setIdentification(applyerBean.identity);
                        int identity = applyerBean.identity;
                        if (identity != 2 && identity != 3) {
                            tv_apply_bottom.setVisibility(View.VISIBLE);
                            RoomManager.getInstance().getRoomData().setMicStatus(applyerBean.status);
                            setBottomView();
                        } else {
                            tv_apply_bottom.setVisibility(View.GONE);
                        }
                        tv_apply_num.setText(applyerBean.totalCount + "");
                        List<ApplyerDetailData> listData = applyerBean.items;
                        // A non-empty page is appended. With exactly pageSize items (10),
                        // load-more stays enabled; a shorter page, for example 7 items, ends
                        // loading and appends the footer layout.
                        if (null != listData && listData.size() > 0) {
                            mAdapter.addData(applyerBean.items);
                            mAdapter.loadMoreComplete();
                            if (applyerBean.items.size() == pageSize) {
                                mAdapter.setEnableLoadMore(true);
                            } else {
                                mAdapter.loadMoreEnd(true);
                                mAdapter.addFooterView(LayoutInflater.from(mContext).inflate(R.layout.item_recycler_footer, null));
                            }
                        } else {
                            // A null or empty page also ends loading and appends the footer.
                            if (null != mAdapter) {
                                mAdapter.loadMoreEnd(true);
                                mAdapter.loadMoreComplete();
                                mAdapter.addFooterView(LayoutInflater.from(mContext).inflate(R.layout.item_recycler_footer, null));
                            }
                        }
                    }
                }


            }
        });

    }

    @Override
    public void onClick(View view) {
        // The close icon dismisses the popup, and the bottom button acts according to micMode.
        int id = view.getId();
        if (id == R.id.iv_applyer_close) {
            dismiss();
        } else if (id == R.id.tv_applyer_bottom) {
            if (micMode == 0) { // 显示申请上麦
                takeMic();
            } else if (micMode == 2) { //显示下麦
                // Leaving the seat sends event 2012 with the same user, seat order and room
                // fields, then refreshes on success.
                MicroAo microAo = new MicroAo();
                microAo.eventType = 2012;
                microAo.userId = PelvobexUserModel.getUserId();
                microAo.orderNo = microBean.orderNo;
                microAo.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
                RoomModel.getInstance().updateSeatInfo(microAo, new RetrofitCallback<Map>() {
                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        ToastUtils.showToast(mContext, message,0);
                    }

                    @Override
                    public void onNoNetWork() {
                        super.onNoNetWork();
                        ToastUtils.showToastRes(R.string.str_network_error);
                    }

                    @Override
                    public void onSuccess(Map map) {
                        refresh();
                    }
                });
            } else if (micMode == 1) { //已上麦
                // When micMode is 1 the click only shows a message and sends no request.
                ToastUtils.showToastRes(R.string.str_you_are_already_on_seat);
            }
        }
    }

    /**
     * Ignored while a first-page query is running. Otherwise it resets to page 1 and removes
     * footers added by loadMoreData before reloading. mAdapter must already exist, so afterInit
     * has to run first.
     */
    public void refresh() {
        if (isQuerying) {
            return;
        }
        pageNo = 1;
        mAdapter.removeAllFooterView();
        LogUtil.loge("OkHttpResult", "refresh111");
        queryApplyer();
    }

    /**
     * Maps the stored mic status to micMode, background and label: 0 gives green "apply", 2 gives
     * red "get off", 1 gives green "already on seat". Any other value leaves micMode and the
     * button unchanged.
     */
    public void setBottomView() {
        if (RoomManager.getInstance().getRoomData().getMicStatus() == 0) {
            micMode = 0;
            tv_apply_bottom.setBackground(mContext.getResources().getDrawable(R.drawable.applyer_bottom_bg_green));
            tv_apply_bottom.setText(mContext.getString(R.string.str_apply_for_seat));
        } else if (RoomManager.getInstance().getRoomData().getMicStatus() == 2) {
            micMode = 2;
            tv_apply_bottom.setBackground(mContext.getResources().getDrawable(R.drawable.applyer_bottom_bg_red));
            tv_apply_bottom.setText(mContext.getString(R.string.str_click_here_to_get_off));
        } else if (RoomManager.getInstance().getRoomData().getMicStatus() == 1) {
            micMode = 1;
            tv_apply_bottom.setBackground(mContext.getResources().getDrawable(R.drawable.applyer_bottom_bg_green));
            tv_apply_bottom.setText(mContext.getString(R.string.str_you_are_already_on_seat));
        }
    }

    @Override
    public int setHeight() {
        // 58% of the screen height; for example, a 2000 px screen gives 1160.
        return (int) (ScreenUtils.getScreenHeight(mContext) * 0.58d);
    }

    /**
     * Setting this to true makes the next successful query send a seat request when the stored mic
     * status is 0.
     */
    public void setIsAutoTakeMic(boolean isAutoTakeMic) {
        this.isAutoTakeMic = isAutoTakeMic;
    }

    public void setMicroBean(MicroBean microBean) {
        this.microBean = microBean;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Dims the whole activity window to alpha 0.5 and zeroes the new-application count, then
        // refreshes the list before showing the popup.
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.alpha = 0.5f;
            window.setAttributes(params);
        }
        AppActivityManager.getInstance().setNewApplyCount(0);
        refresh();
        super.showAtLocation(parent, gravity, x, y);
    }


}
