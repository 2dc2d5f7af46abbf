/*
 * Bottom-sheet dialog that lists users the current user can invite and lets them send an
 * invitation to each, with a per-row countdown afterwards. onCreateView inflates the layout, reads
 * the room id from the arguments and calls afterInject, which builds the list and requests page
 * one through loadData. The adapter's load-more callback drives loadMoreData, and both requests
 * share memberAo as their paging cursor. Users that RoomManager's room data already holds, found
 * by getMemberBerByUserId, are dropped from every page, and the list is hidden whenever a reply
 * leaves the adapter empty. The invite button calls RoomModel.inviteUser and, on success, starts a
 * CountDownTimer and records when the invitation ends.
 */
package com.obnotro.app.room.room.member;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.ClickGuard;

import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.InviteUserAo;
import com.obnotro.app.room.room.data.Ao.MemberAo;
import com.obnotro.app.room.room.data.InviteUserBean;
import com.obnotro.app.room.room.data.OnlineUserBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.ColorTextView;
import com.obnotro.freecall.common.widget.MemberLoadMore;
import com.obnotro.freecall.common.widget.UserLevelView;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteCPDialog extends DialogFragment {
    /**
     * Request parameters shared by loadData and loadMoreData. pageNo is the paging cursor:
     * loadData resets it to 1 and loadMoreData advances it.
     */
    public MemberAo memberAo = new MemberAo();
    private RecyclerView recyclerView;
    private OnlineUserAdpter userAdpter;
    private View view;
    private Activity activity;
    /**
     * Set by the constructor and set again from the arguments in onCreateView. Each invitation
     * request carries it.
     */
    String roomId;
    /**
     * Empty constructor used when the system recreates the fragment. In that case roomId reaches
     * the dialog only through the arguments bundle.
     */
    public InviteCPDialog() {
    }

    /**
     * The room id is kept in the arguments too, so a dialog the system recreates still has it.
     */
    public InviteCPDialog(Activity context, String roomId) {
        this.activity = context;
        this.roomId = roomId;
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        setArguments(args);
    }

    /**
     * Builds the vertical list inside the view field, links the adapter's load-more callback to
     * loadMoreData, and then requests page one. It has to run after onCreateView assigns view.
     */
    public void afterInject(View conentView) {
        recyclerView = view.findViewById(R.id.recyclerView_pop_invite);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        userAdpter = new OnlineUserAdpter(R.layout.haya_room_online_user_list_item, null);
        recyclerView.setAdapter(userAdpter);
        userAdpter.bindToRecyclerView(recyclerView);
        userAdpter.setLoadMoreView(new MemberLoadMore());
        userAdpter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreData();
            }
        }, recyclerView);
        loadData();
    }

    /**
     * Requests the first page of 30 users and replaces the list with it. The page size stays in
     * memberAo, so load-more requests use it too.
     */
    public void loadData() {
        memberAo.userId = PelvobexUserModel.getUserId();
        memberAo.pageNo = 1;
        memberAo.pageSize = 30;
        RoomModel.getInstance().queryAnchors4ChatInvite(memberAo, new RetrofitCallback<List<OnlineUserBean>>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // A failed first request hides the list only when nothing is already shown.
                if (userAdpter.getData() == null || userAdpter.getData().size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(List<OnlineUserBean> memberBeans) {
                if (memberBeans != null && memberBeans.size() > 0) {
                    List<OnlineUserBean> memberBeanList = new ArrayList<>();
                    // When room data exists, users already in the room are skipped. For example, a
                    // page of 30 with 4 such users shows 26 rows. Without room data the whole page
                    // is kept.
                    if (RoomManager.getInstance().getRoomData() != null) {
                        for (OnlineUserBean temp : memberBeans) {
                            if (RoomManager.getInstance().getRoomData().getMemberBerByUserId(temp.userId) == null) {
                                memberBeanList.add(temp);
                            }
                        }
                    } else {
                        memberBeanList.addAll(memberBeans);
                    }
                    refresh(memberBeanList);
                } else {
                    if (userAdpter.getData() == null || userAdpter.getData().size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Appends the next page and moves the adapter through its load-more states: complete, fail or
     * end.
     */
    public void loadMoreData() {
        // pageNo advances before the request and is rolled back on error, so a failed page is
        // fetched again on the next load-more request.
        memberAo.pageNo++;
        RoomModel.getInstance().queryAnchors4ChatInvite(memberAo, new RetrofitCallback<List<OnlineUserBean>>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                memberAo.pageNo--;
                userAdpter.loadMoreFail();
                if (userAdpter.getData() == null || userAdpter.getData().size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                }
            }

            // Exceptions and lack of network go through onError. They therefore also roll back
            // pageNo and mark the load as failed.
            @Override
            public void onException(Throwable throwable) {
                onError(0, null);
            }

            @Override
            public void onNoNetWork() {
                onError(0, null);
            }

            @Override
            public void onSuccess(List<OnlineUserBean> memberBeans) {
                // If every user on a page is filtered out, an empty list is added and loading is
                // still marked complete, so paging goes on to the next page.
                if (userAdpter != null && memberBeans != null && memberBeans.size() > 0) {
                    List<OnlineUserBean> memberBeanList = new ArrayList<>();
                    if (RoomManager.getInstance().getRoomData() != null) {
                        for (OnlineUserBean temp : memberBeans) {
                            if (RoomManager.getInstance().getRoomData().getMemberBerByUserId(temp.userId) == null) {
                                memberBeanList.add(temp);
                            }
                        }
                    } else {
                        memberBeanList.addAll(memberBeans);
                    }
                    userAdpter.addData(memberBeanList);
                    userAdpter.loadMoreComplete();
                } else {
                    // A null or empty reply ends paging through loadMoreEnd, so the adapter stops
                    // requesting more.
                    if (userAdpter != null) {
                        userAdpter.loadMoreComplete();
                        userAdpter.loadMoreEnd(false);
                    }
                }
                if (userAdpter.getData() == null || userAdpter.getData().size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view must be assigned before afterInject, because afterInject looks up the list inside
        // it.
        view = inflater.inflate(R.layout.haya_room_micro_invite, container, false);
        roomId = getArguments().getString("roomId");
        afterInject(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    /**
     * Cancels the timer held in countDownTimer so its ticks stop writing to views after the dialog
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Styles the window on every start: pinned to the bottom, full width, 350 dp tall, transparent
     * background and no dimming behind it.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics d = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ScreenUtil.dp2px(AppContextHolder.getContext(), 350);
        p.dimAmount = 0;
        dialogWindow.setAttributes(p);
    }

    /**
     * Replaces the list contents. An empty or null result hides the list.
     */
    public void refresh(List<OnlineUserBean> actionItems) {
        if (userAdpter != null) {
            userAdpter.setNewData(actionItems);
        }
        if (userAdpter.getData() == null || userAdpter.getData().size() == 0) {
            recyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * Holds the timer from the latest successful invitation. Each new invitation replaces the
     * reference.
     */
    public CountDownTimer countDownTimer;

    /**
     * Row adapter for candidate users. The invite button's alpha doubles as its state: 1 means
     * ready and 0.5 means an invitation is still counting down.
     */
    public class OnlineUserAdpter extends BaseQuickAdapter<OnlineUserBean, BaseViewHolder> {
         /**
          * Countdown length in seconds, used when neither the reply nor the user gives a limit of
          * at least 1.
          */
         int defaultTime=20;
         /** When each user's pending invitation ends, on the elapsed-realtime clock. */
         Map<OnlineUserBean, Long> inviteEnds = new HashMap<>();
        public OnlineUserAdpter(int layoutResId, List<OnlineUserBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, OnlineUserBean item) {
            if (item == null) {
                return;
            }
            ColorTextView tvAffinity = (ColorTextView) helper.getView(R.id.tv_user_affinity);
            tvAffinity.setText("" + item.affinity);
            helper.setText(R.id.tv_user_username, item.nickname);
            ImageUtils.loadCirceImageAvatar((ImageView) helper.getView(R.id.iv_user_avatar), item.headImg, 0);

            UserLevelView userLevelView = helper.getView(R.id.online_user_level);
            if (userLevelView != null) {
                userLevelView.setUserLevel(item.grade);
            }
            TextView tvInvite = (TextView) helper.getView(R.id.tv_invite);
            // A recycled row may still show another user's invitation, so the state is this user's.
            tvInvite.setTag(item);
            Long inviteEnd = inviteEnds.get(item);
            // Remaining milliseconds. It is zero when no invitation was recorded and negative once
            // one has expired, and in both cases the plain label shows. For example, 12,400 ms
            // left shows the label followed by (12s).
            long left = inviteEnd == null ? 0 : inviteEnd - SystemClock.elapsedRealtime();
            tvInvite.setAlpha(left > 0 ? 0.5f : 1);
            tvInvite.setText(left > 0 ? getString(R.string.str_invite) + "(" + (left / 1000) + "s" + ")" : getString(R.string.str_invite));
            tvInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickGuard.isFastClick())
                        return;
                    // An alpha other than 1 means an invitation is still pending, so a second one
                    // is refused with a toast.
                    if (tvInvite.getAlpha() != 1) {
                        ToastUtils.show("Invitation in...");
                        return;
                    }
                    InviteUserAo inviteUserAo = new InviteUserAo();
                    inviteUserAo.roomId = roomId;
                    inviteUserAo.userId = PelvobexUserModel.getUserId();
                    inviteUserAo.receiverAppId = item.appId;
                    inviteUserAo.receiverUserId = item.userId;
                    RoomModel.getInstance().inviteUser(inviteUserAo, new RetrofitCallback<InviteUserBean>() {
                        @Override
                        public void onError(int code, String msg) {
                            super.onError(code, msg);
                            // The dialog may be detached by the time the reply arrives. Without a
                            // context, no toast is shown.
                            if(getContext()==null){return;}
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(InviteUserBean data) {
                            tvInvite.setAlpha(0.5f);
                            // Chooses the limit. A non-zero timeLimitSecs in the reply wins;
                            // otherwise the user's own value is used; anything below 1 falls back
                            // to defaultTime. For example, reply 0 and user 45 gives 45, while
                            // reply 0 and user 0 gives 20.
                            int time=defaultTime;
                            if(data!=null&&data.timeLimitSecs!=0){
                                time=data.timeLimitSecs;
                            }else {
                                time=item.timeLimitSecs;
                            }
                            if (time<1){
                                time=defaultTime;
                            }
                            // Storing the end time lets convert redraw the correct countdown when
                            // this user's row is recycled and bound again.
                            inviteEnds.put(item, SystemClock.elapsedRealtime() + time * 1000L);

                            // Ticks once a second for time seconds and shows the remaining whole
                            // seconds, rounded down. When it finishes, the plain label and full
                            // alpha return.
                            countDownTimer = new CountDownTimer(time*1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        // The tag check keeps the timer from writing into a row
                                        // that has since been bound to another user. That row
                                        // takes its state from inviteEnds instead.
                                        if (tvInvite.getTag() == item) {
                                            tvInvite.setText(getString(R.string.str_invite) + "(" + ((long) millisUntilFinished / 1000) + "s" + ")");
                                        }
                                    }catch (Exception e){

                                    }

                                }

                                @Override
                                public void onFinish() {
                                    try {
                                        if (tvInvite.getTag() == item) {
                                            tvInvite.setText(getString(R.string.str_invite));
                                            tvInvite.setAlpha(1);
                                        }
                                    }catch (Exception e){

                                    }
                                }
                            };
                            countDownTimer.start();
                        }
                    });
                }
            });
        }

    }
}
