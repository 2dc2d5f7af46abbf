/*
 * Shows a room's details and its member list as a two-page pop-up, the details page first and the
 * members page second, switched by swiping or by the two title tabs. The constructor builds both
 * pages and the upload helper; the host then calls setRoomId and loadRoomInfo, which fills the
 * details from the given RoomBean and again from the server reply. Joining or leaving goes through
 * roomJoinClick and is broadcast with EventBus, and roomInfoChange applies room updates posted by
 * other screens while the pop-up is registered between afterInject and dismiss. The member list is
 * paged by 200 through the shared memberAo.
 */
package com.obnotro.app.room.room.member;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.fileutil.ClickGuard;
import app.fileutil.DensityUtils;
import app.fileutil.ScreenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.ActivityMgr;
import com.obnotro.app.room.R;
import com.obnotro.app.room.event.RoomJoinedEvent;
import com.obnotro.app.room.level.Room_RoomPersonalLevelActivity;
import com.obnotro.app.room.room.OnItemClickListener;
import com.obnotro.app.room.room.RoomData;
import com.obnotro.app.room.room.RoomLevelDialog;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.MemberAo;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.Ao.RoomJoinManageAo;
import com.obnotro.app.room.room.data.EventBusBean.RoomInfoUpdateBean;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.room.main.MemberAdapter;
import com.obnotro.app.room.room.setting.RoomSettingActivity;
import com.obnotro.app.room.room.updateinfo.RoomServiceProxy;
import com.obnotro.app.room.widget.AppDialog;
import com.obnotro.app.room.widget.BasePopView;
import com.obnotro.app.room.widget.photohelper.AvatarUploadHelper;
import com.obnotro.freecall.common.permission.PermissionDialogConfig;
import com.obnotro.freecall.common.permission.XYPermissionProxyFragment;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.XYPermissionConstant;
import com.obnotro.service.pelvobex.PelvobexService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import app.service.ServiceLocator;

public class RoomInfoPopView extends BasePopView {

    /**
     * 详情
     */
    private TextView mTvProfile;
    /**
     * 关闭按钮
     */
    private ImageView ivClose;
    /**
     * Shown only when isOwner is true; a click opens RoomSettingActivity, matched by view id in
     * onClick.
     */
    private View ivSetting;
    private View iv_report;

    /**
     * Glide options that center-crop and then round the corners by 4 dp; public so callers can
     * reuse the same transform.
     */
    public RequestOptions requestOptions;

    private ImageView ivAvatar;
    private TextView mTvRoomName;
    private TextView mTvRoomMember;
    private TextView mTvRoomTag;
    private RelativeLayout mRlRoomTag;
    private ImageView ivRoomNameGo;
    private ImageView ivRoomTagGo;
    private ImageView iv_room_why;
    /**
     * 加入状态图标
     */
    private ImageView mIvRoomJoinStatus;
    /**
     * Last bean passed to setRoomInfo; read by the join, report, announcement, level and
     * cover-update code, so those paths expect setRoomInfo to have run first.
     */
    private RoomBean mRoomBean;

    /**
     * 房间公告
     */
    private RelativeLayout rl_room_announcement;
    private TextView tv_room_announcement;

    private LinearLayout mLlRoomJoinStatus;
    private TextView mTvRoomJoinStatus;

    private AppCompatActivity mActivity;
    private TextView tv_room_rank_all;
    private SeekBar seekBar;
    private TextView tv_room_rank_current;
    private TextView tv_room_rank_current_all;
    private RelativeLayout rl_room_leave;
    private RelativeLayout rl_room_leave_user;
    private TextView tv_room_rank_user;

    /**
     * Fixed at construction; decides whether the settings icon shows and whether dealProgress
     * fills the level bar or only the level text.
     */
    private boolean isOwner;
    private ViewPager mViewPager;
    /**
     * 成员
     */
    private TextView mTvMember;

    private View rlTitle;

    private RecyclerView recyclerView;
    private TextView tvRoomMemberNum;
    private MemberAdapter memberAdapter;
    /**
     * Paging state shared by loadRoomMemberListData, which resets it to page 1, and loadMoreData,
     * which advances it.
     */
    private MemberAo memberAo = new MemberAo();
    /**
     * Set by setRoomId and used when the members page is selected, so it must be set before the
     * user switches tabs.
     */
    private String roomId;

    /**
     * Recreated in the constructor and in showAtLocation, and set to null on dismiss, so
     * onActivityResult does nothing once the pop-up is closed.
     */
    private AvatarUploadHelper mUploadHandler;
    private OnItemClickListener mItemClickListener;



    /**
     * The context must be an AppCompatActivity, because it is cast for the layout inflater,
     * resources and fragment manager. initRoomInfoPopView uses mViewPager, which afterInject
     * assigns, so the base constructor has to inject the layout before this body runs.
     */
    public RoomInfoPopView(Context context, boolean isOwner) {
        super(context);
        this.isOwner = isOwner;
        mActivity = (AppCompatActivity) context;
        requestOptions = new RequestOptions();
        requestOptions = requestOptions.transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(mContext, 4f)));
        initRoomInfoPopView();
        initAvatarUploadHelper();
    }

    private void initAvatarUploadHelper() {
        // Creates the helper that picks and uploads the cover image, passing 200 and 200 as its
        // size arguments.
        mUploadHandler = new AvatarUploadHelper(mActivity, 200, 200);
        mUploadHandler.setOnUploadImageSuccessListener(new AvatarUploadHelper.OnUploadImageSuccessListener() {
            @Override
            public void onUploadSuccess(final String imgUrl, int width, int height) {
                // View.post moves the handling onto the UI thread before the URL is stored and
                // uploadRoomCover runs.
                ivAvatar.post(new Runnable() {
                    @Override
                    public void run() {
                        avatarUrl = imgUrl;
                        uploadRoomCover();
                    }
                });
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.a_popview_room_info;
    }

    /**
     * Looks up the title bar views, wires their clicks to onClick, and sizes the body to the full
     * screen width and three fifths of the screen height.
     */
    @Override
    public void afterInject(View conentView) {
        super.afterInject(conentView);
        // Registers roomInfoChange for room updates; dismiss unregisters it, so updates are
        // handled only while the pop-up is open.
        EventBus.getDefault().register(this);
        ivClose = (ImageView) conentView.findViewById(R.id.iv_close);
        ivSetting = conentView.findViewById(R.id.iv_setting);
        iv_report = conentView.findViewById(R.id.iv_report);
        iv_report.setOnClickListener(this);
        ivSetting.setOnClickListener(this);

        mTvMember = (TextView) conentView.findViewById(R.id.tv_member);
        mTvProfile = (TextView) conentView.findViewById(R.id.tv_profile);

        mViewPager = (ViewPager) conentView.findViewById(R.id.view_pager);
        LinearLayout mRlTitleBg = (LinearLayout) conentView.findViewById(R.id.body_layout);
        ViewGroup.LayoutParams params = mRlTitleBg.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(mContext);
        // Integer math: a 2400 px tall screen gives 2400 * 3 / 5 = 1440 px.
        params.height = ScreenUtils.getScreenHeight(mContext) * 3 / 5;
        mRlTitleBg.setLayoutParams(params);

        rlTitle = conentView.findViewById(R.id.rl_title);

        ivClose.setOnClickListener(this);
        mTvMember.setOnClickListener(this);
        mTvProfile.setOnClickListener(this);
        rlTitle.setOnClickListener(this);

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dropping the helper here makes onActivityResult ignore results that arrive after
                // the pop-up has closed.
                mUploadHandler = null;
            }
        });
    }

    /**
     * 初始化房间信息
     */
    private void initRoomInfoPopView() {
        // Builds the members page (a paged RecyclerView) and the details page from separate
        // layouts, then places them in the ViewPager in a fixed order.
        ArrayList<View> viewList = new ArrayList<>();
        View roomMemberView = mActivity.getLayoutInflater().inflate(R.layout.a_room_member_view, null);
        recyclerView = (RecyclerView) roomMemberView.findViewById(R.id.rv_room_member_view);
        tvRoomMemberNum = (TextView) roomMemberView.findViewById(R.id.tv_room_member_num);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts with no data; rows arrive through setNewData and addData in the loaders below.
        memberAdapter = new MemberAdapter(R.layout.a_room_online_list_item, null);
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mItemClickListener != null) {
                    // Hands the clicked member item and its row position to the host's listener,
                    // if one is set.
                    mItemClickListener.onItemClickListener(adapter.getData().get(position), position);
                }
            }
        });
        // The adapter calls this when the list scrolls to its end, as long as load-more is still
        // enabled.
        memberAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreData();
            }
        }, recyclerView);
        recyclerView.setAdapter(memberAdapter);

        View roomInfoView = mActivity.getLayoutInflater().inflate(R.layout.a_room_profile_view, null);
        ivAvatar = (ImageView) roomInfoView.findViewById(R.id.iv_avatar);
        mTvRoomName = (TextView) roomInfoView.findViewById(R.id.tv_room_name);
        mTvRoomMember = (TextView) roomInfoView.findViewById(R.id.tv_room_member);
        mTvRoomTag = (TextView) roomInfoView.findViewById(R.id.tv_room_tag);
        mRlRoomTag = (RelativeLayout) roomInfoView.findViewById(R.id.rl_room_tag);

        rl_room_announcement = roomInfoView.findViewById(R.id.rl_room_announcement);
        tv_room_announcement = roomInfoView.findViewById(R.id.tv_room_announcement);

        mLlRoomJoinStatus = (LinearLayout) roomInfoView.findViewById(R.id.ll_join_status);
        mIvRoomJoinStatus = (ImageView) roomInfoView.findViewById(R.id.iv_join_status);
        mTvRoomJoinStatus = (TextView) roomInfoView.findViewById(R.id.tv_join_status);

        tv_room_rank_all = roomInfoView.findViewById(R.id.tv_room_rank_all);
        iv_room_why = roomInfoView.findViewById(R.id.iv_room_why);
        tv_room_rank_current = roomInfoView.findViewById(R.id.tv_room_rank_current);
        tv_room_rank_current_all = roomInfoView.findViewById(R.id.tv_room_rank_current_all);
        rl_room_leave = roomInfoView.findViewById(R.id.rl_room_leave);
        rl_room_leave_user = roomInfoView.findViewById(R.id.rl_room_leave_user);
        tv_room_rank_user = roomInfoView.findViewById(R.id.tv_room_rank_user);
        ivRoomNameGo = (ImageView) roomInfoView.findViewById(R.id.iv_room_name_go);
        ivRoomTagGo = (ImageView) roomInfoView.findViewById(R.id.iv_room_tag_go);
        seekBar = roomInfoView.findViewById(R.id.seekbar);

        ivAvatar.setOnClickListener(this);
        mRlRoomTag.setOnClickListener(this);
        mLlRoomJoinStatus.setOnClickListener(this);

        // Index 0 is the details page and index 1 the members page; onClick and onPageSelected
        // depend on this order.
        viewList.add(roomInfoView);
        viewList.add(roomMemberView);

        mViewPager.setAdapter(new RoomInfoAdapter(mContext, viewList));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Makes the tab of the selected page bold at 18 sp and the other tab normal at 16
                // sp.
                if (position == 0) {
                    //切换到详情
                    mTvProfile.setTextAppearance(mContext, R.style.HomeTitleText);
                    // setTextAppearance is applied first, so the color, typeface and size set
                    // after it take effect over the style.
                    mTvProfile.setTextColor(mActivity.getResources().getColor(R.color.color_282828));
                    mTvProfile.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mTvProfile.setTextSize(18);

                    mTvMember.setTextAppearance(mContext, R.style.MediumTextView);
                    mTvMember.setTextSize(16);
                    mTvMember.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    mTvMember.setTextColor(mActivity.getResources().getColor(R.color.color_bdbdbd));
                } else if (position == 1) {
                    //切换到成员
                    mTvMember.setTextAppearance(mContext, R.style.HomeTitleText);
                    mTvMember.setTextColor(mActivity.getResources().getColor(R.color.color_1c2024));
                    mTvMember.setTextSize(18);
                    mTvMember.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    mTvProfile.setTextColor(mActivity.getResources().getColor(R.color.color_282828));
                    mTvProfile.setTextSize(16);
                    mTvProfile.setTextAppearance(mContext, R.style.MediumTextView);
                    mTvProfile.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    // Each time the members page is selected, page 1 is fetched again and replaces
                    // the current rows.
                    loadRoomMemberListData(roomId);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Requests the next page of members with the same room id and page size of 200 that
     * loadRoomMemberListData set.
     */
    private void loadMoreData() {
        // The page number is advanced before the request and is rolled back if the request
        // fails, so the next load-more asks for the same page again.
        memberAo.pageNo++;
        RoomModel.getInstance().queryRoomMemberList(memberAo, new RetrofitCallback<List<MemberBean>>() {
            @Override
            public void onSuccess(List<MemberBean> memberBeans) {
                if (memberAdapter != null) {
                    memberAdapter.addData(memberBeans);
                    memberAdapter.loadMoreComplete();
                    // A page shorter than the page size is treated as the last one: with 200 per
                    // page, a reply of 150 members turns load-more off.
                    if (memberBeans.size() < 200) {
                        memberAdapter.setEnableLoadMore(false);
                    }
                }

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                memberAo.pageNo--;
                if (memberAdapter != null) {
                    memberAdapter.loadMoreFail();
                }
            }

            @Override
            public void onException(Throwable throwable) {
                // Exceptions and missing network go through onError, so they also roll the page
                // number back and mark the load as failed.
                onError(0, null);
            }

            @Override
            public void onNoNetWork() {
                onError(0, null);
            }
        });
    }

    /**
     * 房间的加入状态
     */
    private void setRoomJoinStatus(int identification) {

        // Value 0 shows the join button, values 1 and 3 show the joined state, and value 2 hides
        // both the join button and the room name arrow; any other value leaves the views as they
        // are.
        if (identification == 0) {
            //未加入
            mLlRoomJoinStatus.setBackgroundResource(R.drawable.live_room_info_unjoin_bg);
            mTvRoomJoinStatus.setText(mContext.getString(R.string.str_join));
            mIvRoomJoinStatus.setImageResource(R.drawable.live_room_join);
            ivAvatar.setClickable(false);
            mRlRoomTag.setClickable(false);
        } else if (identification == 1 || identification == 3) {
            // Shows the joined state; clicking the button again leads roomJoinClick to ask before
            // leaving.
            mLlRoomJoinStatus.setBackgroundResource(R.drawable.live_room_info_join_bg);
            mTvRoomJoinStatus.setText(mContext.getString(R.string.str_joined));
            mIvRoomJoinStatus.setImageResource(R.drawable.live_room_joined);
            ivAvatar.setClickable(false);
            mRlRoomTag.setClickable(false);
        } else if (identification == 2) {
            mLlRoomJoinStatus.setVisibility(View.GONE);
            ivRoomNameGo.setVisibility(View.GONE);

        }

    }

    /**
     * Sends each click to the matching action by comparing the view; clicks that ClickGuard
     * reports as too fast are dropped before reaching the superclass.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        super.onClick(v);
        if (v.equals(ivClose)) {
            // The close icon dismisses the pop-up.
            dismiss();
        } else if (v.equals(mTvMember)) {
            // The tabs only move the pager; the title styling and member loading happen in
            // onPageSelected.
            mViewPager.setCurrentItem(1);
        } else if (v.equals(mTvProfile)) {
            mViewPager.setCurrentItem(0);
        } else if (v.equals(ivAvatar)) {
            // The avatar click is passed to the host rather than handled here.
            if (onViewClickListener != null) {
                onViewClickListener.onViewClick(ivAvatar);
            }
        } else if (v.equals(mRlRoomTag)) {

        } else if (v.equals(mLlRoomJoinStatus)) {
            roomJoinClick();
        } else if (v.equals(rlTitle)) {

        } else if (v.getId() == R.id.iv_setting) {
            mContext.startActivity(new Intent(mContext, RoomSettingActivity.class));
        } else if (v.equals(iv_room_why)) {
            // Opens the level screen with argument 1; the listener is attached in dealProgress.
            Room_RoomPersonalLevelActivity.createActivity(mContext, 1);
        } else if (v.equals(rl_room_announcement)) {
            ActivityMgr.startRoomAnnouncementUpdate(mActivity, mRoomBean);
        } else if (v.equals(iv_report)) {
            // Opens the report screen for the room's userId, which needs mRoomBean to be set.
            ServiceLocator.getService(PelvobexService.class).goReportActivity("", mRoomBean.userId);
        } else {
            // Any other view delivered here closes the pop-up.
            dismiss();
        }
    }

    /**
     * Runs on the main thread because it updates views. Type 2 renames the room, type 4 reloads
     * the cover, type 5 replaces the announcement, and type 3 and every other type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roomInfoChange(RoomInfoUpdateBean roomInfoUpdateBean) {
        if (roomInfoUpdateBean.type == 2) {
            //房间名称
            mRoomBean.title = roomInfoUpdateBean.roomName;
            mTvRoomName.setText(mRoomBean.title);
        } else if (roomInfoUpdateBean.type == 3) {
        } else if (roomInfoUpdateBean.type == 4) {
            //房间封面
            ImageUtils.loadCirceImage(ivAvatar, roomInfoUpdateBean.roomCover);
        } else if (roomInfoUpdateBean.type == 5) {
            // Skips empty announcements and the literal text "null", which is what String.valueOf
            // produces for a null announcement in setRoomInfo.
            if (!TextUtils.isEmpty(roomInfoUpdateBean.announcement) && !TextUtils.equals("null", roomInfoUpdateBean.announcement)) {
                mRoomBean.announcement = roomInfoUpdateBean.announcement;
                tv_room_announcement.setText(mRoomBean.announcement);
            }
        }
    }


    /**
     * 加入房间
     */
    public void roomJoinClick() {
        // Reads the join state from RoomManager's current room data, not from mRoomBean.
        RoomData roomData = RoomManager.getInstance().getRoomData();
        // A value of 0 joins at once without asking; any other value asks for confirmation before
        // leaving.
        if (roomData.getIdentification() == 0) {
            //未加入时 直接加入房间
            RoomJoinManageAo roomJoinManageAo = new RoomJoinManageAo();
            roomJoinManageAo.roomId = mRoomBean.roomId;
            roomJoinManageAo.userId = getMyUserId();
            // Status 1 asks the server to add the current user to the room.
            roomJoinManageAo.status = 1;
            RoomModel.getInstance().manageJoinRoom(roomJoinManageAo, new RetrofitCallback<Map>() {
                @Override
                public void onSuccess(Map map) {
                    // After the server accepts, the local state is flipped, the button is redrawn
                    // from the new value, and a type 1 RoomInfoUpdateBean and a RoomJoinedEvent
                    // are posted for other screens.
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
        } else {
            // No dialog is shown if there is no context or its activity is finishing.
            if (mContext == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
                return;
            }
            AppDialog dialog = new AppDialog(mContext);
            dialog.setTitle(R.string.str_tips);
            dialog.setDes(R.string.str_sure_to_unjoin);
            dialog.setOnPositiveClickListener(R.string.str_confirm, new AppDialog.OnPositiveClickListener() {
                @Override
                public void onClick() {
                    RoomJoinManageAo roomJoinManageAo = new RoomJoinManageAo();
                    roomJoinManageAo.roomId = mRoomBean.roomId;
                    roomJoinManageAo.userId = getMyUserId();
                    // The state is read again when confirm is tapped: a current value of 1 or 3
                    // sends 0 to leave, and a value that has become 0 sends 1 to join.
                    roomJoinManageAo.status = roomData.getIdentification() == 0 ? 1 : 0;
                    RoomModel.getInstance().manageJoinRoom(roomJoinManageAo, new RetrofitCallback<Map>() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            super.onError(errorCode, errorMessage);
                            ToastUtils.show(mContext, errorMessage, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onSuccess(Map map) {
                            roomData.changeJoin();
                            ToastUtils.show(R.string.str_success);
                            setRoomJoinStatus(roomData.getIdentification());
                            RoomInfoUpdateBean bean = new RoomInfoUpdateBean();
                            bean.identification = roomData.getIdentification();
                            bean.type = 1;
                            EventBus.getDefault().post(bean);
                            EventBus.getDefault().post(RoomJoinedEvent.newInstance(0));
                        }
                    });
                    // The dialog closes right away; the result shows up later as a toast and a
                    // redrawn button.
                    dialog.dismiss();
                }
            });
            dialog.setOnNegativeClickListener(R.string.str_cancel, new AppDialog.OnNegativeClickListener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Returns the logged-in user's id, or an empty string when there is no user info.
     */
    public String getMyUserId() {
        UserInfoBean userInfo = PelvobexUserModel.getUser(mContext).userInfo;
        String appId = "";
        if (null != userInfo) {
            appId = userInfo.userId;
        }
        return appId;
    }


    /**
     * 加载房间信息
     */
    public void loadRoomInfo(RoomAo roomAo, RoomBean roomBean) {
        // Shows the passed bean at once so the page is not blank, then shows the server's copy if
        // the request returns a non-null bean.
        setRoomInfo(roomBean);
        RoomModel.getInstance().queryRoomInfo(roomAo, new RetrofitCallback<RoomBean>() {
            @Override
            public void onSuccess(RoomBean roomBean) {
                if (roomBean != null) {
                    setRoomInfo(roomBean);

                }
            }
        });
    }

    /**
     * 加载成员列表第一页
     */
    public void loadRoomMemberListData(String roomId) {
        // Resets paging to page 1 with 200 per page; loadMoreData continues from these values.
        memberAo.roomId = roomId;
        memberAo.pageNo = 1;
        memberAo.pageSize = 200;
        RoomModel.getInstance().queryRoomMemberList(memberAo, new RetrofitCallback<List<MemberBean>>() {
            @Override
            public void onSuccess(List<MemberBean> memberBeans) {
                if (memberAdapter != null) {
                    memberAdapter.setNewData(memberBeans);
                    // A null reply clears the list and leaves load-more as it was; a reply of
                    // fewer than 200 rows turns load-more off.
                    if (memberBeans != null && memberBeans.size() < 200) {
                        memberAdapter.setEnableLoadMore(false);
                    }
                }
            }
        });
    }


    /**
     * Receives the avatar click from onClick.
     */
    private OnViewClickListener onViewClickListener;

    /**
     * Callback through which the host handles clicks on views of this pop-up.
     */
    public interface OnViewClickListener {
        void onViewClick(View view);
    }

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * Room member count as text, used for the details-page count and the members-page header.
     */
    private String memberNums;

    /**
     * 填充数据
     */
    public void setRoomInfo(RoomBean roomBean) {
        // Fills every details-page view from the bean. Any exception, such as from a null bean,
        // stops the filling at that point and is swallowed, so the views set before it keep their
        // new values.
        try {
            mRoomBean = roomBean;
            ImageUtils.loadImgRadios(ivAvatar, roomBean.cover, 16);
            mTvRoomName.setText(mRoomBean.title);
            memberNums = String.valueOf(roomBean.roomMembers);
            mTvRoomMember.setText(memberNums);
            String memberNumText = mContext.getString(R.string.str_member_num, memberNums);
            String memberLabel = mContext.getString(R.string.str_member);
            SpannableString spannableString = new SpannableString(memberNumText);
            // Colors only the text after the member label and one more character, so the formatted
            // string has to begin with that label. With a 7-character label and the text "label
            // plus one character plus 35", the span covers indexes 8 to 10, which is "35".
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_F3AD6C)), memberLabel.length() + 1, memberNumText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRoomMemberNum.setText(spannableString);
            // The tag comes from RoomManager's room type checks in order: CP first, then chat,
            // then dating, with chat when none match.
            if (RoomManager.getInstance().getRoomData().isCPRoom()) {
                mTvRoomTag.setText(mContext.getResources().getText(R.string.str_cp));
            } else if (RoomManager.getInstance().getRoomData().isChatRoom()) {
                mTvRoomTag.setText(mContext.getResources().getText(R.string.str_chat));
            } else if (RoomManager.getInstance().getRoomData().isOrderRoom()) {
                mTvRoomTag.setText(mContext.getResources().getText(R.string.str_dating));
            } else {
                mTvRoomTag.setText(mContext.getResources().getText(R.string.str_chat));
            }
            // The join button is drawn from RoomManager's state, as roomJoinClick does, so both
            // stay consistent.
            setRoomJoinStatus(RoomManager.getInstance().getRoomData().getIdentification());

            // Passes the total needed for the level (getAllGradle) as the bar maximum and the
            // bean's exp as its progress.
            dealProgress(roomBean.getAllGradle(), roomBean.exp);
            ivSetting.setVisibility(isOwner ? View.VISIBLE : View.GONE);
            iv_report.setVisibility(View.GONE);
            // String.valueOf writes a null announcement as "null".
            tv_room_announcement.setText(String.valueOf(roomBean.announcement));
        } catch (Exception e) {

        }
    }

    /**
     * For the owner this fills the disabled progress bar and the current, next and experience
     * labels; other users see only the current level text. Both cases hide the two leave layouts
     * and enable the level help icon.
     */
    private void dealProgress(int max, int current) {
        if (isOwner) {//房主
            rl_room_leave.setVisibility(View.GONE);
            rl_room_leave_user.setVisibility(View.GONE);
            seekBar.setMax(max);
            seekBar.setEnabled(false);
            seekBar.setProgress(current);
            // The next level is capped at 20: grade 5 shows Lv.5 and Lv.6, while grade 20 shows
            // Lv.20 on both labels.
            int next = mRoomBean.grade + 1;
            if (next > 20) {
                next = 20;
            }
            tv_room_rank_current.setText("Lv." + mRoomBean.grade);
            tv_room_rank_all.setText("Lv." + next);
            tv_room_rank_current_all.setText(mRoomBean.exp + "/" + mRoomBean.getAllGradle());
        } else {//普通用户
            rl_room_leave.setVisibility(View.GONE);
            rl_room_leave_user.setVisibility(View.GONE);
            tv_room_rank_user.setText("Lv." + mRoomBean.grade);
        }
        iv_room_why.setOnClickListener(this);
    }

    private void uploadRoomCover() {
    }

    /**
     * Shows the new cover at once with a radius of 2, sends it to the server, and posts a type 4
     * update when the server accepts it.
     */
    private void updateRoomCover(String cover) {
        ImageUtils.loadImgRadios(ivAvatar, cover, 2);
        RoomAo ao = new RoomAo();
        ao.roomId = mRoomBean.roomId;
        ao.cover = cover;
        RoomServiceProxy.updateRoomInfo(ao, new RetrofitCallback<Map>() {
            @Override
            public void onSuccess(Map map) {
                // This pop-up is subscribed as well, so roomInfoChange loads the same cover again
                // as a circular image.
                RoomInfoUpdateBean bean = new RoomInfoUpdateBean();
                bean.type = 4;
                bean.roomCover = cover;
                EventBus.getDefault().post(bean);
            }
        });
    }

    /**
     * Image URL from the last successful upload, set on the UI thread by the upload callback.
     */
    private String avatarUrl;

    /**
     * Pages a fixed list of prebuilt views: each position returns the same View instance, which is
     * added to the pager when shown and removed when destroyed.
     */
    public class RoomInfoAdapter extends PagerAdapter {
        public Context context;
        public  ArrayList<View> viewList;

        public RoomInfoAdapter(Context context, ArrayList<View> viewList) {
            this.context = context;
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are the views themselves, so matching by identity is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The view is reused rather than inflated, so it must not already have a parent when
            // the pager adds it.
            View view = viewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Must be called before the members page is selected, because onPageSelected reads the stored
     * id.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }


    /**
     * Opens picker option 1 when storage access is already granted; otherwise it asks for
     * permission first.
     */
    private void showPhotoChooser() {
        if (hasStoragePermission()) {
            mUploadHandler.onClickPopupItem(1);
        } else {
            storagePermissionTask();
        }
    }

    /**
     * Checks the storage permissions listed in XYPermissionConstant.EXTERNAL_STRORAGE with
     * EasyPermissions.
     */
    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(mActivity, XYPermissionConstant.EXTERNAL_STRORAGE);
    }

    /**
     * The request code 123 matches the one given to PermissionDialogConfig below. The request is
     * run by a proxy fragment added over the activity content, whose grant callback opens the
     * picker.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        XYPermissionProxyFragment permissionProxyFragment = XYPermissionProxyFragment.newInstance(
                new PermissionDialogConfig(XYPermissionConstant.EXTERNAL_STRORAGE, 123, "FillUserInfo", 1002), new XYPermissionProxyFragment.OnRationalListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                        mUploadHandler.onClickPopupItem(1);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

                    }
                });
        // Adds the fragment to the activity's root content view so it can receive the permission
        // result.
        mActivity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, permissionProxyFragment).commit();
    }

    /**
     * Opens the room level dialog unless the context is missing or its activity is finishing.
     */
    private void showRoomRankDialog() {
        if (mContext == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            return;
        }
        RoomLevelDialog roomRankDialog = new RoomLevelDialog(mContext);
        roomRankDialog.show();
    }


    /**
     * The host activity must forward its results here for the picked or cropped image to reach the
     * upload helper.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (mUploadHandler != null) {
            mUploadHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a new upload helper every time the pop-up is shown, since the dismiss listener set
     * the old one to null.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        initAvatarUploadHelper();
    }

    /**
     * Unregisters from EventBus after the window closes, ending the room updates that afterInject
     * subscribed to.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Stores the callback that gets the member item and row position when a row on the members
     * page is tapped.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }
}
