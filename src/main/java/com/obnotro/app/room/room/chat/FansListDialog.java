/*
 * Shows a bottom sheet that ranks the fans of the current room's owner. Building it requests the
 * owner's profile and the first page of the fans list. The first three entries fill a podium
 * inside a scrolling header, entries from the fourth on feed the adapter, and the viewer's own
 * entry, when returned, fills a pinned bottom row and a progress block. Scrolling to the end calls
 * getMoreData, which appends further pages and shares pageNo and isQuerying with the first load.
 * The header's gift button closes the dialog and posts an event aimed at the owner, built from the
 * profile that queryAccountInfo stored.
 */
package com.obnotro.app.room.room.chat;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.ScreenUtils;
import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.mine.data.Room_UserEditAo;
import com.obnotro.app.room.mine.data.Room_UserProxy;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.FansListAo;
import com.obnotro.app.room.room.data.FansListBean;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.RoomGiftDialogBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.FansBadgeView;
import com.obnotro.freecall.common.widget.UserLevelView;
import com.obnotro.service.pelvobex.PelvobexService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Every request reads the owner's appId and userId from RoomManager's room data at the moment it
 * is sent, so that room data must be present both when the dialog is built and when more pages
 * load.
 */
public class FansListDialog extends Dialog {

    /**
     * Inflated separately from the dialog layout and added as the adapter's header, so the
     * progress block and podium scroll away together with the list rows.
     */
    private View headerView;
    private ImageView iv_room_owner_img;
    private TextView tv_send_gift;
    private TextView tv_room_owner_name;
    private TextView tv_room_owner_team_num;
    private ProgressBar proLevel;
    private TextView tv_fans_level_current;
    private TextView tv_fans_level_next;
    private ImageView iv_include_avatar;
    private FansBadgeView include_fb;
    private TextView tv_my_fans_num;
    private TextView tv_upgrade_level;

    private UserLevelView user_level_fans_list_rank_1;
    private UserLevelView user_level_fans_list_rank_2;
    private UserLevelView user_level_fans_list_rank_3;

    private LinearLayout lin_fans_list_rank_1;
    private LinearLayout lin_fans_list_rank_2;
    private LinearLayout lin_fans_list_rank_3;
    private TextView tv_fans_list_rank_1_name;
    private TextView tv_fans_list_rank_2_name;
    private TextView tv_fans_list_rank_3_name;
    private ImageView iv_fans_list_rank_1_img;
    private ImageView iv_fans_list_rank_2_img;
    private ImageView iv_fans_list_rank_3_img;
    private TextView tv_fans_num_1;
    private TextView tv_fans_num_2;
    private TextView tv_fans_num_3;

    private ImageView iv_room_fans_list_rule;

    private FansBadgeView mFansBadgeRank1;
    private FansBadgeView mFansBadgeRank2;
    private FansBadgeView mFansBadgeRank3;
    private RelativeLayout rl_my_fans_layout;

    /**
     * Pinned row that lives in the dialog layout itself, outside the RecyclerView, and shows the
     * viewer's own rank; it is hidden when the first response carries no current user.
     */
    private ConstraintLayout clListRoot;
    private TextView tvListNo;
    private ImageView ivListPic;
    private TextView tvListName;
    private UserLevelView userLevelList;
    private TextView tvFansNum;
    private FansBadgeView fansBadgeList;

    /**
     * Owner profile from queryAccountInfo; it stays null until that request succeeds, and
     * toSendGift does nothing while it is null.
     */
    private UserInfoBean mUserInfoBean;

    /**
     * Set by getFansData and cleared when a request's callbacks end; getMoreData checks it, so a
     * load-more does not start while a request is marked as running.
     */
    private boolean isQuerying = false;
    /**
     * Page most recently requested, starting at 1 for the first load; getMoreData raises it before
     * each request.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private FansListAdapter fansListAdapter;

    /**
     * Binds the list rows from the fourth fan onward; the rows come from setNewData in getFansData
     * and from addData in getMoreData.
     */
    public static class FansListAdapter extends BaseQuickAdapter<FansListBean.ListBean, BaseViewHolder> {

        public FansListAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(BaseViewHolder helper, FansListBean.ListBean item) {

            FansBadgeView fansBadgeList = helper.getView(R.id.fans_badge_list);
            TextView tvListNo = helper.getView(R.id.tv_list_no);
            // The header takes layout position 0, so the first row sits at position 1 and shows 4,
            // which matches the fourth entry of the first page; position 17 shows 20.
            tvListNo.setText(String.valueOf(helper.getLayoutPosition() + 3));

            ImageView ivListPic = helper.getView(R.id.iv_list_pic);
            ImageUtils.loadCirceImageAvatarThumb(ivListPic, item.profile, 0);

            TextView tvListName = helper.getView(R.id.tv_list_name);
            // A blank name leaves the text view as it is.
            if (!TextUtils.isEmpty(item.name)) {
                tvListName.setText(item.name);
            }

            UserLevelView userLevelList = helper.getView(R.id.user_level_list);
            userLevelList.setUserLevel(item.level);

            fansBadgeList.setFansLevel(item.fansLevel, item.fansTitle);
            helper.setText(R.id.tv_fans_num, item.getStringExpense());

        }
    }

    private Context mContext;

    /**
     * Runs init at once, so both network requests start as soon as the dialog is built, before
     * show is called.
     */
    public FansListDialog(@NonNull Context context) {
        super(context, R.style.bottom_dialog);
        mContext = context;
        init(context);
    }

    /**
     * Loads the next page and appends it to the adapter. The request carries only the owner ids,
     * page number and page size; the viewer's appId and userId are left unset here, so the viewer
     * row is filled from the first page alone.
     */
    private void getMoreData() {
        if(isQuerying){
            return;
        }

        // pageNo is advanced before the request is sent and is rolled back on error, so a failed
        // page is fetched again on the next load-more request.
        pageNo += 1;
        FansListAo ao = new FansListAo();
        ao.ownerAppId = RoomManager.getInstance().getRoomData().getRoomBean().appId;
        ao.ownerUserId = RoomManager.getInstance().getRoomData().getRoomBean().userId;
        ao.pageNo = pageNo;
        ao.pageSize = pageSize;

        RoomModel.getInstance().queryFansList(ao, new RetrofitCallback<FansListBean>() {
            // onException and onNoNetWork both route here with code 0, so every failure rolls back
            // pageNo and marks the load-more as failed, which lets the adapter offer a retry.
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                isQuerying = false;
                pageNo -= 1;
                if (fansListAdapter != null) {
                    fansListAdapter.loadMoreFail();
                }
            }

            @Override
            public void onException(Throwable throwable) {
                onError(0, null);
            }

            @Override
            public void onNoNetWork() {
                onError(0, null);
            }

            @Override
            public void onFinish() {
                // Clears the flag whatever the outcome of the request.
                super.onFinish();
                isQuerying = false;
            }

            @Override
            public void onSuccess(FansListBean fansListBean) {

                if (fansListAdapter != null) {
                    fansListAdapter.loadMoreComplete();
                }

                // A missing or empty page ends paging: load-more is disabled, so the adapter stops
                // asking for further pages.
                if (fansListBean == null || fansListBean.getList() == null || fansListBean.getList().size() == 0) {
                    fansListAdapter.setEnableLoadMore(false);
                    fansListAdapter.loadMoreComplete();
                    return;
                }

                List<FansListBean.ListBean> list = fansListBean.getList();
                if (list == null || list.size() == 0) return;

                // Appends after the existing rows. With 17 rows from the first page, a 20-entry
                // second page lands at positions 18 to 37 and is numbered 21 to 40.
                fansListAdapter.addData(list);

            }
        });
    }

    /**
     * Builds the views and wires the list, then starts the data requests. Views in the header must
     * be looked up on headerView and not on the dialog layout, because the header is a separate
     * inflation.
     */
    private void init(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_fans_list, null);
        setContentView(layout);

        headerView = LayoutInflater.from(context).inflate(R.layout.include_fans_list_header, null);

        iv_room_owner_img = layout.findViewById(R.id.iv_room_owner_img);
        tv_room_owner_name = layout.findViewById(R.id.tv_room_owner_name);
        tv_room_owner_team_num = layout.findViewById(R.id.tv_room_owner_team_num);
        iv_room_fans_list_rule = layout.findViewById(R.id.iv_room_fans_list_rule);

        proLevel = headerView.findViewById(R.id.pro_level);
        tv_send_gift = headerView.findViewById(R.id.tv_send_gift);
        tv_fans_level_current = headerView.findViewById(R.id.tv_fans_level_current);
        tv_fans_level_next = headerView.findViewById(R.id.tv_fans_level_next);
        iv_include_avatar = headerView.findViewById(R.id.iv_include_avatar);
        include_fb = headerView.findViewById(R.id.include_fb);
        tv_my_fans_num = headerView.findViewById(R.id.tv_my_fans_num);
        tv_upgrade_level = headerView.findViewById(R.id.tv_upgrade_level);

        lin_fans_list_rank_1 = headerView.findViewById(R.id.lin_fans_list_rank_1);
        iv_fans_list_rank_1_img = headerView.findViewById(R.id.iv_fans_list_rank_1_img);
        tv_fans_list_rank_1_name = headerView.findViewById(R.id.tv_fans_list_rank_1_name);
        user_level_fans_list_rank_1 = headerView.findViewById(R.id.user_level_fans_list_rank_1);
        tv_fans_num_1 = headerView.findViewById(R.id.tv_fans_num_1);
        mFansBadgeRank1 = headerView.findViewById(R.id.fans_badge1);
        rl_my_fans_layout = headerView.findViewById(R.id.rl_my_fans_layout);

        lin_fans_list_rank_2 = headerView.findViewById(R.id.lin_fans_list_rank_2);
        iv_fans_list_rank_2_img = headerView.findViewById(R.id.iv_fans_list_rank_2_img);
        tv_fans_list_rank_2_name = headerView.findViewById(R.id.tv_fans_list_rank_2_name);
        user_level_fans_list_rank_2 = headerView.findViewById(R.id.user_level_fans_list_rank_2);
        tv_fans_num_2 = headerView.findViewById(R.id.tv_fans_num_2);
        mFansBadgeRank2 = headerView.findViewById(R.id.fans_badge2);

        lin_fans_list_rank_3 = headerView.findViewById(R.id.lin_fans_list_rank_3);
        iv_fans_list_rank_3_img = headerView.findViewById(R.id.iv_fans_list_rank_3_img);
        tv_fans_list_rank_3_name = headerView.findViewById(R.id.tv_fans_list_rank_3_name);
        user_level_fans_list_rank_3 = headerView.findViewById(R.id.user_level_fans_list_rank_3);
        tv_fans_num_3 = headerView.findViewById(R.id.tv_fans_num_3);
        mFansBadgeRank3 = headerView.findViewById(R.id.fans_badge3);

        tv_send_gift.setOnClickListener(v -> {
            toSendGift();
        });

        fansBadgeList = layout.findViewById(R.id.fans_badge_list);
        clListRoot = layout.findViewById(R.id.cl_list_root);
        tvListNo = layout.findViewById(R.id.tv_list_no);
        ivListPic = layout.findViewById(R.id.iv_list_pic);
        tvListName = layout.findViewById(R.id.tv_list_name);
        userLevelList = layout.findViewById(R.id.user_level_list);
        tvFansNum = layout.findViewById(R.id.tv_fans_num);

        RecyclerView recyclerView = layout.findViewById(R.id.room_fans_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        fansListAdapter = new FansListAdapter(R.layout.item_fans_list);
        // Adding the header shifts every row's layout position by one, and convert depends on that
        // shift for its numbering.
        fansListAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(fansListAdapter);
        // Passing recyclerView binds the listener to this list; each request calls getMoreData,
        // which returns early while isQuerying is set.
        fansListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMoreData();
            }
        }, recyclerView);

        // The owner profile and the first fan page are requested independently; their callbacks
        // fill separate views and may finish in either order.
        initTeam();
        getFansData();
        initData();
    }

    private void initData() {

        // Closes this dialog before opening the rules page in a web view titled Fans Team Rules.
        iv_room_fans_list_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                ServiceLocator.getService(PelvobexService.class).startNormalWebview(mContext, AppInfo.FANS_RULE,
                        "Fans Team Rules");
            }
        });

    }

    /**
     * Stretches the window to full width and 80% of the screen height, anchored at the bottom; -1
     * is MATCH_PARENT and 80 is Gravity.BOTTOM. On a screen 2000 pixels high, the height comes to
     * 1600.
     */
    private void initPhoneWindow(){
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = -1;
        layoutParams.height = (int)((double)ScreenUtils.getScreenHeight(this.mContext) * 0.8D);
        layoutParams.gravity = 80;
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    public void show() {

        // Calling show on a dialog that is already visible does nothing, so the window is not
        // sized a second time.
        if(this.isShowing()){
            return;
        }

        try{

            super.show();
            // Window attributes are applied after super.show; an exception thrown by either call
            // is caught and dropped.
            this.initPhoneWindow();

        }catch (Exception ex){

            //ignore ex

        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Only fetches the owner's profile.
     */
    private void initTeam() {
        queryAccountInfo();
    }

    /**
     * Loads the first page at the current pageNo and fills the viewer row, the team count and the
     * podium. Unlike getMoreData, it sends the viewer's appId and userId, and the curUser in its
     * response drives the my-fans block.
     */
    public void getFansData() {

        isQuerying = true;
        FansListAo ao = new FansListAo();
        ao.ownerAppId = RoomManager.getInstance().getRoomData().getRoomBean().appId;
        ao.ownerUserId = RoomManager.getInstance().getRoomData().getRoomBean().userId;
        ao.appId = AppInfo.getAppId();
        ao.userId = PelvobexUserModel.getUserId();
        ao.pageNo = pageNo;
        ao.pageSize = pageSize;

        RoomModel.getInstance().queryFansList(ao, new RetrofitCallback<FansListBean>() {
            // Only resets the flag here; pageNo is left unchanged and the load-more state is not
            // touched.
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                isQuerying = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isQuerying = false;
            }

            @Override
            public void onSuccess(FansListBean fansListBean) {

                if (fansListAdapter != null) {
                    fansListAdapter.loadMoreComplete();
                }

                if (fansListBean == null) {
                    return;
                }

                // An empty first page disables load-more and returns before the team count, viewer
                // row and podium are set, so those views keep their layout defaults.
                if (fansListBean.getList() == null || fansListBean.getList().size() == 0) {
                    fansListAdapter.setEnableLoadMore(false);
                    fansListAdapter.loadMoreComplete();
                    return;
                }

                if (fansListBean.getCurUser() != null) {
                    FansListBean.ListBean curUser = fansListBean.getCurUser();

                    //底部列表
                    clListRoot.setVisibility(View.VISIBLE);

                    // A rank of zero or less shows the number of entries loaded so far followed by
                    // a plus sign. With 20 entries on this page and none yet in the adapter, the
                    // text reads 20+.
                    if (curUser.rank <= 0) {
                        int size = fansListBean.getList().size() + fansListAdapter.getData().size();
                        tvListNo.setText(size + "+");
                    } else {
                        tvListNo.setText(String.valueOf(curUser.rank));
                    }

                    ImageUtils.loadCirceImageAvatarThumb(ivListPic, curUser.profile, 0);

                    if (!TextUtils.isEmpty(curUser.name)) {
                        tvListName.setText(curUser.name);
                    }

                    proLevel.setProgress(curUser.process);

                    userLevelList.setUserLevel(curUser.level);
                    fansBadgeList.setFansLevel(curUser.fansLevel, curUser.fansTitle);

                    //我的粉丝
                    rl_my_fans_layout.setVisibility(View.VISIBLE);
                    include_fb.setFansLevel(curUser.fansLevel, curUser.fansTitle);
                    ImageUtils.loadCirceImageAvatarThumb(iv_include_avatar, curUser.profile, 0);
                    // The my-fans number shows upgradeExp, while the bottom row's amount, set just
                    // below, uses getStringExpense.
                    tv_my_fans_num.setText("" + curUser.upgradeExp);

                    tvFansNum.setText(curUser.getStringExpense());

                    // The current and next levels are each formatted into localized templates, and
                    // the upgrade hint names the next level.
                    tv_upgrade_level.setText(String.format(mContext.getString(R.string.str_to_upgrade_lv), curUser.nextFansLevel));
                    tv_fans_level_current.setText(String.format(mContext.getString(R.string.str_lv), curUser.fansLevel));
                    tv_fans_level_next.setText(String.format(mContext.getString(R.string.str_lv), curUser.nextFansLevel));

                } else {
                    // Without a current user, both the bottom row and the my-fans block are
                    // hidden.
                    clListRoot.setVisibility(View.GONE);
                    rl_my_fans_layout.setVisibility(View.GONE);
                }

                int total = fansListBean.getTotal();
                // The team count comes from the response total, not from the size of the list.
                tv_room_owner_team_num.setText(String.format(AppContextHolder.getContext().getString(R.string.str_tam_num), String.valueOf(total)));

                List<FansListBean.ListBean> list = fansListBean.getList();
                if (list == null || list.size() == 0) {
                    mFansBadgeRank1.setVisibility(View.GONE);
                    mFansBadgeRank2.setVisibility(View.GONE);
                    mFansBadgeRank3.setVisibility(View.GONE);
                    return;
                }

                // Entries 0, 1 and 2 fill podium ranks 1 to 3. Names of five or more characters
                // are cut to their first five plus an ellipsis, so Alexander becomes Alexa..., and
                // a name of exactly five letters also gains the ellipsis. When an entry is
                // missing, only that rank's badge and amount are hidden.
                if (list.size() >= 1) {
                    lin_fans_list_rank_1.setVisibility(View.VISIBLE);
                    FansListBean.ListBean rank1 = list.get(0);
                    ImageUtils.loadCirceImageAvatarThumb(iv_fans_list_rank_1_img, rank1.profile, 0);

                    if (!TextUtils.isEmpty(rank1.name)) {
                        if (rank1.name.length() >= 5) {
                            tv_fans_list_rank_1_name.setText(rank1.name.substring(0, 5) + "...");
                        } else {
                            tv_fans_list_rank_1_name.setText(rank1.name);
                        }
                    }
                    user_level_fans_list_rank_1.setUserLevel(rank1.level);
                    mFansBadgeRank1.setFansLevel(rank1.fansLevel, rank1.fansTitle);
                    tv_fans_num_1.setText(rank1.getStringExpense());
                } else {
                    mFansBadgeRank1.setVisibility(View.GONE);
                    tv_fans_num_1.setVisibility(View.GONE);
                }

                if (list.size() >= 2) {
                    lin_fans_list_rank_2.setVisibility(View.VISIBLE);
                    FansListBean.ListBean rank2 = list.get(1);
                    ImageUtils.loadCirceImageAvatarThumb(iv_fans_list_rank_2_img, rank2.profile, 0);
                    if (!TextUtils.isEmpty(rank2.name)) {
                        if (rank2.name.length() >= 5) {
                            tv_fans_list_rank_2_name.setText(rank2.name.substring(0, 5) + "...");
                        } else {
                            tv_fans_list_rank_2_name.setText(rank2.name);
                        }
                    }
                    user_level_fans_list_rank_2.setUserLevel(rank2.level);
                    mFansBadgeRank2.setFansLevel(rank2.fansLevel, rank2.fansTitle);
                    tv_fans_num_2.setText(rank2.getStringExpense());
                } else {
                    mFansBadgeRank2.setVisibility(View.GONE);
                    tv_fans_num_2.setVisibility(View.GONE);
                }

                if (list.size() >= 3) {
                    lin_fans_list_rank_3.setVisibility(View.VISIBLE);
                    FansListBean.ListBean rank3 = list.get(2);
                    ImageUtils.loadCirceImageAvatarThumb(iv_fans_list_rank_3_img, rank3.profile, 0);
                    if (!TextUtils.isEmpty(rank3.name)) {
                        if (rank3.name.length() >= 5) {
                            tv_fans_list_rank_3_name.setText(rank3.name.substring(0, 5) + "...");
                        } else {
                            tv_fans_list_rank_3_name.setText(rank3.name);
                        }
                    }
                    user_level_fans_list_rank_3.setUserLevel(rank3.level);
                    mFansBadgeRank3.setFansLevel(rank3.fansLevel, rank3.fansTitle);
                    tv_fans_num_3.setText(rank3.getStringExpense());
                } else {
                    mFansBadgeRank3.setVisibility(View.GONE);
                    tv_fans_num_3.setVisibility(View.GONE);
                }

                // subList gives a view of the entries from index 3 on, and setNewData replaces any
                // rows already in the adapter. With 20 entries, 17 rows go to the adapter; with
                // exactly 3, it gets an empty list; with fewer than 3, the adapter is left
                // untouched.
                if (list.size() >= 3) {
                    List<FansListBean.ListBean> newList = list.subList(3, list.size());
                    fansListAdapter.setNewData(newList);
                }

            }
        });
    }

    /**
     * Fetches the owner's profile for the current user, keeps it for toSendGift, and fills the
     * owner's avatar and name. Only onSuccess is overridden, so failures fall to the callback's
     * default handling.
     */
    private void queryAccountInfo() {
        Room_UserEditAo ao = new Room_UserEditAo();
        ao.userId = RoomManager.getMyUserId();
        ao.othersUserId = RoomManager.getInstance().getRoomData().getRoomBean().userId;
        ao.othersAppId = RoomManager.getInstance().getRoomData().getRoomBean().appId;
        Room_UserProxy.queryUserOthers(ao, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                // A null body leaves mUserInfoBean as it was, so the gift button stays inactive if
                // the profile was never set.
                if (userInfoBean == null) {
                    return;
                }

                mUserInfoBean = userInfoBean;

                String roomName = userInfoBean.nickname;
                // A missing nickname is left as is. The same five-character cut used
                // for the podium names is applied here to the owner's name.
                if (roomName != null && roomName.length() >= 5) {
                    roomName = roomName.substring(0, 5) + "...";
                }

                //房主信息
                ImageUtils.loadCirceImageAvatarThumb(iv_room_owner_img, userInfoBean.headImg, 0);
                tv_room_owner_name.setText(roomName);
            }
        });
    }

    /**
     * Closes this dialog and posts a gift-dialog request aimed at the room owner through
     * EventBus.getDefault().o. It reads mUserInfoBean, which is only set once queryAccountInfo has succeeded.
     */
    private void toSendGift() {
        // Returns without dismissing when the owner profile has not arrived yet, so an early tap
        // does nothing and the dialog stays open.
        if (mUserInfoBean == null) {
            return;
        }
        dismiss();

        RoomGiftDialogBean bean = new RoomGiftDialogBean();
        MemberBean memberBean = new MemberBean();
        memberBean.avatarUrl = mUserInfoBean.headImg;
        memberBean.userId = mUserInfoBean.userId;
        memberBean.appId = mUserInfoBean.appId;
        memberBean.userName = mUserInfoBean.nickname;
        bean.channelType = 0;
        bean.memberBean = memberBean;
        EventBus.getDefault().post(bean);
    }

}
