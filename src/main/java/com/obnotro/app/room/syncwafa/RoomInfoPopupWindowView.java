/*
 * Shows a bottom-anchored dialog with a room's profile (cover, title, type tag, owner, up to five
 * member avatars, member count, announcement and ID) and its actions: join or leave the room, open
 * the fans dialogs, report or block, and message or call the owner. The constructor only stores
 * the inputs. onCreate inflates the layout, registers with EventBus and calls initProfile, which
 * binds views, wires clicks and starts three loads: room info, the member list and the owner's
 * detail that toggles the call and message buttons. Join state is read from and written to the
 * shared RoomData held by RoomManager. Join changes post RoomInfoUpdateBean and RoomJoinedEvent,
 * and this dialog also subscribes to RoomJoinedEvent to redraw its own buttons.
 */
package com.obnotro.app.room.syncwafa;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.event.RoomJoinedEvent;
import com.obnotro.app.room.mine.data.Room_UserProxy;
import com.obnotro.app.room.room.OnItemClickListener;
import com.obnotro.app.room.room.RoomData;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.chat.BecomeFansDialog;
import com.obnotro.app.room.room.chat.FansListDialog;
import com.obnotro.app.room.room.data.Ao.MemberAo;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.Ao.RoomJoinManageAo;
import com.obnotro.app.room.room.data.EventBusBean.RoomInfoUpdateBean;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexEditAo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.rongim.IRongIMService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomInfoPopupWindowView extends Dialog {
    private OnItemClickListener mItemClickListener;
    private Context mContext;
    private RoomBean mRoomBean;
    //个人档案
    private ImageView iv_profile_head;
    private TextView tv_profile_name, tv_profile_id, tv_member_num, tv_profile_tag, tv_announcement;
    private LinearLayout lin_contain_member, lin_identify;
    private ImageView iv_more_member, iv_identify;
    private ImageView iv_join_fans;
    public ImageView iv_room_owner_img;
    public TextView tv_roomowner_name;
    /**
     * Request object reused by every member-list query; loadRoomMemberListData overwrites its room
     * id and paging before each call.
     */
    private MemberAo memberAo = new MemberAo();
    private String roomId;
    private View ll_join_fans;
    private View ivRoomJoin;
    private View ll_room_join;
    private View cons_member;
    /**
     * Request passed to queryRoomInfo, whose result replaces the room bean shown first.
     */
    private RoomAo mRoomAo;
    /**
     * The member whose userId matches the room bean's userId, removed from the loaded list; it
     * stays null until the member list arrives, so the owner-avatar click does nothing before
     * then.
     */
    private MemberBean owner;
    /**
     * Member count from the most recent setRoomInfo call; it is 0 until then, and that is the
     * count the member dialog receives.
     */
    private int roomMembers = 0;

    /**
     * Only stores its arguments; no view exists until onCreate runs on first show.
     */
    public RoomInfoPopupWindowView(Context context, String roomId, RoomAo mRoomAo, RoomBean roomBean) {
        super(context, R.style.bottom_dialog);
        mContext = context;
        this.roomId = roomId;
        this.mRoomBean = roomBean;
        this.mRoomAo = mRoomAo;

    }

    /**
     * Unregisters from EventBus, pairing with the register call in onCreate.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A second call while the dialog is visible returns at once. Otherwise the window is set to
     * full width, wrap-content height, bottom gravity and no dimming, and any exception from
     * showing is printed and swallowed.
     */
    @Override
    public void show() {
        if (isShowing()) {
            return;
        }

        try {
            super.show();
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.dimAmount = 0.0f;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.setGravity(Gravity.BOTTOM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registration comes before initProfile, so events posted while the dialog is open reach
     * refreshFans and refreshRoom.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_room_info_profile);
        EventBus.getDefault().register(this);
        initProfile();
    }

    /**
     * Reacts only to the exact string "Fans"; any other String event is ignored. It hides the join
     * button, shows the fans button and picks its look from the shared room bean's fans flag:
     * joined style when true, unjoined style when false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFans(String getFans) {
        if ("Fans".equals(getFans)) {
            ivRoomJoin.setVisibility(View.GONE);
            ll_room_join.setVisibility(View.GONE);
            iv_join_fans.setVisibility(View.VISIBLE);
            ll_join_fans.setVisibility(View.VISIBLE);
            if (RoomManager.getInstance().getRoomData().getRoomBean().fans) {
                iv_join_fans.setImageDrawable(mContext.getResources().getDrawable(R.drawable.room_join_fans_pop));
                ll_join_fans.setBackgroundResource(R.drawable.shape_ff5495_ff3280);
            } else {
                iv_join_fans.setImageDrawable(mContext.getResources().getDrawable(R.drawable.room_unjoin_fans_pop));
                ll_join_fans.setBackgroundResource(R.drawable.shape_eec73d_f29d1c);
            }
        }
    }

    /**
     * Binds views, attaches click handlers, then starts the async loads; handlers must be in place
     * first because the loads only change content and visibility.
     */
    private void initProfile() {
        iv_profile_head = findViewById(R.id.iv_profile_head);
        tv_profile_name = findViewById(R.id.tv_profile_name);
        tv_profile_id = findViewById(R.id.tv_profile_id);
        iv_more_member = findViewById(R.id.iv_more_member);
        tv_member_num = findViewById(R.id.tv_member_num);
        lin_contain_member = findViewById(R.id.lin_contain_member);
        tv_profile_tag = findViewById(R.id.tv_profile_tag);
        tv_announcement = findViewById(R.id.tv_announcement);
        iv_identify = findViewById(R.id.iv_identify);
        lin_identify = findViewById(R.id.lin_identify);
        iv_room_owner_img = findViewById(R.id.iv_room_owner_img);
        tv_roomowner_name = findViewById(R.id.tv_roomowner_name);
        ivRoomJoin = findViewById(R.id.tv_room_join);
        iv_join_fans = findViewById(R.id.iv_join_fans);
        ll_join_fans = findViewById(R.id.ll_join_fans);
        ll_room_join = findViewById(R.id.ll_room_join);
        cons_member = findViewById(R.id.cons_member);

        ll_room_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinRoom();
            }
        });

        ll_join_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinFans();
            }
        });

        iv_more_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports against the userId of the bean passed to the constructor, not the
                // refreshed one.
                showReportPopWindow(iv_more_member, roomId, mRoomBean.userId);
            }
        });

        findViewById(R.id.view_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes roomMembers as last set by setRoomInfo, or 0 if no room info has been
                // applied yet.
                RoomInfoMemberDialog roomInfoMemberDialog = new RoomInfoMemberDialog(getContext(), roomMembers, mItemClickListener);
                roomInfoMemberDialog.show();
            }
        });

        findViewById(R.id.iv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog and leaves the call to whatever subscriber handles the
                // roomInfoPopCall key.
                dismiss();
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.roomInfoPopCall;
                EventBus.getDefault().post(eventBusBaseData);
            }
        });

        findViewById(R.id.iv_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The conversation target is the owner from the shared room bean; the numeric uid
                // becomes the string id. Name and avatar are registered with the IM service before
                // the conversation opens so it can show them.
                int rosuserid = RoomManager.getInstance().getRoomData().getRoomBean().uid;
                String roomusername = RoomManager.getInstance().getRoomData().getRoomBean().userName;
                String roomphoto = RoomManager.getInstance().getRoomData().getRoomBean().avatarUrl;
                ServiceLocator.get(IRongIMService.class).setUserInfoProvider(String.valueOf(rosuserid), roomusername, roomphoto);
                ServiceLocator.get(IRongIMService.class).startConversation(AppManager.getAppManager().getTopActivity(), String.valueOf(rosuserid), roomusername);
            }
        });

        findViewById(R.id.iv_room_owner_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires both a listener and a loaded owner; position 0 is always passed.
                if (mItemClickListener != null && owner != null) {
                    mItemClickListener.onItemClickListener(owner, 0);
                }
            }
        });

        loadRoomInfo();

        // The owner's appId and userId come from the shared room bean; the reply decides whether
        // the message and call buttons are visible.
        getAnleInfo(RoomManager.getInstance().getRoomData().getRoomBean().appId, RoomManager.getInstance().getRoomData().getRoomBean().userId);

    }

    /**
     * Builds a focusable popup below the "more" icon with join/leave, report and block rows. The
     * join row's text depends on the shared identification: 1 shows the leave text, 0 shows the
     * join text and hides ic_union_join, and any other value hides the row.
     */
    private void showReportPopWindow(ImageView iv_more_member, String roomId, String reportUserId) {
        View content = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.dialog_pop_report_popwindow,
                null);
        // Measures with unspecified specs so the content knows its natural size before the popup
        // is created.
        content.measure(0, 0);
        PopupWindow addPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets the focusable popup close when touched outside.
        addPopupWindow.setBackgroundDrawable(new ColorDrawable());
        int identification = RoomManager.getInstance().getRoomData().getIdentification();
        TextView tv_room = content.findViewById(R.id.tv_room);
        if (identification == 1) {
            content.findViewById(R.id.lin_un_join_room).setVisibility(View.VISIBLE);
            tv_room.setText(AppContextHolder.getContext().getString(R.string.str_unjoin_room));
        } else if (identification == 0) {
            content.findViewById(R.id.lin_un_join_room).setVisibility(View.VISIBLE);
            content.findViewById(R.id.ic_union_join).setVisibility(View.GONE);
            tv_room.setText(AppContextHolder.getContext().getString(R.string.str_join_room));
        } else {
            content.findViewById(R.id.lin_un_join_room).setVisibility(View.GONE);
        }
        content.findViewById(R.id.lin_un_join_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unJoinRoom();
                addPopupWindow.dismiss();
            }
        });

        content.findViewById(R.id.lin_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceLocator.get(PelvobexService.class).goReportActivity(roomId, reportUserId);
                addPopupWindow.dismiss();
            }

        });

        // The popup is dismissed before the block is saved. The saved room id is the roomId
        // argument, and the user id is the constructor bean's userId.
        content.findViewById(R.id.lin_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPopupWindow.dismiss();
                saveBlockInfo(roomId, mRoomBean.userId);
            }
        });

        // The popup is shifted left by minusDp minus the icon width. At density 3 with a 60px
        // icon, 150dp gives an x offset of -450+60 = -390px and a y offset of 45px. Owners and
        // admins lose the join row and use 100dp instead.
        int minusDp = 150;
        if (RoomManager.getInstance().getRoomData().isOwnerOrAdmin()) {
            content.findViewById(R.id.lin_un_join_room).setVisibility(View.GONE);
            minusDp = 100;
        }
        addPopupWindow.showAsDropDown(iv_more_member, -ScreenUtil.dp2px(AppContextHolder.getContext(), minusDp) + iv_more_member.getWidth(),

                ScreenUtil.dp2px(AppContextHolder.getContext(), 15));
    }

    /**
     * Toggles membership from the popup's join/leave row: identification 0 sends status 1 and any
     * other value sends 0. On success the local state is flipped with changeJoin before the
     * buttons are redrawn and events posted, so listeners read the new identification.
     */
    private void unJoinRoom() {
        RoomData roomData = RoomManager.getInstance().getRoomData();
        RoomJoinManageAo roomJoinManageAo = new RoomJoinManageAo();
        roomJoinManageAo.roomId = mRoomBean.roomId;
        roomJoinManageAo.userId = getMyUserId();
        roomJoinManageAo.status = roomData.getIdentification() == 0 ? 1 : 0;
        RoomModel.getInstance().manageJoinRoom(roomJoinManageAo, new RetrofitCallback<Map>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // On failure the server message is shown and local join state is left as it was.
                ToastUtils.show(mContext, msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(Map data) {
                roomData.changeJoin();
                ToastUtils.show(R.string.str_success);
                setRoomJoinStatus(roomData.getIdentification());
                RoomInfoUpdateBean bean = new RoomInfoUpdateBean();
                bean.identification = roomData.getIdentification();
                bean.type = 1;
                EventBus.getDefault().post(bean);

                // This dialog also receives RoomJoinedEvent, so refreshRoom redraws the buttons a
                // second time from the same state.
                EventBus.getDefault().post(RoomJoinedEvent.newInstance(0));
            }
        });
    }


    /**
     * Owners and admins, and users whose shared room bean has fans set, get the fans list;
     * everyone else gets the dialog to become a fan.
     */
    public void joinFans() {
        if (RoomManager.getInstance().getRoomData().isOwnerOrAdmin()) {
            //管理员和会员 展示会员列表
            FansListDialog dialog = new FansListDialog(mContext);
            dialog.show();
        } else {
            if (RoomManager.getInstance().getRoomData().getRoomBean().fans) {
                FansListDialog dialog = new FansListDialog(mContext);
                dialog.show();
            } else {
                BecomeFansDialog dialog = new BecomeFansDialog(mContext);
                dialog.show();
            }
        }
    }

    /**
     * Hides the join button first, then recomputes both buttons from the current shared
     * identification and room bean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRoom(RoomJoinedEvent event) {// 收到数据
        LogUtil.loge("tag", "refreshRoom");
        RoomData roomData = RoomManager.getInstance().getRoomData();
        ivRoomJoin.setVisibility(View.GONE);
        ll_room_join.setVisibility(View.GONE);
        upDataFansAndJoinUI(roomData.getRoomBean(), roomData.getIdentification());
    }

    /**
     * Chooses between the join button and the fans button. Identity 2 or 3 always shows the fans
     * button in the joined style. Any other identity of 0 shows only the join button, whatever the
     * fans flag. The remaining identities show the fans button, in the joined style if rBean.fans
     * is true and the unjoined style if false; for example identity 1 with fans false gives
     * room_unjoin_fans_pop on shape_eec73d_f29d1c.
     */
    private void upDataFansAndJoinUI(RoomBean rBean, int identity) {
        if (identity == 2 || identity == 3) {
            iv_join_fans.setVisibility(View.VISIBLE);
            ll_join_fans.setVisibility(View.VISIBLE);
            iv_join_fans.setImageDrawable(mContext.getResources().getDrawable(R.drawable.room_join_fans_pop));
            ll_join_fans.setBackgroundResource(R.drawable.shape_ff5495_ff3280);
            ivRoomJoin.setVisibility(View.GONE);
            ll_room_join.setVisibility(View.GONE);
        } else {
            if (rBean.fans) {
                if (identity == 0) {
                    ivRoomJoin.setVisibility(View.VISIBLE);
                    ll_room_join.setVisibility(View.VISIBLE);
                    iv_join_fans.setVisibility(View.GONE);
                    ll_join_fans.setVisibility(View.GONE);
                } else {
                    iv_join_fans.setVisibility(View.VISIBLE);
                    ll_join_fans.setVisibility(View.VISIBLE);
                    ivRoomJoin.setVisibility(View.GONE);
                    ll_room_join.setVisibility(View.GONE);
                    iv_join_fans.setImageDrawable(mContext.getResources().getDrawable(R.drawable.room_join_fans_pop));
                    ll_join_fans.setBackgroundResource(R.drawable.shape_ff5495_ff3280);
                }
            } else {
                if (identity == 0) {
                    ivRoomJoin.setVisibility(View.VISIBLE);
                    ll_room_join.setVisibility(View.VISIBLE);
                    iv_join_fans.setVisibility(View.GONE);
                    ll_join_fans.setVisibility(View.GONE);
                } else {
                    ivRoomJoin.setVisibility(View.GONE);
                    ll_room_join.setVisibility(View.GONE);
                    iv_join_fans.setVisibility(View.VISIBLE);
                    ll_join_fans.setVisibility(View.VISIBLE);
                    iv_join_fans.setImageDrawable(mContext.getResources().getDrawable(R.drawable.room_unjoin_fans_pop));
                    ll_join_fans.setBackgroundResource(R.drawable.shape_eec73d_f29d1c);
                }
            }
        }
    }

    /**
     * Returns the empty string when no user info is stored, so request objects get "" rather than
     * null.
     */
    public String getMyUserId() {
        UserInfoBean userInfo = PelvobexUserModel.getUser(mContext).userInfo;
        if (userInfo == null) {
            return "";
        }
        return userInfo.userId;
    }

    /**
     * Shows the constructor's bean at once, then replaces it with the server copy when one
     * arrives; a null reply keeps the first version. The member list loads in parallel, so its
     * results can arrive in either order relative to the room info.
     */
    private void loadRoomInfo() {
        setRoomInfo(mRoomBean);
        RoomModel.getInstance().queryRoomInfo(mRoomAo, new RetrofitCallback<RoomBean>() {
            @Override
            public void onSuccess(RoomBean roomBean) {
                if (roomBean != null) {
                    setRoomInfo(roomBean);
                }
            }
        });

        loadRoomMemberListData(0);
    }

    /**
     * Asks for the first page of up to 200 members. Only status 0 fills the avatar row; other
     * values still extract the owner and set the section's visibility.
     */
    private void loadRoomMemberListData(int status) {
        memberAo.roomId = roomId;
        memberAo.pageNo = 1;
        memberAo.pageSize = 200;
        RoomModel.getInstance().queryRoomMemberList(memberAo, new RetrofitCallback<List<MemberBean>>() {
            @Override
            public void onSuccess(List<MemberBean> data) {
                // An empty or null list returns early, leaving the member section's visibility and
                // owner unchanged.
                if (data == null || data.size() == 0) {
                    return;
                }
                // Scans from the end and removes only the first match found, so with duplicate
                // entries only the last one becomes owner; no match leaves owner untouched.
                for (int i = data.size() - 1; i >= 0; i--) {
                    if (data.get(i).userId.equals(RoomManager.getInstance().getRoomData().getRoomBean().userId)) {
                        owner = data.remove(i);
                        break;
                    }
                }

                // The section is shown only when members remain after removing the owner; a room
                // whose only member is the owner hides it.
                if (data.size() > 0) {
                    cons_member.setVisibility(View.VISIBLE);
                } else {
                    cons_member.setVisibility(View.GONE);
                }

                if (status == 0) {
                    initProfileMember(data);
                }
            }
        });
    }

    /**
     * Appends at most five avatar items to lin_contain_member without clearing it first. A null
     * entry stops the loop, so items after it are not added.
     */
    private void initProfileMember(List<MemberBean> memberInfos) {
        int length = memberInfos.size() < 5 ? memberInfos.size() : 5;
        for (int i = 0; i < length; i++) {
            MemberBean memberBean = memberInfos.get(i);
            if (memberBean == null) {
                return;
            }

            View memberView = LayoutInflater.from(mContext).inflate(R.layout.item_profile_member, null);
            // Splits leftover width into ten side margins around five 50dp avatars and 54dp of
            // other space. At 1080px wide and density 3: (1080 - 750 - 162) / 10 = 16 in integer
            // division, so each item is 150 + 32 = 182px wide.
            int margin = (ScreenUtil.getScreenWidth(AppContextHolder.getContext()) - ScreenUtil.dp2px(AppContextHolder.getContext(), 50) * 5 - ScreenUtil.dp2px(AppContextHolder.getContext(), 54)) / (5 * 2);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dp2px(AppContextHolder.getContext(), 50) + margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);


            memberView.setLayoutParams(layoutParams);
            ImageView member_avter = (ImageView) memberView.findViewById(R.id.iv_profile_member_avter);
            TextView tv_profile_name = (TextView) memberView.findViewById(R.id.tv_profile_name);
            View iv_manager = memberView.findViewById(R.id.iv_manager);

            // Only identification 3 shows the iv_manager badge.
            if (memberBean.identification == 3) {
                iv_manager.setVisibility(View.VISIBLE);
            } else {
                iv_manager.setVisibility(View.GONE);
            }
            ImageUtils.loadCirceImageAvatarThumb(member_avter, memberBean.avatarUrl, 0);

            String membername = memberBean.userName;
            // Names of five or more characters keep their first five plus "...": "Alexander"
            // becomes "Alexa...", and "Alice" becomes "Alice..." as well. A null name throws
            // inside the try and is shown as an empty string.
            try {
                if (membername.length() >= 5) {
                    membername = membername.substring(0, 5) + "...";
                }
            } catch (Exception ex) {
                membername = "";
            }
            tv_profile_name.setText(membername);
            // The listener is read at click time, so one set after the list loads still receives
            // clicks.
            memberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vv) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClickListener(memberBean, 0);
                    }
                }
            });
            lin_contain_member.addView(memberView);
        }
    }

    /**
     * Called with the constructor bean and again with the server bean. Empty cover, title or
     * announcement keeps what is already on screen. The owner avatar and name always come from the
     * shared room bean, not from the argument.
     */
    private void setRoomInfo(RoomBean roomBean) {
        if (roomBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(roomBean.cover)) {
            ImageUtils.loadImgRadios(iv_profile_head, roomBean.cover, 16);
        }
        ImageUtils.loadImg(iv_room_owner_img, RoomManager.getInstance().getRoomData().getRoomBean().avatarUrl);
        tv_roomowner_name.setText(RoomManager.getInstance().getRoomData().getRoomBean().userName);
        if (!TextUtils.isEmpty(roomBean.title)) {
            tv_profile_name.setText(roomBean.title);
        }

        // Types 0 to 3 each set tag text, icon and background; any other type leaves those views
        // unchanged.
        switch (roomBean.type) {
            case 0:
                tv_profile_tag.setText(mContext.getResources().getText(R.string.str_chat));
                iv_identify.setImageResource(R.drawable.icon_chat);
                lin_identify.setBackground(mContext.getResources().getDrawable(R.drawable.shape_10r_ffcd54));
                break;
            case 1:
                tv_profile_tag.setText(mContext.getResources().getText(R.string.str_dating));
                iv_identify.setImageResource(R.drawable.icon_dating);
                lin_identify.setBackground(mContext.getResources().getDrawable(R.drawable.shape_10r_ff438b_ff45bf));
                break;
            case 2:
                tv_profile_tag.setText(mContext.getResources().getText(R.string.str_cp));
                iv_identify.setImageResource(R.drawable.icon_cp);
                lin_identify.setBackground(mContext.getResources().getDrawable(R.drawable.shape_10r_9f40ff_7c40ff));
                break;
            case 3:
                tv_profile_tag.setText(mContext.getResources().getText(R.string.str_live));
                iv_identify.setImageResource(R.drawable.icon_live_small_white);
                lin_identify.setBackground(mContext.getResources().getDrawable(R.drawable.shape_10r_ff438b_ff45bf));
                break;
        }

        // The label shows one less than the reported count, for example 12 becomes "11"; a count
        // of 0 or less leaves the label as it was, while roomMembers is still overwritten.
        roomMembers = roomBean.roomMembers;
        if (roomBean.roomMembers > 0) {
            tv_member_num.setText(String.valueOf(roomBean.roomMembers - 1));
        }
        // Join and fans buttons are redrawn on every room-info update from the shared
        // identification, not from the argument bean.
        setRoomJoinStatus(RoomManager.getInstance().getRoomData().getIdentification());
        if (!TextUtils.isEmpty(roomBean.announcement)) {
            tv_announcement.setText(roomBean.announcement);
        }
        tv_profile_id.setText("ID:" + roomBean.roomId);
    }

    /**
     * Acts only when identification is 0; status 1 is always sent. Only a success is handled, and
     * it flips local join state, redraws the buttons and posts both events.
     */
    private void joinRoom() {
        RoomData roomData = RoomManager.getInstance().getRoomData();
        if (roomData.getIdentification() == 0) {
            RoomJoinManageAo roomJoinManageAo = new RoomJoinManageAo();
            roomJoinManageAo.roomId = mRoomBean.roomId;
            roomJoinManageAo.userId = getMyUserId();
            roomJoinManageAo.status = 1;
            RoomModel.getInstance().manageJoinRoom(roomJoinManageAo, new RetrofitCallback<Map>() {
                @Override
                public void onSuccess(Map data) {
                    roomData.changeJoin();
                    ToastUtils.show(R.string.str_join_room_successfully);
                    setRoomJoinStatus(roomData.getIdentification());
                    RoomInfoUpdateBean bean = new RoomInfoUpdateBean();
                    bean.identification = roomData.getIdentification();
                    bean.type = 1;
                    EventBus.getDefault().post(bean);
                    EventBus.getDefault().post(RoomJoinedEvent.newInstance(0));
                }
            });
        }
    }

    /**
     * Always reads the shared room bean, whichever bean setRoomInfo was given.
     */
    private void setRoomJoinStatus(int identification) {
        upDataFansAndJoinUI(RoomManager.getInstance().getRoomData().getRoomBean(), identification);
    }

    /**
     * Sends the owner's app and user ids together with the current user's app id, user id and
     * token. An anchor result shows both the message and call buttons; any other result hides
     * them. Until the reply arrives, both keep the visibility set by the layout.
     */
    public void getAnleInfo(String appId, String userId) {
        PelvobexEditAo pelvobexEditAo = new PelvobexEditAo();
        pelvobexEditAo.userId = userId;
        pelvobexEditAo.appId = appId;
        pelvobexEditAo.consumerAppId = AppInfo.getAppId();
        // Two different contexts are used to reach the current user: the dialog's for the user id
        // and the application's for the token.
        pelvobexEditAo.consumerUserId = PelvobexUserModel.getUser(mContext).userInfo.userId;
        pelvobexEditAo.token = PelvobexUserModel.getUser(AppContextHolder.getContext()).token;
        Room_UserProxy.getAngleInfoByUserId(pelvobexEditAo, new RetrofitCallback<PelvobexGoddessDetail>() {
            @Override
            public void onSuccess(PelvobexGoddessDetail data) {
                if (data.isAnchor()) {
                    findViewById(R.id.iv_message).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_call).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.iv_message).setVisibility(View.GONE);
                    findViewById(R.id.iv_call).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Keeps two JSON string lists in the key-value store, one of room ids under reportVsIdList and
     * one of user ids under reportUserIdList. Each non-empty id is appended to its list and the
     * list is written back. Nothing removes duplicates, so blocking the same id twice stores it
     * twice.
     */
    private void saveBlockInfo(String vsId, String userid) {
        //保存举报的id
        if (!TextUtils.isEmpty(vsId)) {
            String reportVsIdList = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.reportVsIdList, "");
            List<String> blockVsIdStrs = new ArrayList<>();
            // An empty stored value starts a new one-element list; a stored value that Gson parses
            // to null is handled the same way.
            if (TextUtils.isEmpty(reportVsIdList)) {
                blockVsIdStrs.add(vsId);
                KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.reportVsIdList, new Gson().toJson(blockVsIdStrs));
            } else {
                List<String> savedVsIdStrs = new Gson().fromJson(reportVsIdList, new TypeToken<List<String>>() {
                }.getType());
                if (savedVsIdStrs == null) {
                    blockVsIdStrs.add(vsId);
                    KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.reportVsIdList, new Gson().toJson(blockVsIdStrs));
                } else {
                    savedVsIdStrs.add(vsId);
                    KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.reportVsIdList, new Gson().toJson(savedVsIdStrs));
                }
            }
        }

        //保存拉黑的userId
        if (!TextUtils.isEmpty(userid)) {
            String reportUserIdList = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.reportUserIdList, "");
            List<String> blockUserIdStrs = new ArrayList<>();
            if (TextUtils.isEmpty(reportUserIdList)) {
                blockUserIdStrs.add(userid);
                KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.reportUserIdList, new Gson().toJson(blockUserIdStrs));
            } else {
                List<String> savedUserIdStrs = new Gson().fromJson(reportUserIdList, new TypeToken<List<String>>() {
                }.getType());
                if (savedUserIdStrs == null) {
                    blockUserIdStrs.add(userid);
                    KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.reportUserIdList, new Gson().toJson(blockUserIdStrs));
                } else {
                    savedUserIdStrs.add(userid);
                    KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.reportUserIdList, new Gson().toJson(savedUserIdStrs));
                }
            }
        }

        // Posted even when both ids were empty and nothing was saved.
        EventBusBaseData eventBusBaseData = new EventBusBaseData();
        eventBusBaseData.KEY = EventBusBaseData.ReprotEvent;
        EventBus.getDefault().post(eventBusBaseData);//发送举报拉黑事件
    }

    /**
     * Receives both owner clicks and member-avatar clicks, and is passed to RoomInfoMemberDialog;
     * set it before the dialog is used so clicks are not dropped.
     */
    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

}
