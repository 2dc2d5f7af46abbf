/*
 * Bottom-sheet dialog that lets the user pick one occupied role-3 seat from the room's seat list
 * before a countdown runs out. On construction it lays out the window, filters the seats held by
 * RoomManager's room data into a four-column grid and preselects the owner's seat or else the
 * first one. Tapping a cell moves a single isPickSelect flag among those shared MicroBean objects.
 * The confirm view sends the selected seat through RoomModel.pick and, on success, stores the
 * returned times and notifies the ClickListener. When the countdown reaches zero the dialog
 * dismisses itself and asks the view to query pick info again, while refreshData rebuilds the list
 * and keeps the chosen seat.
 */
package com.obnotro.app.room.room.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.home.data.PickAo;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.PickBean;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PickDialog extends Dialog {
    /**
     * Seconds left to choose; it starts at the pick info tick time divided by 1000 and the
     * runnable posted in initView lowers it once per second.
     */
    public int intBossChoiceTime;
    /**
     * Bound to the main looper so the countdown runnable can update the text view and dismiss the
     * dialog directly.
     */
    public Handler handlerBossTimeDown = new Handler(Looper.getMainLooper());
    public TextView tv_boss_pickgirl_timedown;
    public Activity activity;
    public ClickListener clickListener;
    public interface ClickListener {
        void choiceAnchor(String userId, String appId);
    }
    public RoomContract.IView iView ;

    /**
     * Sizes the window as a full-width bottom sheet 340dp tall and makes it non-cancelable, so
     * back press and outside taps do not close it; initView runs last because it needs the
     * inflated content views.
     */
    public PickDialog(RoomContract.IView iView, Activity context, ClickListener clickListener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.clickListener = clickListener;
        this.activity = context;
        this.iView = iView;
        View view = View.inflate(getContext(), R.layout.dialog_pick, null);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lparams = window.getAttributes();
        lparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lparams.height = ScreenUtil.dp2px(AppContextHolder.getContext(), 340);
        window.setAttributes(lparams);
        setCancelable(false);
        initView();
    }

    @Override
    public void show() {
        // Any exception from the platform show is swallowed, so a failed show leaves the dialog
        // hidden instead of reaching the caller.
        try {
            super.show();
        } catch(Exception e) {

        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch(Exception e) {

        }
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        tv_boss_pickgirl_timedown = findViewById(R.id.tv_time);
        CopyOnWriteArrayList<MicroBean> microBeans = RoomManager.getInstance().getRoomData().getMicroBeans();
        CopyOnWriteArrayList<MicroBean> listAnchor = new CopyOnWriteArrayList<>();
        setData(microBeans, listAnchor);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(baseQuickAdapter);
        baseQuickAdapter.setNewData(listAnchor);
        // Whole seconds only: a tick time of 10500 ms gives 10, and anything under 1000 ms gives
        // 0, which shows 0 and dismisses on the first tick.
        intBossChoiceTime = RoomManager.getInstance().getRoomData().getQueryPickInfoBean().getTickTime() / 1000;
        tv_boss_pickgirl_timedown.setText(AppContextHolder.getContext().getString(R.string.str_picktime, "" + intBossChoiceTime));
        // The first tick fires one second after construction, not immediately.
        handlerBossTimeDown.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Decrement before checking: starting from 10 the label shows 9, 8 ... 0, and at 0
                // no further post is made, so the label never shows a negative value even when the
                // start was 0.
                --intBossChoiceTime;
                if (intBossChoiceTime >= 0) {
                    tv_boss_pickgirl_timedown.setText(AppContextHolder.getContext().getString(R.string.str_picktime, "" + intBossChoiceTime));
                }
                if (intBossChoiceTime > 0) {
                    handlerBossTimeDown.postDelayed(this::run, 1_000);
                } else {
                    // Timeout path: the dialog closes without sending a pick and the view reloads
                    // pick info.
                    dismiss();
                    iView.queryPickInfo();
                }
            }
        }, 1_000);

        // The confirm tap sends the first seat whose isPickSelect is set; with an empty list
        // nothing is selected, so the tap does nothing.
        findViewById(R.id.parent_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MicroBean microBean = null;
                for (MicroBean micro : (List<MicroBean>) baseQuickAdapter.getData()) {
                    if (micro.isPickSelect) {
                        microBean = micro;
                        break;
                    }
                }

                if (microBean != null) {
                    clickPickView(microBean);
                }
            }
        });
    }

    /**
     * Builds the pick request from the current room id, the local user id, the room's pickId and
     * the chosen seat; seatNo is the raw orderNo, whereas the grid label shows orderNo + 1.
     */
    private void clickPickView(MicroBean microBean) {
        PickAo pickAo = new PickAo();
        pickAo.roomId = RoomManager.getInstance().getMyRoomId();
        pickAo.userId = PelvobexUserModel.getUserId();
        pickAo.seatNo = String.valueOf(microBean.orderNo);
        pickAo.targetAppId = String.valueOf(microBean.userInfo.appId);
        pickAo.targetUserId = microBean.userInfo.userId;
        pickAo.pickId = String.valueOf(RoomManager.getInstance().getRoomData().getPickId());
        // Only success is handled here; errors go to RetrofitCallback's default handling, and the
        // dialog stays open with its selection unchanged.
        RoomModel.getInstance().pick(pickAo, new RetrofitCallback<PickBean>() {
            @Override
            public void onSuccess(PickBean pickBean) {
                // Writes the server's pick and padding times into the shared pick info bean before
                // the listener runs, so the listener already sees the new values.
                RoomManager.getInstance().getRoomData().getQueryPickInfoBean().setPickTime(pickBean.getPickTime());
                RoomManager.getInstance().getRoomData().getQueryPickInfoBean().setPaddingTime(pickBean.getPaddingTime());
                clickListener.choiceAnchor(microBean.userInfo.userId, microBean.userInfo.appId);
            }
        });
    }

    /**
     * Fills listAnchor with seats whose status is 1, that have a user and whose role is 3,
     * clearing each one's flag; these are the same objects the room data holds, so the flags are
     * visible through RoomManager too. Then exactly one entry is selected: the owner seat if
     * listed, otherwise the first entry. An empty list selects nothing.
     */
    private void setData(CopyOnWriteArrayList<MicroBean> microBeans, CopyOnWriteArrayList<MicroBean> listAnchor) {
        for (MicroBean bean : microBeans) {
            if (bean.status == 1 && bean.userInfo != null) {
                if (bean.role == 3) {
                    bean.isPickSelect = false;
                    listAnchor.add(bean);
                }
            }
        }
        boolean isSelectOwner = false;
        for (MicroBean microBean: listAnchor) {
            if (microBean.isOwnerSeat()) {
                isSelectOwner = true;
                microBean.isPickSelect = true;
                break;
            }
        }
        if (!isSelectOwner && listAnchor.size() > 0) {
            listAnchor.get(0).isPickSelect = true;
        }
    }

    /**
     * Declared after initView but, as a field initializer, it is built before the constructor body
     * runs, so initView can already attach it.
     */
    public BaseQuickAdapter baseQuickAdapter = new BaseQuickAdapter<MicroBean, BaseViewHolder>(R.layout.dialog_item_pick) {
        @Override
        public void convert(BaseViewHolder baseViewHolder, MicroBean micro) {
            View view_bg_bottom = baseViewHolder.getView(R.id.view_bg_bottom);
            View view_bg_top = baseViewHolder.getView(R.id.view_bg_top);
            TextView tv_seat_num = (TextView) baseViewHolder.getView(R.id.tv_seat_num);
            ImageView iv_room_owner = baseViewHolder.getView(R.id.iv_room_owner);
            String no = "No." + String.valueOf(micro.orderNo + 1);
            // Seat labels are one-based: orderNo 0 shows as 1.
            tv_seat_num.setText(String.valueOf(micro.orderNo + 1));
            if (micro.role == 3) {
                tv_seat_num.setBackgroundResource(R.drawable.shape_4r_fe00dc);
            } else {
                tv_seat_num.setBackgroundResource(R.drawable.shape_4r_034ef9);
            }
            // The owner seat shows the owner icon instead of its number; the icon view is
            // null-checked, so an item layout without it still binds.
            if (micro.isOwnerSeat()) {
                tv_seat_num.setVisibility(View.GONE);
                if (iv_room_owner != null) {
                    iv_room_owner.setVisibility(View.VISIBLE);
                }
            } else {
                tv_seat_num.setVisibility(View.VISIBLE);
                if (iv_room_owner != null) {
                    iv_room_owner.setVisibility(View.GONE);
                }
            }
            // Both highlight layers follow isPickSelect, so rebinding after a flag change is
            // enough to move the highlight.
            if (micro.isPickSelect) {
                view_bg_bottom.setVisibility(View.VISIBLE);
                view_bg_top.setVisibility(View.VISIBLE);
            } else {
                view_bg_bottom.setVisibility(View.GONE);
                view_bg_top.setVisibility(View.GONE);
            }

            ImageView iv = baseViewHolder.getView(R.id.iv);
            ImageUtils.loadImg(iv, micro.userInfo.avatarUrl);
            baseViewHolder.setText(R.id.tv_name, micro.userInfo.userName);
            baseViewHolder.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every flag in the adapter's data and sets only this seat's, keeping a
                    // single selection; notifyDataSetChanged rebinds all cells because the
                    // previously selected one is not tracked.
                    Iterator<MicroBean> iterator = getData().iterator();
                    while(iterator.hasNext()) {
                        MicroBean microBean = iterator.next();
                        microBean.isPickSelect = false;
                    }
                    micro.isPickSelect = true;
                    notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Rebuilds the grid from the current room seats and keeps the user's choice, matching it by
     * orderNo rather than by object identity.
     */
    public void refreshData() {
        int orderNoSeat = -1;
        List<MicroBean> microBeanList = baseQuickAdapter.getData();
        for (int index = 0; index < microBeanList.size(); ++index) {
            if (microBeanList.get(index).isPickSelect) {
                orderNoSeat = microBeanList.get(index).orderNo;
                break;
            }
        }

        CopyOnWriteArrayList<MicroBean> microBeans = RoomManager.getInstance().getRoomData().getMicroBeans();
        CopyOnWriteArrayList<MicroBean> listAnchor = new CopyOnWriteArrayList<>();
        // No previous choice, for example an empty grid: the default rule from setData applies,
        // owner seat first, otherwise the first listed seat.
        if (orderNoSeat == -1) {
            for (MicroBean microBean : microBeans) {
                if (microBean.status == 1 && microBean.userInfo != null) {
                    if (microBean.role == 3) {
                        listAnchor.add(microBean);
                    }
                }
            }

            boolean isSelectOwner = false;
            for (MicroBean microBean: listAnchor) {
                if (microBean.isOwnerSeat()) {
                    isSelectOwner = true;
                    microBean.isPickSelect = true;
                    break;
                }
            }
            if (!isSelectOwner && listAnchor.size() > 0) {
                listAnchor.get(0).isPickSelect = true;
            }
        } else {
            // A previous choice exists: all flags are cleared and the seat with the remembered
            // orderNo is selected again; if that seat is no longer listed, no entry is selected.
            for (MicroBean microBean : microBeans) {
                if (microBean.status == 1 && microBean.userInfo != null) {
                    if (microBean.role == 3) {
                        microBean.isPickSelect = false;
                        listAnchor.add(microBean);
                    }
                }
            }

            for (MicroBean microBean: listAnchor) {
                if (microBean.orderNo == orderNoSeat) {
                    microBean.isPickSelect = true;
                }
            }
        }
        baseQuickAdapter.setNewData(listAnchor);
    }
}
