/*
 * Centered dialog that lists users currently on the mic in a room and lets the viewer kick one
 * out. The constructor calls init, which inflates the layout, sizes the window and hands the view
 * to afterInject. afterInject builds the RecyclerView and BlockItemAdapter, wires the kick button
 * and starts requestData. requestData loads on-mic members through RoomModel, drops those muted in
 * the current room data and replaces the adapter's list. A kick tap goes to kickOutUser, which
 * asks RoomModel to remove that member and deletes the row on success; both requests use the same
 * roomId.
 */
package com.obnotro.app.room.room.main;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContextHolder;
import app.fileutil.ScreenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.MemberAo;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.room.member.MicroActionAdapterDecoration;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 麦上用户列表弹窗，可将用户踢出房间
 */

public class BlockDetailView extends Dialog {
    /**
     * Context used for inflation, window sizing, the layout manager and toasts.
     */
    private Context mContext;

    private String roomId;
    private LinearLayoutManager layoutManager;
    private BlockItemAdapter actionAdapter;
    private RecyclerView recyclerView;
    private TextView giftDetailTitle;


    /**
     * roomId is set before init runs, and init already starts the member request, so loading
     * begins at construction rather than when the dialog is shown.
     */
    public BlockDetailView(Context context, String roomId) {
        super(context, R.style.center_dialog);
        this.mContext = context;
        this.roomId = roomId;
        init();
    }


    /**
     * position is the adapter index at the time of the tap; the target's userId and appId come
     * from that row, and the caller's id comes from the logged-in user model.
     */
    private void kickOutUser(final int position) {
        MemberBean user = actionAdapter.getData().get(position);
        MemberAo memberAo = new MemberAo();
        memberAo.targetUserId = user.userId;
        memberAo.targetAppId = user.appId;
        memberAo.userId = PelvobexUserModel.getUser(AppContextHolder.getAppContext()).userInfo
                .userId;
        memberAo.roomId = roomId;
        RoomModel.getInstance().kickOutUser(memberAo, new RetrofitCallback<Object>() {
            @Override
            public void onError(int code, String error) {
                // On failure the server's error text is shown and the row stays in the list.
                super.onError(code, error);
                ToastUtils.show(mContext, error, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(Object o) {
                // The list may have shrunk between the tap and the response, so the row is removed
                // only when the index is still in range.
                if (actionAdapter != null && actionAdapter.getData().size() > position) {
                    actionAdapter.remove(position);
                }
                ToastUtils.show(R.string.str_success);
            }
        });
    }


    /**
     * Requests the on-mic users of roomId on behalf of the current user; the result is filtered
     * before display.
     */
    private void requestData() {
        MemberAo memberAo = new MemberAo();
        memberAo.userId = RoomManager.getMyUserId();
        memberAo.roomId = roomId;
        RoomModel.getInstance().queryOnMicUsersByChannel(memberAo,
                new RetrofitCallback<List<MemberBean>>() {
                    @Override
                    public void onSuccess(List<MemberBean> memberBeens) {
                        if (actionAdapter != null) {
                            // A null response yields an empty list, which still clears the adapter
                            // through setNewData.
                            List<MemberBean> meList = new ArrayList<>();
                            if (memberBeens != null) {
                                for (MemberBean mb : memberBeens) {
                                    // If RoomManager holds no room data, no member passes this
                                    // check and the list ends up empty; otherwise a member is kept
                                    // only when not mic-muted by userId and appId.
                                    if (RoomManager.getInstance().getRoomData() != null) {
                                        if (RoomManager.getInstance().getRoomData()
                                                .isMicroMuteByUserId(mb.userId, mb.appId)) {
                                            //被禁言，不能显示房主，成员那里
                                        } else {
                                            meList.add(mb);
                                        }
                                    }
                                }
                            }
                            // Replaces rather than appends, so a repeat request shows only the
                            // latest members.
                            actionAdapter.setNewData(meList);
                        }

                    }
                });
    }

    /**
     * Looks views up in the inflated layout, so it must run after setContentView; it ends by
     * requesting data.
     */
    public void afterInject(View view) {
        giftDetailTitle = view.findViewById(R.id.gift_detail_title);
        view.findViewById(R.id.gift_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = view.findViewById(R.id.recyclerView_block_list);
        //布局管理器
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new MicroActionAdapterDecoration(mContext));
        // The adapter starts with no data; requestData fills it later.
        actionAdapter = new BlockItemAdapter(R.layout.a_room_blcok_list_item, null);
        recyclerView.setAdapter(actionAdapter);
        // Only tv_block is registered as a clickable child in convert, so only that button
        // triggers a kick.
        actionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_block) {
                    kickOutUser(position);
                }
            }
        });
        requestData();
    }

    public int getLayoutId() {
        return R.layout.a_popview_block_detail;
    }

    /**
     * Sizes the window to 80% of screen width and 50% of height, centered, and closes it on an
     * outside touch; a 1080x2340 px screen gives 864x1170 px.
     */
    public void init() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(getLayoutId(), null);
        setContentView(view);
        Window dialogWindow = getWindow();
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //宽高
        lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8);
        lp.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.5);
        dialogWindow.setAttributes(lp);
        //内容居中
        dialogWindow.setGravity(Gravity.CENTER);
        afterInject(view);
    }


    /**
     * 列表适配器
     */
    public class BlockItemAdapter extends BaseQuickAdapter<MemberBean, BaseViewHolder> {
        public BlockItemAdapter(int layoutResId, List<MemberBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, MemberBean member) {
            // Registers tv_block as a clickable child so onItemChildClick receives the tap with
            // the row position.
            baseViewHolder.addOnClickListener(R.id.tv_block);
            baseViewHolder.setText(R.id.tv_nickname, member.userName);
            baseViewHolder.setText(R.id.tv_id, "ID:" + member.getDisplayId());
            ImageUtils.loadCirceImage((ImageView) baseViewHolder.getView(R.id.iv_member_avatar),
                    member.avatarUrl);
        }
    }


}
