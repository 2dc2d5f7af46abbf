/*
 * Bottom popup that lists the room's seats in a five-column grid and lets the user pick one
 * occupant. afterInit takes the seat list from RoomManager's current room data, wraps it in a
 * PkMicroAdapter and installs a click handler. Tapping an occupied seat whose user is not yet
 * selected dismisses the popup and passes the occupant and the current flag to OnPickUserListener.
 * setFlag, setNewData and setSelectMember adjust the popup after it is built.
 */
package com.obnotro.app.room.pk;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.freecall.common.widget.BottomPop;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PkMicroDialog extends BottomPop {
    private LinearLayout rootView;
    private Context mContext;
    private PkMicroAdapter pkMicroAdapter;
    /**
     * Side marker chosen by the caller. It picks the background and is handed back unchanged in
     * pickUser.
     */
    private int flag;
    public static final String TAG = PkMicroDialog.class.getSimpleName();
    private OnPickUserListener onPickUserListener;
    private CopyOnWriteArrayList<MicroBean> microBeans;

    public PkMicroDialog(@NonNull Context context) {
        super(context, false);
        this.mContext = context;
    }

    @Override
    public void afterInit(View contentView) {
        super.afterInit(contentView);
        initRv(contentView);
    }

    private void initRv(View contentView) {
        rootView = contentView.findViewById(R.id.root_view);
        RecyclerView rv = contentView.findViewById(R.id.pk_micro_rv);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        rv.setLayoutManager(layoutManager);
        // Without room data, microBeans stays null and the adapter is created with that null list.
        if (null != RoomManager.getInstance().getRoomData()) {
            microBeans = RoomManager.getInstance().getRoomData().getMicroBeans();
        }
        pkMicroAdapter = new PkMicroAdapter(microBeans);
        rv.setAdapter(pkMicroAdapter);
        pkMicroAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<MicroBean> mList = adapter.getData();
                MicroBean microBean = mList.get(position);
                // Empty seats, where user info or the user ID is missing, ignore taps.
                if (null != microBean && null != microBean.userInfo && null != microBean.userInfo.userId) {
                    // Tapping a seat whose user is already in the selection does nothing.
                    if (pkMicroAdapter.isSelect(microBean)) {
                        return;
                    }
                    // Without a listener the tap is ignored and the popup stays open. With one,
                    // the popup dismisses before the callback runs.
                    if (onPickUserListener != null) {
                        dismiss();
                        onPickUserListener.pickUser(microBean.userInfo, flag);
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.pk_dialog_micro_layout;
    }

    /**
     * Calls made before afterInit has built the adapter do nothing. setSelectMember follows the
     * same rule.
     */
    public void setNewData(List<MicroBean> newData) {
        if (null != pkMicroAdapter) {
            pkMicroAdapter.setNewData(newData);
        }
    }

    /**
     * rootView is assigned only in afterInit, so this must run after it. Flag 1 selects one
     * gradient and every other value selects the other.
     */
    public void setFlag(int flag) {
        this.flag = flag;
        if (this.flag == 1) {
            rootView.setBackgroundResource(R.drawable.shape_20r_t_1359ff_082dff);
        } else {
            rootView.setBackgroundResource(R.drawable.shape_20r_t_ff00d1_ff00a9_ff00a5);
        }
    }

    public interface OnPickUserListener {
        void pickUser(MemberBean pkMicroBean, int flag);
    }

    public void setOnPickUserListener(OnPickUserListener onPickUserListener) {
        this.onPickUserListener = onPickUserListener;
    }

    public void setSelectMember(List<MemberBean> memberBeanList) {
        if (null != pkMicroAdapter) {
            pkMicroAdapter.setSelectMember(memberBeanList);
        }
    }
}
