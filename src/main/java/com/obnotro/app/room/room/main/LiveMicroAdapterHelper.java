/*
 * Drives the vertical list of occupied seats in a live room and the join-mic button beneath it.
 * Both read the room state held by the RoomManager singleton. Seat rows come from setNewData and
 * are filtered, so adapter positions differ from room seat indices; speak, startPlay and
 * getActionView therefore find rows by orderNo. They act only on rows currently laid out. Seat
 * taps go to RoomPresenter or open a RoomCalPop. The join-mic tap and seat-state changes are
 * published as EventBus events for other subscribers.
 */
package com.obnotro.app.room.room.main;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnotro.app.room.R;
import com.obnotro.app.room.event.Room_MsgMicroUser;
import com.obnotro.app.room.room.RoomCalPop;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.obnotro.service.data.EventBusBaseData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class LiveMicroAdapterHelper {

    public RecyclerView live_recyclerView_micro;
    private FragmentActivity activity;
    private View rootView;
    private MicroAdapter liveMicroAdapter;
    public final View ll_join_mic;
    private RoomPresenter mPresenter;

    /**
     * The constructor reads RoomManager room data through initLiveSeatView and liveModeChange, so
     * that data must already be loaded when the helper is built.
     */
    public LiveMicroAdapterHelper(View rootView, FragmentActivity activity, RoomPresenter mPresenter) {
        this.activity = activity;
        this.rootView = rootView;
        this.mPresenter = mPresenter;
        live_recyclerView_micro = (RecyclerView) rootView.findViewById(R.id.live_recyclerView_micro);
        live_recyclerView_micro.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        liveMicroAdapter = new MicroAdapter(null, true);
        liveMicroAdapter.setOnItemClickListener(onMicroItemClickListener);
        liveMicroAdapter.setOnItemChildClickListener(onMicItemchildClickListener);
        live_recyclerView_micro.setAdapter(liveMicroAdapter);

        // This field is final, so it must be assigned here, before initLiveSeatView and
        // liveModeChange use it.
        ll_join_mic = rootView.findViewById(R.id.ll_join_mic);

        initLiveSeatView();
        liveModeChange();

    }


    private void initLiveSeatView() {
        TextView tv_join_mic = (TextView) rootView.findViewById(R.id.tv_join_mic);
        // Owners see the invite label, but the click handler below only acts for non-owners, so
        // for an owner a tap posts nothing from here.
        if(RoomManager.getInstance().getRoomData().isRoomowner()){
            tv_join_mic.setText(R.string.str_invite);
        }else {
            tv_join_mic.setText(R.string.str_join_mic);
        }
        ll_join_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!RoomManager.getInstance().getRoomData().isRoomowner()){
                    // Non-owners' taps are only broadcast as LiveRoomClickJoinMic; whatever
                    // subscribes to that event decides what joining means.
                    EventBusBaseData eventBusBaseData = new EventBusBaseData();
                    eventBusBaseData.KEY = EventBusBaseData.LiveRoomClickJoinMic;
                    EventBus.getDefault().post(eventBusBaseData);
                }
            }
        });
        changeSeatLimitType();
    }

    /**
     * Only changes the background for non-owners. The fans background wins. Otherwise the current
     * alpha picks the style: 0.5 (the disabled look set by liveModeChange) gets the plain shape,
     * any other value gets the outlined one.
     */
    public void changeSeatLimitType(){
        if(!RoomManager.getInstance().getRoomData().isRoomowner()){
            if(RoomManager.getInstance().getRoomData().getRoomBean().showFansBg()){
                ll_join_mic.setBackgroundResource(R.drawable.iv_joinmic_fans_bg);
            }else {
                // Comparing floats exactly works here because liveModeChange writes the literal
                // 0.5f when it disables the button.
                if(ll_join_mic.getAlpha() == 0.5f){
                    ll_join_mic.setBackgroundResource(R.drawable.shape_black_20_cor28);
                }else {
                    ll_join_mic.setBackgroundResource(R.drawable.shape_black_20_cor28_white_line);

                }

            }

        }
    }



    /**
     * Returns the item view of the first row whose orderNo matches. It returns null if the views
     * are missing, if no row matches, or if that row is not currently laid out, for example when
     * it is scrolled off screen.
     */
    public View getActionView(int microOrderNo) {

        if (liveMicroAdapter == null || live_recyclerView_micro == null) {
            return null;
        }
        List<MicroBean> data = liveMicroAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) != null && data.get(i).orderNo == microOrderNo) {
                MicroAdapter.MicroHolder holder = (MicroAdapter.MicroHolder) live_recyclerView_micro.findViewHolderForLayoutPosition(i);
                if (holder == null) {
                    return null;
                }
                return holder.getConvertView();


            }
        }
        return null;
    }

    /**
     * Decides the join-mic button's visibility and enabled look from the room's seat list. For
     * example, a room whose list holds one seat or none hides it entirely.
     */
    public void liveModeChange() {
        LogUtil.loge("parseObject", "getMicroBeans  size  " + RoomManager.getInstance().getRoomData().getMicroBeans().size());
        if (RoomManager.getInstance().getRoomData().getMicroBeans().size() <= 1) {
            ll_join_mic.setVisibility(View.GONE);
        } else {
            // Every visible pass starts from the enabled, outlined state, so an earlier disabled
            // state never carries over.
            ll_join_mic.setVisibility(View.VISIBLE);
            ll_join_mic.setClickable(true);
            ll_join_mic.setAlpha(1);
            ll_join_mic.setBackgroundResource(R.drawable.shape_black_20_cor28_white_line);
            if( RoomManager.getInstance().getRoomData().getRoomBean().showFansBg() ){
                ll_join_mic.setBackgroundResource(R.drawable.iv_joinmic_fans_bg);
            }

            // Owners keep the enabled state set above; the checks below apply only to other users.
            if (!RoomManager.getInstance().getRoomData().isRoomOwner()) {

                // The search skips orderNo 0 and looks for the first seat with status 0; for seats
                // [0, 1 taken, 2 with status 0] it finds seat 2.
                CopyOnWriteArrayList<MicroBean> microBeans = RoomManager.getInstance().getRoomData().getMicroBeans();
                MicroBean emptyMicroBean = null;
                for (MicroBean microBean : microBeans) {
                    if (microBean.orderNo != 0) {
                        if (microBean.status == 0) {
                            emptyMicroBean = microBean;
                            break;
                        }
                    }
                }
                // A user already on the link is always disabled. Otherwise the button is disabled
                // only when no seat with status 0 was found.
                if (!RoomManager.getInstance().getRoomData().isOnTheLink()) {
                    if (emptyMicroBean == null) {
                        ll_join_mic.setClickable(false);
                        ll_join_mic.setAlpha(0.5f);
                        ll_join_mic.setBackgroundResource(R.drawable.shape_black_20_cor28);
                    } else {
                        ll_join_mic.setClickable(true);
                        ll_join_mic.setAlpha(1);
                        ll_join_mic.setBackgroundResource(R.drawable.shape_black_20_cor28_white_line);
                    }
                } else {
                    ll_join_mic.setClickable(false);
                    ll_join_mic.setAlpha(0.5f);
                    ll_join_mic.setBackgroundResource(R.drawable.shape_black_20_cor28);
                }
                // The fans background is re-applied last so it shows even in the disabled state;
                // the alpha and clickable values set above remain.
                if( RoomManager.getInstance().getRoomData().getRoomBean().showFansBg() ){
                    ll_join_mic.setBackgroundResource(R.drawable.iv_joinmic_fans_bg);
                }

            }

        }
    }

    /**
     * The message argument is not read; every call just posts onSeatStateChange for subscribers to
     * refresh seat state.
     */
    public void msgMicroUser(Room_MsgMicroUser room_MsgMicroUser) {
        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.KEY = EventBusBaseData.onSeatStateChange;
        EventBus.getDefault().post(eventBusBaseData);
    }

    /**
     * microBeans must not be null. It keeps only seats with status 1, a non-null userInfo and a
     * non-zero orderNo. For [0 host, 1 with status 0, 2 with status 1 and a user], only seat 2 is
     * shown. An empty result clears the list.
     */
    public void setNewData(List<MicroBean> microBeans) {
        //只显示空间位置 orderno =0和队列的不显示
        List<MicroBean> list = new ArrayList<>();
        for(MicroBean bean:microBeans){
            if(bean.status == 1 && bean.userInfo != null && bean.orderNo != 0){
                list.add(bean);
            }
        }
        if (liveMicroAdapter != null) {
            liveMicroAdapter.setNewData(list);
        }
    }

    /**
     * Animates the row whose orderNo matches the speaking seat. The search stops at the first
     * match, even when that row's holder is not on screen and nothing animates.
     */
    public void speak(MicroBean microBean) {
        if (liveMicroAdapter == null || live_recyclerView_micro == null) {
            return;
        }
        List<MicroBean> data = liveMicroAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) != null && data.get(i).orderNo == microBean.orderNo) {
                MicroAdapter.MicroHolder holder = (MicroAdapter.MicroHolder) live_recyclerView_micro.findViewHolderForLayoutPosition(i);
                if (holder != null) {
                    holder.setAnim1();
                }

                return;
            }
        }
    }

    /**
     * Passes the whole adapter list and the tapped position, so the presenter resolves the seat
     * itself.
     */
    public BaseQuickAdapter.OnItemClickListener onMicroItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            mPresenter.onMicroItemClick(view, adapter.getData(), position);
        }
    };


    public BaseQuickAdapter.OnItemChildClickListener onMicItemchildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            int id = view.getId();
            List<MicroBean> data = adapter.getData();
            // The bounds check ignores a click whose position no longer fits the current data, for
            // example after setNewData shrank the list.
            if (data.size() > 0 && position < data.size()) {
                MicroBean microBean = data.get(position);
                // Tapping fl_image behaves like tapping the row. The two layout ids open
                // RoomCalPop, but only for a seat that has user info.
                if (id == R.id.fl_image) {
                    mPresenter.onMicroItemClick(view, adapter.getData(), position);
                } else if (id == R.id.ll_micro_normal_layout || id == R.id.ll_micro_first_layout) {
                    if (microBean != null && microBean.userInfo != null) {
                        new RoomCalPop(activity, microBean).show();
                    }
                }
            }
        }

    };

    /**
     * pos indexes the full room seat list, not the adapter. The seat's orderNo maps it to an
     * adapter row: room index 2 with orderNo 2 may be adapter row 0 after filtering. Nothing plays
     * if that row is not laid out.
     */
    public void startPlay(int pos, ChatResMessage chatResMessage) {
        MicroBean microBean = RoomManager.getInstance().getRoomData().getMicroBeans().get(pos);
        List<MicroBean> data = liveMicroAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if(microBean.orderNo == data.get(i).orderNo){
                MicroAdapter.MicroHolder holder = (MicroAdapter.MicroHolder) live_recyclerView_micro.findViewHolderForLayoutPosition(i);
                if (holder != null) {
                    holder.startPlay(chatResMessage);
                }
                break;
            }
        }
    }
}
