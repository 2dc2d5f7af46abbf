/*
 * Drives the horizontal seat row of the PK/CP layout. Seats are spaced evenly across the screen
 * width, taps go to RoomPresenter or open a RoomCalPop, and seat-state changes are posted on
 * EventBus. Unlike the live seat list, setNewData keeps empty seats and drops only orderNo 0. For
 * that reason speaking and playback find rows by userId, while getActionView still finds them by
 * orderNo. If the layout has no recyclerView_order_link, the adapter stays null and the guarded
 * methods do nothing.
 */
package com.obnotro.app.room.room.main;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnotro.app.room.R;
import com.obnotro.app.room.event.Room_MsgMicroUser;
import com.obnotro.app.room.room.RoomCalPop;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.SimplePaddingDecoration;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.obnotro.service.data.EventBusBaseData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LivePKMicroAdapterHelper {

    public RecyclerView recyclerView_order_link;
    private Activity activity;
    public CPMicroAdapter microAdapterLink;
    private RoomPresenter mPresenter;

    public LivePKMicroAdapterHelper(View rootView, Activity activity,RoomPresenter mPresenter) {
        this.activity = activity;
        this.mPresenter = mPresenter;
        recyclerView_order_link = (RecyclerView) rootView.findViewById(R.id.recyclerView_order_link);
        // Returning here leaves microAdapterLink null and the listeners unattached; later methods
        // check for that before touching the adapter.
        if(recyclerView_order_link==null)
            return;
        microAdapterLink = new CPMicroAdapter(null, R.layout.haya_room_micro_item_order_link_cp);
        recyclerView_order_link.setAdapter(microAdapterLink);
        microAdapterLink.setOnItemClickListener(onMicroItemClickListener);
        microAdapterLink.setOnItemChildClickListener(onMicItemchildClickListener);
        LinearLayoutManager FlowLayoutManager = new LinearLayoutManager(AppContextHolder.getContext(), LinearLayoutManager.HORIZONTAL, false);
        // The spacing assumes four seats of 68dp. If dp2px yields 204 and the screen is 1080 wide,
        // (1080 - 816) / 8 = 33 is used for each of the first two decoration values.
        int howSpread = ScreenUtil.dp2px(AppContextHolder.getContext(), 68);
        //四个麦位平分剩余宽度作为左右间距
        int pdding = (ScreenUtil.getScreenWidth(AppContextHolder.getContext()) - howSpread * 4) / 8;
        recyclerView_order_link.addItemDecoration(new SimplePaddingDecoration(pdding, pdding, 0, 0));
        recyclerView_order_link.setLayoutManager(FlowLayoutManager);
    }

    /**
     * Looks a seat up by orderNo and returns its item view. It returns null when the views are
     * missing, no row matches, or the matching row is not currently laid out.
     */
    public View getActionView(int microOrderNo) {

        if (microAdapterLink == null || recyclerView_order_link == null) {
            return null;
        }
        List<MicroBean> data = microAdapterLink.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) != null && data.get(i).orderNo == microOrderNo) {
                CPMicroAdapter.MicroHolder holder = (CPMicroAdapter.MicroHolder) recyclerView_order_link.findViewHolderForLayoutPosition(i);
                if (holder == null) {
                    return null;
                }
                return holder.getConvertView();
            }
        }
        return null;
    }
    /**
     * The message is ignored; the call only posts onSeatStateChange.
     */
    public void msgMicroUser(Room_MsgMicroUser room_MsgMicroUser) {
        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.KEY = EventBusBaseData.onSeatStateChange;
        EventBus.getDefault().post(eventBusBaseData);
    }

    /**
     * Animates the visible row of the speaking user. microBean.userInfo must be non-null, because
     * its userId is read for every row that has user info.
     */
    public void recyclerView_order_linkSpeadK(MicroBean microBean) {
        if (recyclerView_order_link == null)
            return;
        if (microAdapterLink == null)
            return;
        List<MicroBean> data1 = microAdapterLink.getData();
        for (int i = 0; i < data1.size(); i++) {
            // Matches by userId and skips seats without user info, since setNewData here keeps
            // seats without user info.
            if (data1.get(i).userInfo != null && TextUtils.equals(data1.get(i).userInfo.userId, microBean.userInfo.userId)) {
                CPMicroAdapter.MicroHolder holder = (CPMicroAdapter.MicroHolder) recyclerView_order_link.findViewHolderForLayoutPosition(i);
                if (holder != null) {
                    holder.setAnim1();
                }
                break;

            }
        }
    }

    /**
     * Plays the message on the first row with the same userId as microBean. Nothing happens when
     * either bean lacks userInfo or that row is off screen.
     */
    public void recyclerView_order_linkStartPlay(MicroBean microBean, ChatResMessage chatResMessage) {
        if (recyclerView_order_link == null)
            return;
        if (microAdapterLink == null)
            return;
        List<MicroBean> data1 = microAdapterLink.getData();
        for (int i = 0; i < data1.size(); i++) {
            if (data1.get(i).userInfo != null && microBean.userInfo != null && TextUtils.equals(data1.get(i).userInfo.userId, microBean.userInfo.userId)) {
                CPMicroAdapter.MicroHolder holder = (CPMicroAdapter.MicroHolder) recyclerView_order_link.findViewHolderForLayoutPosition(i);
                if (holder != null) {
                    holder.startPlay(chatResMessage);

                }
                break;

            }
        }
    }

    /**
     * Empty seats stay in the row so all positions remain visible. For [0, 1 empty, 2 taken],
     * seats 1 and 2 are shown. An empty result clears the adapter.
     */
    public void setNewData(List<MicroBean> microBeans) {
        //只显示空间位置 orderno =0的不显示
        List<MicroBean> list = new ArrayList<>();
        for(MicroBean bean:microBeans){
            if(bean.orderNo != 0){
                list.add(bean);
            }
        }
        if (microAdapterLink != null) {
            microAdapterLink.setNewData(list);
        }
    }

    /**
     * Hands the presenter the full row list and the tapped position, including empty seats.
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
            // Stale positions beyond the current list are ignored. fl_image acts like a row tap.
            // The two layout ids open RoomCalPop only when the seat has a user.
            if (data.size() > 0 && position < data.size()) {
                MicroBean microBean = data.get(position);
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
     * pos indexes the room's full seat list. orderNo finds the matching row, and that row's bean
     * is then matched again by userId. A row without userInfo therefore plays nothing.
     */
    public void startPlay(int pos, ChatResMessage chatResMessage) {
        if (microAdapterLink == null)
            return;
        MicroBean microBean = RoomManager.getInstance().getRoomData().getMicroBeans().get(pos);
        List<MicroBean> data = microAdapterLink.getData();
        for (int i = 0; i < data.size(); i++) {
            if(microBean.orderNo == data.get(i).orderNo){
                recyclerView_order_linkStartPlay(data.get(i), chatResMessage);
                break;
            }
        }
    }
}
