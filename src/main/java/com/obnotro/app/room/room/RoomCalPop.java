/*
 * Shows a bottom sheet that ranks users by gift value for the user on one microphone seat in the
 * current room. onCreate inflates the layout, attaches a RoomCalAdapter to the list and then calls
 * loadData. loadData queries RoomServiceProxy with the seat user's ids and the room id from
 * RoomManager, then hands the returned rows to the adapter. show sizes and places the window after
 * the dialog appears, and the adapter numbers each row from its position.
 */
package com.obnotro.app.room.room;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.freecall.common.util.ScreenUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.home.data.PickAo;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.room.data.RoomCalBean;
import com.obnotro.app.room.room.updateinfo.RoomServiceProxy;
import com.obnotro.freecall.common.util.ImageUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

public class RoomCalPop extends Dialog implements View.OnClickListener {
    private Context mContext;
    private RoomCalAdapter roomCalAdapter;
    /**
     * Seat whose userInfo supplies the userId and appId for the query; it and its userInfo must be
     * non-null by the time onCreate runs loadData.
     */
    private MicroBean microBean;

    public RoomCalPop(Context context, MicroBean mMicroBean) {
        super(context, R.style.bottom_dialog);
        this.mContext = context;
        microBean = mMicroBean;
    }

    @Override
    public void onClick(View v) {
    }

    private void loadData() {
        PickAo ao = new PickAo();
        ao.userId = microBean.userInfo.userId;
        ao.roomId = RoomManager.getInstance().getMyRoomId();
        ao.appId = microBean.userInfo.appId;
        // The callback touches roomCalAdapter, so loadData must run after onCreate has created the
        // adapter. On error the server message is shown in a toast. On success a non-null list
        // replaces the adapter data, while a null list leaves the rows as they were, which is
        // empty on the first load.
        RoomServiceProxy.querySeatCounterList(ao, new RetrofitCallback<List<RoomCalBean>>() {
            @Override
            public void onError(final int code, final String msg) {
                super.onError(code, msg);
                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<RoomCalBean> roomCalBeans) {
                if (roomCalBeans != null) {
                    roomCalAdapter.setNewData(roomCalBeans);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_room_calculate);

        RecyclerView rvData = findViewById(R.id.rv_support_ranking);
        rvData.setLayoutManager(new LinearLayoutManager(mContext));
        // Starts with no data, so the list stays empty until the query answers.
        roomCalAdapter = new RoomCalAdapter(null);
        rvData.setAdapter(roomCalAdapter);
        loadData();
    }


    @Override
    public void show() {
        // Returning early keeps a second call from showing the dialog again and reapplying the
        // window attributes.
        if (isShowing()) return;
        try {
            super.show();
            Window window = getWindow();
            if (null != window) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.dimAmount = 0f;
                wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Height is 60 percent of the screen height, truncated to int: a 2000 px screen
                // gives 1200 px. A dim amount of zero leaves the content behind the sheet
                // undarkened.
                wlp.height = (int) (ScreenUtil.getScreenHeight(mContext) * 0.6);
                window.setAttributes(wlp);
                window.setGravity(Gravity.BOTTOM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class RoomCalAdapter extends BaseQuickAdapter<RoomCalBean, BaseViewHolder> {

        public RoomCalAdapter(@Nullable List<RoomCalBean> data) {
            super(R.layout.room_cal_pop_item, data);
        }

        @Override
        public void convert(BaseViewHolder helper, RoomCalBean item) {
            if (item == null) {
                return;
            }
            // The rank comes from the row's layout position, so the row at position 2 shows 3. A
            // negative position means the row is not laid out, and then the rank text is left
            // unchanged.
            int position = helper.getLayoutPosition();
            TextView tvSupportNo = helper.getView(R.id.tv_support_no);
            ImageView ivSupportHeadImage = helper.getView(R.id.iv_support_head);
            TextView tvSupportName = helper.getView(R.id.tv_support_name);
            TextView tvSupportNum = helper.getView(R.id.tv_support_num);
            if (position >= 0) {
                tvSupportNo.setText(String.valueOf(position + 1));
            }
            ImageUtils.loadCirceImageWithDefault(ivSupportHeadImage, item.headImg);
            tvSupportName.setText(item.nickname);
            tvSupportNum.setText(String.valueOf(item.giftValue));
        }
    }
}
