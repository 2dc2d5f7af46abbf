/*
 * Pairs a presenter interface, whose methods act on seats, members, room membership and blocking,
 * with a view interface that the presenter side calls to refresh room info, seats, members and
 * chat and to show dialogs and popups. PickDialog is one caller of IView, asking it to query pick
 * info again when its countdown ends.
 */
package com.obnotro.app.room.room.main;

import android.view.View;

import com.obnotro.app.room.event.MsgRoomMicroList;
import com.obnotro.app.room.event.Room_MsgRoomMemberList;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.MicroBean;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.micropop.ActionItem;
import com.obnotro.freecall.common.permission.XYPermissionProxyFragment;

import java.util.List;

/**
 * Holds no members of its own and only namespaces the two nested interfaces, which are implicitly
 * public and static.
 */
public interface RoomContract {
    interface IPresenter {
        /**
         * 更新座位信息
         */
        void updateSeatInfo(MicroBean microBean);

        void updateSeatInfo(MicroBean microBean, boolean isApplyView);

        /**
         * Receives the whole seat list and the tapped index, so position must be a valid index
         * into microBeans.
         */
        void onMicroItemClick(View parent, List<MicroBean> microBeans, int position);

        void queryOnlineMember();

        void applyOnSeatInfo();

        void  kickOutMicro( MicroBean selectMicroBean);
        void  kickOutRoom( MicroBean selectMicroBean, int type);
        void  manageJoinRoom( );
        void onMicroAction(ActionItem item, MicroBean selectMicroBean);
        void onMemberClickPop(MicroBean microBean);
        /*确认邀请上麦*/
        void  inviteUserSeatInfo( MicroBean selectMicroBean, String selectUserId, String selectAppId);
        /**
         * blockUser and isBlockUser take the same vsId and userId pair that
         * ReportHelper.saveBlockInfo stores locally.
         */
        void blockUser(String vsId, String userId, int status);
        void isBlockUser(String vsId, String userId);
    }


    interface IView {
        void checkCemeraAudioPermission(XYPermissionProxyFragment.OnRationalListener onRationalListener);
        void checkAudioPermission(XYPermissionProxyFragment.OnRationalListener onRationalListener);
        /**
         * 房间的基本信息改变了
         */
        void refreshRoomInfo(RoomBean roomBean, int flag);

        void refreshMicroInfos(MsgRoomMicroList microList);

        void refreshChatFragment();

        void refreshRoomMemberInfo(Room_MsgRoomMemberList msg);

        void showRoomInfo(String roomId);

        void backRoom();

        void reEnterRoom();

        void changeSelfOnSeatStatusSuccess(boolean offMic);

        void showRoomOwnerGift();

        void reJoin();

        void startAndBindRoomService(RoomAo roomAo);

        void queryRoomSeatInfoList();

        void queryGatherInfo();

        /**
         * Called by PickDialog on timeout, after it has dismissed itself.
         */
        void queryPickInfo();

        void showCloseDialog();

        void showFansNotEnoughLevelDialog(String message);

        void  showMicroPopWin(View view, List<ActionItem> adminPopList, MicroBean microBean);

        void refreshSuperAdmin();

        void showInviteView(MicroBean selectMicroBean, String roomId);

        void showApplyPop(MicroBean selectMicroBean) ;
        void showOnlineMember(String title, List<ActionItem> adminPopList);

        void showMicroFansDialog(int orderNo, String userId) ;

        void showMicroLockDialog(MicroBean mSelectMicroBean);

        void showKickSeatDialog(MicroBean microBean);
        void showKickOutDialog(MicroBean mSelectMicroBean);

        void showBossSeatLeaveRoomDialog(MicroBean mSelectMicroBean) ;
        void showMemberInfoPop(List<ActionItem> memberPopList, MemberBean memberBean);

        void setBlockStatus(boolean onoff);
    }
}
