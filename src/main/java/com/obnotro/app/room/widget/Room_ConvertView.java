/*
 * A bottom dialog that lets the user switch the current room between three types (chat 0, dating
 * 1, CP 2) and, when the room allows it, pick a game, then submits the change. onCreate inflates
 * the layout, initView binds the views and click listeners, and initData paints the selected type
 * and builds the game grid. The roomType field holds the current choice and the type icons change
 * it. The convert button sends that type, the first valid selected game and the room id through
 * RoomServiceProxy.changeRoomType. On success it writes the chosen game back into RoomManager's
 * room bean and closes the dialog.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activitylib.AppActivityManager;
import com.app.activitylib.elrerex.bean.ActivityBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.WrapGridLayoutManager;
import com.obnotro.app.room.room.data.Ao.ChangeRoomTypeAo;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.room.updateinfo.RoomServiceProxy;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

/**
 * 房间转换类型
 */
public class Room_ConvertView extends Dialog implements View.OnClickListener {

    /**
     * Context from the constructor; the grid layout manager and the help dialog both use it.
     */
    private Context mContext;

    public TextView tv_dating_room;
    public TextView tv_chat_room;
    public TextView tv_cp_room;
    public ImageView iv_chat_room;
    public ImageView iv_cp_room;
    public ImageView iv_dating_room;
    public LinearLayout lin_convert_btn;

    public LinearLayout llGameLayout;
    public ImageView ivGameWhy;
    public RecyclerView gameRecycler;

    /**
     * Stays null when the game section is hidden, so onClick checks it before reading a game
     * choice.
     */
    private GameAdapter gameAdapter;

    /**
     * 0=聊天，1=相亲，2=CP
     */
    private int roomType;

    /**
     * roomType is only painted later in onCreate through initData, once the views exist.
     */
    public Room_ConvertView(@NonNull Context context, int roomType) {
        super(context, R.style.bottom_dialog);
        this.mContext = context;
        this.roomType = roomType;
    }

    /**
     * Takes the selectable activities and puts a "None" entry with category -1 at index 0; the
     * convert button never sends an entry with category -1. It then marks the entry whose
     * subcategory equals the room's current gameCategory. Example: room gameCategory 5 with
     * entries of subcategories 3 and 5 selects the 5 entry. With no match, the loop selects
     * nothing.
     */
    private List<ActivityBean> getGameData() {
        List<ActivityBean> gameList = AppActivityManager.getInstance().getSelectableActivities();
        ActivityBean noneBean = new ActivityBean();
        noneBean.setName("None");
        noneBean.setImageResource(R.drawable.room_type_game_none);
        noneBean.setSelect(false);
        noneBean.setCategory(-1);
        gameList.add(0, noneBean);
        if (RoomManager.getInstance().getRoomData() != null) {
            int selectSubId = RoomManager.getInstance()
                    .getRoomData()
                    .getRoomBean().gameCategory;
            // The loop stops at the first match.
            for (ActivityBean item : gameList) {
                if (item.getGameSubcategory() == selectSubId) {
                    item.setSelect(true);
                    break;
                }
            }
        }
        return gameList;
    }

    private void initData() {

        // Must run after initView because setUI and the grid touch the bound views.
        setUI(roomType);
        initGameRecycler();
    }

    private void initGameRecycler() {
        // The game section is hidden only when room data exists and showGameType is false. With no
        // room data the grid is still built, with no game preselected.
        if (RoomManager.getInstance().getRoomData() != null &&
                !RoomManager.getInstance().getRoomData().getRoomBean().showGameType) {
            llGameLayout.setVisibility(View.GONE);
            return;
        }
        // Four games per row.
        gameRecycler.setLayoutManager(new WrapGridLayoutManager(mContext, 4));
        gameAdapter = new GameAdapter(getGameData());
        gameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing every item before marking the tapped one leaves a single selection.
                // notifyDataSetChanged redraws all cells, so the cell that was selected before
                // loses its selected look.
                List<ActivityBean> data = gameAdapter.getData();
                for (ActivityBean item : data) {
                    item.setSelect(false);
                }
                ActivityBean activityBean = data.get(position);
                activityBean.setSelect(true);
                gameAdapter.notifyDataSetChanged();
            }
        });
        gameRecycler.setAdapter(gameAdapter);
    }

    private void initView() {
        tv_dating_room = findViewById(R.id.tv_dating_room);
        tv_chat_room = findViewById(R.id.tv_chat_room);
        tv_cp_room = findViewById(R.id.tv_cp_room);
        iv_chat_room = findViewById(R.id.iv_chat_room);
        iv_cp_room = findViewById(R.id.iv_cp_room);
        iv_dating_room = findViewById(R.id.iv_dating_room);
        lin_convert_btn = findViewById(R.id.lin_convert_btn);

        llGameLayout = findViewById(R.id.room_type_game_layout);
        ivGameWhy = findViewById(R.id.room_type_game_why);
        gameRecycler = findViewById(R.id.room_type_game_list);

        iv_chat_room.setOnClickListener(this);
        iv_cp_room.setOnClickListener(this);
        iv_dating_room.setOnClickListener(this);
        lin_convert_btn.setOnClickListener(this);
        ivGameWhy.setOnClickListener(this);
    }

    /**
     * Shows the chosen type at full alpha with its "on" icon and the other two at half alpha with
     * "off" icons. Values outside 0–2 leave the views unchanged.
     */
    private void setUI(int roomType) {
        switch (roomType) {

            case 0:
                tv_chat_room.setAlpha(1.0f);
                tv_cp_room.setAlpha(0.5f);
                tv_dating_room.setAlpha(0.5f);
                iv_chat_room.setBackgroundResource(R.drawable.iv_convert_room_chat_on);
                iv_cp_room.setBackgroundResource(R.drawable.iv_convert_room_cp_off);
                iv_dating_room.setBackgroundResource(R.drawable.iv_convert_room_dating_off);
                break;

            case 1:
                tv_chat_room.setAlpha(0.5f);
                tv_cp_room.setAlpha(0.5f);
                tv_dating_room.setAlpha(1.0f);
                iv_chat_room.setBackgroundResource(R.drawable.iv_convert_room_chat_off);
                iv_cp_room.setBackgroundResource(R.drawable.iv_convert_room_cp_off);
                iv_dating_room.setBackgroundResource(R.drawable.iv_convert_room_dating_on);
                break;

            case 2:
                tv_chat_room.setAlpha(0.5f);
                tv_cp_room.setAlpha(1.0f);
                tv_dating_room.setAlpha(0.5f);
                iv_chat_room.setBackgroundResource(R.drawable.iv_convert_room_chat_off);
                iv_cp_room.setBackgroundResource(R.drawable.iv_convert_room_cp_on);
                iv_dating_room.setBackgroundResource(R.drawable.iv_convert_room_dating_off);
                break;
        }


    }

    @Override
    public void onClick(View v) {

        // Builds the request from the dialog's current state: the game choice, the user, the room
        // and the type.
        if (v.getId() == R.id.lin_convert_btn) {
            ChangeRoomTypeAo ao = new ChangeRoomTypeAo();
            if (gameAdapter != null) {
                List<ActivityBean> data = gameAdapter.getData();
                if (data != null) {
                    // 取第一个已选中且有效的游戏
                    for (ActivityBean item : data) {
                        // Skips the "None" entry (category -1) and any item whose subcategory is
                        // -1. If nothing qualifies, ao.gameCategory is left unset and onSuccess
                        // stores -1.
                        if (item.isSelect() && item.getCategory() != -1 && item.getGameSubcategory() != -1) {
                            ao.gameCategory = item.getGameSubcategory();
                            break;
                        }
                    }
                }
            }
            ao.userId = PelvobexUserModel.getUserId();
            // Reads the room id directly, so room data must be loaded when the button is pressed.
            ao.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
            // This is the type after any icon taps, not necessarily the value passed to the
            // constructor.
            ao.type = roomType;
            RoomServiceProxy.changeRoomType(ao, new RetrofitCallback<Object>() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    super.onError(errorCode, errorMessage);
                    // This one error code gets its own toast. The no-permission code gets a
                    // message chosen by the requested type. Any other code shows nothing here
                    // beyond the base callback's handling.
                    if (errorCode == 103041128) {
                        ToastUtils.showToast(R.string.str_convert_not_pick);
                    } else if (errorCode == RoomModel.CODE_USER_ROLE_NOT_SUPER_MANAGER) {
                        switch (roomType) {
                            case 0:
                                ToastUtils.showToast(R.string.str_no_permission_chat);
                                break;
                            case 1:
                                ToastUtils.showToast(R.string.str_no_permission_dating);
                                break;
                            case 2:
                                ToastUtils.showToast(R.string.str_no_permission_cp);
                                break;
                        }
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    try {
                        // Copies the submitted game into the local room bean so getGameData
                        // preselects it the next time the dialog opens; -1 means no game.
                        RoomManager.getInstance()
                                .getRoomData()
                                .getRoomBean().gameCategory = ao.gameCategory != null ? ao.gameCategory : -1;
                        dismiss();
                    } catch (Exception e) {
                    }
                }
            });
        } else if (v.getId() == R.id.iv_chat_room) {
            // Icon-to-type mapping matches the field's documentation: the chat icon gives 0, the
            // CP icon 2 and the dating icon 1.
            roomType = 0;
            setUI(roomType);

        } else if (v.getId() == R.id.iv_cp_room) {
            roomType = 2;
            setUI(roomType);

        } else if (v.getId() == R.id.iv_dating_room) {
            roomType = 1;
            setUI(roomType);

        } else if (v.getId() == R.id.room_type_game_why) {
            // The help icon opens a separate RoomTypeDialog.
            new RoomTypeDialog(mContext).show();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: layout first, then view binding, then data that uses the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_room_convert_type);
        initView();
        initData();
    }


    @Override
    public void show() {
        // A second show() call while the dialog is visible is ignored.
        if (isShowing()) {
            return;
        }
        try {
            super.show();
            // Window attributes are set after super.show(). The dialog fills the width, takes
            // content height, sits at the bottom, does not dim what is behind it and is not
            // resized by the keyboard.
            Window window = getWindow();
            if (null != window) {
                WindowManager.LayoutParams params = window.getAttributes();
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                params.dimAmount = 0f;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.setGravity(Gravity.BOTTOM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders one grid cell per ActivityBean. The cell's selected state follows isSelect, and the
     * cover comes from the URL when one is present, otherwise from the local drawable.
     */
    public static class GameAdapter extends BaseQuickAdapter<ActivityBean, BaseViewHolder> {

        public GameAdapter(List<ActivityBean> data) {
            super(R.layout.room_type_game_item, data);
        }

        @Override
        public void convert(BaseViewHolder helper, ActivityBean item) {
            ImageView coverView = (ImageView) helper.getView(R.id.room_game_cover);
            TextView tvName = helper.getView(R.id.room_game_name);
            if (item != null) {
                helper.itemView.setSelected(item.isSelect());
                // A null name is shown as empty text.
                tvName.setText(item.getName() != null ? item.getName() : "");
                if (item.getUrl() != null) {
                    ImageUtils.loadImgWithout(coverView, item.getUrl());
                } else if (item.getImageResource() != 0) {
                    coverView.setImageResource(item.getImageResource());
                }
            }
        }
    }
}
