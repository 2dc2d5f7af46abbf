/*
 * Static helpers behind a room's report popup menu. showReportPopWindow anchors a popup with three
 * actions: leaving or rejoining the room through manageJoinRoom, opening the report screen through
 * PelvobexService, and blocking. Blocking appends ids to JSON lists kept in KeyValueStore and
 * posts a report event on the default EventBus. The result of the join call is sent out as
 * EventBus events so other screens can update.
 */
package com.obnotro.app.room.room.main;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.event.RoomJoinedEvent;
import com.obnotro.app.room.room.RoomData;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.RoomJoinManageAo;
import com.obnotro.app.room.room.data.EventBusBean.RoomInfoUpdateBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ReportHelper {
    /**
     * Each id is handled on its own: an empty id is skipped; otherwise the stored JSON string list
     * is read, the id is appended and the list is written back. An empty stored string, or JSON
     * that parses to null, starts a new one-element list. Ids are not checked for duplicates, so
     * the same id can be stored more than once.
     */
    private static void saveBlockInfo(String vsId, String userId) {
        if (!TextUtils.isEmpty(vsId)) {
            List<String> reportVsIdList = null;
            String reportVsPersonJsonList = KeyValueStore.getString(
                    AppContextHolder.getContext(), MMKVConfigKey.reportVsIdList, "");
            List list = new ArrayList<String>();
            if (TextUtils.isEmpty(reportVsPersonJsonList)) {
                list.add(vsId);
                KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.reportVsIdList,
                        new Gson().toJson(list));
            } else {
                // Gson parses through a TypeToken so the result is a List<String>; a malformed
                // stored string makes fromJson throw, and nothing here catches it.
                reportVsIdList = new Gson().fromJson(reportVsPersonJsonList, new TypeToken<List<String>>(){}.getType());
                if (reportVsIdList == null) {
                    list.add(vsId);
                    KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.reportVsIdList,
                            new Gson().toJson(list));
                } else {
                    reportVsIdList.add(vsId);
                    KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.reportVsIdList,
                            new Gson().toJson(reportVsIdList));
                }
            }
        }
        if (!TextUtils.isEmpty(userId)) {
            List<String> reportUserIdList = null;
            String reportUserJsonList = KeyValueStore.getString(
                    AppContextHolder.getContext(), MMKVConfigKey.reportUserIdList, "");
            List list = new ArrayList<String>();
            if (TextUtils.isEmpty(reportUserJsonList)) {
                list.add(userId);
                KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.reportUserIdList,
                        new Gson().toJson(list));
            } else {
                reportUserIdList = new Gson().fromJson(reportUserJsonList, new TypeToken<List<String>>(){}.getType());
                if (reportUserIdList == null) {
                    list.add(userId);
                    KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.reportUserIdList,
                            new Gson().toJson(list));
                } else {
                    reportUserIdList.add(userId);
                    KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.reportUserIdList,
                            new Gson().toJson(reportUserIdList));
                }
            }
        }

        // The report event is posted even when both ids were empty and nothing was stored.
        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.KEY = EventBusBaseData.ReprotEvent;
        EventBus.getDefault().post(eventBusBaseData);
    }


    /**
     * Shows the popup 15dp below the anchor view; roomId and userId go to the report screen, while
     * blocking stores roomId together with the room bean's userId rather than the userId argument.
     */
    public static void showReportPopWindow(View iv_more_member, String roomId, String userId) {
        View popReportView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.dialog_pop_report_popwindow_noroom, null);
        // Measuring with zero specs, which means UNSPECIFIED, gives the content its natural size
        // before the window is created.
        popReportView.measure(0, 0);

        // -2 is WRAP_CONTENT for both sides; the last argument makes the popup focusable.
        PopupWindow addPopupWindow = new PopupWindow(popReportView, -2, -2, true);
        // A non-null background lets the popup close on outside touches.
        addPopupWindow.setBackgroundDrawable(new ColorDrawable());

        popReportView.findViewById(R.id.lin_un_join_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unJoinRoom();
                addPopupWindow.dismiss();
            }
        });

        popReportView.findViewById(R.id.lin_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.getService(PelvobexService.class).goReportActivity(roomId, userId);
                addPopupWindow.dismiss();
            }
        });

        popReportView.findViewById(R.id.lin_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPopupWindow.dismiss();
                saveBlockInfo(roomId, RoomManager.getInstance()
                        .getRoomData().getRoomBean().userId);
            }
        });

        // Owners and admins do not get the leave/rejoin entry.
        if (RoomManager.getInstance().getRoomData().isOwnerOrAdmin()) {
            popReportView.findViewById(R.id.lin_un_join_room).setVisibility(View.GONE);
        }
        int x = 0;
        int y = ScreenUtil.dp2px(AppContextHolder.getContext(), 15);
        addPopupWindow.showAsDropDown(iv_more_member, x, y);
    }


    /**
     * Toggles the local user's membership: status is 1 when the room data's identification is 0
     * and 0 otherwise, so identification 0 sends 1 and identification 2 sends 0.
     */
    private static void unJoinRoom() {
        RoomData roomData = RoomManager.getInstance().getRoomData();
        RoomJoinManageAo roomJoinManageAo = new RoomJoinManageAo();
        roomJoinManageAo.roomId = RoomManager.getInstance().getMyRoomId();
        roomJoinManageAo.userId = PelvobexUserModel.getUserId();
        roomJoinManageAo.status = (roomData.getIdentification() == 0 ? 1 : 0);
        RoomModel.getInstance().manageJoinRoom(roomJoinManageAo, new RetrofitCallback<Map>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // On failure only the server message is toasted; local room data stays unchanged.
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(Map result) {
                // changeJoin flips the local state first, so the identification read for the
                // update event is already the new one.
                roomData.changeJoin();
                ToastUtils.showToastRes(R.string.str_success);
                RoomInfoUpdateBean roomInfoUpdateBean = new RoomInfoUpdateBean();
                roomInfoUpdateBean.identification = roomData.getIdentification();
                roomInfoUpdateBean.type = 1;
                EventBus.getDefault().post(roomInfoUpdateBean);
                EventBus.getDefault().post(RoomJoinedEvent.newInstance(0));
            }
        });
    }
}
