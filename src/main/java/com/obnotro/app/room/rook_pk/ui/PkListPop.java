/*
 * Shared base for the PK room list popups. It builds a white RecyclerView with a
 * RoomPkListAdapter, sizes the window to full width by 380 dp, and starts loading at once.
 * Subclasses supply load(), which calls a RoomPkProxy query with ao() and fill(). The callback
 * from fill() pushes the list into the adapter and marks loading finished.
 */
package com.obnotro.app.room.rook_pk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obnotro.app.room.rook_pk.adapter.RoomPkListAdapter;
import com.obnotro.app.room.rook_pk.bean.RoomPkAo;
import com.obnotro.app.room.rook_pk.bean.RoomPkListBean;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ScreenUtil;

import java.util.List;

/** Bottom list of PK rooms (free rooms to invite, or rooms that invited us). */
abstract class PkListPop extends PopupWindow {
    protected final Context mContext;
    protected final RoomPkListAdapter adapter;

    PkListPop(Context context, int listType) {
        super(context);
        mContext = context;
        RecyclerView rv = new RecyclerView(context);
        rv.setBackgroundColor(Color.WHITE);
        rv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with no data, and fill() replaces it when the query returns.
        adapter = new RoomPkListAdapter(null, listType);
        rv.setAdapter(adapter);
        setContentView(rv);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ScreenUtil.dpToPx(380));
        // Focusable together with a non-null background lets the window receive back presses and
        // outside touches.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Calling an overridable method here runs the subclass's load before the subclass's own
        // fields are assigned, so overrides must rely only on what this constructor has set.
        load();
    }

    /**
     * A fresh request is built on each call, so subclasses can add their own fields without
     * affecting other requests.
     */
    protected RoomPkAo ao() {
        RoomPkAo ao = new RoomPkAo();
        ao.roomId = RoomManager.getInstance().getMyRoomId();
        ao.userId = PelvobexUserModel.getUserId();
        return ao;
    }

    protected abstract void load();

    protected RetrofitCallback<List<RoomPkListBean>> fill() {
        return new RetrofitCallback<List<RoomPkListBean>>() {
            @Override
            public void onSuccess(List<RoomPkListBean> list) {
                // The load state is marked ended after every successful reply, whether the list
                // has rows or is empty.
                adapter.updateData(list);
                adapter.setLoadState(RoomPkListAdapter.LOADING_END);
            }
        };
    }
}
