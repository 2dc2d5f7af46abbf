/*
 * Shows a paged lucky-gift ranking for the current room. The first three entries fill a fixed
 * podium of avatar, name, level, fans badge and earnings views, and every later entry goes into a
 * RecyclerView list. Setup runs from afterInject through initView, which binds the views, installs
 * the adapter and its load-more listener, then requests the first page through getRankData. Later
 * pages come from getMoreData, which the adapter's load-more triggers, and it appends rows until a
 * page comes back empty or 50 rows have arrived in all. Both request paths and their callbacks
 * share the isQuerying flag, the page counter and totalSize.
 */
package com.obnotro.app.room.gift.luckgiftrank;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.gift.Room_GiftProxy;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.FansBadgeView;
import com.obnotro.freecall.common.widget.UserLevelView;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

public class RankFragment extends BaseFragment {

    private ImageView iv_luck_gift_rank_1_img;//1st icon
    private TextView tv_luck_gift_rank_1_name;//1 st name
    private TextView tv_luck_win_num_1;//luck Earnings
    private ImageView iv_luck_gift_rank_3_img;//3rd icon
    private TextView tv_luck_gift_rank_3_name;//3rd name
    private TextView tv_luck_win_num_3;
    private ImageView iv_lucky_gift_rank_2_img;//2nd icon
    private TextView tv_luck_gift_rank_2_name;//2nd name
    private TextView tv_luck_win_num_2;//2nd luck Earnings
    private ImageView iv_bg;
    private RecyclerView rv_rank_list;
    private RankAdapter rankAdapter;
    /**
     * Page number of the latest request; it starts at 1 for the first page, and getMoreData
     * increments it before each further request.
     */
    private int page = 1;
    /**
     * Number of rows asked for per request, on both request paths.
     */
    private int pageSize = 10;
    /**
     * Guard that makes getMoreData return at once; getRankData sets it before its request, and
     * every callback's onError and onFinish clear it.
     */
    private boolean isQuerying = false;
    private LinearLayout lin_luck_win_1;
    private LinearLayout lin_luck_win_2;
    private LinearLayout lin_luck_win_3;
    /**
     * Count of rows received so far, including the three podium rows from the first page.
     */
    private int totalSize = 0;
    private UserLevelView user_level_rank_1;
    private UserLevelView user_level_rank_2;
    private UserLevelView user_level_rank_3;
    private FansBadgeView user_sweet_rank_1;
    private FansBadgeView user_sweet_rank_2;
    private FansBadgeView user_sweet_rank_3;

    /**
     * Creates a fragment with no arguments; the room to rank is read from RoomManager when the
     * request is built.
     */
    public static Fragment getInstance() {
        Fragment fragment = new RankFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank;
    }

    @Override
    public void afterInject(View rootView) {
        super.afterInject(rootView);
        initView(rootView);
    }

    /**
     * Binds the three podium slots, the list and the background, then installs the adapter before
     * the first request, so the callbacks find rankAdapter already set.
     */
    private void initView(View rootView) {
        iv_lucky_gift_rank_2_img = rootView.findViewById(R.id.iv_lucky_gift_rank_2_img);
        tv_luck_gift_rank_2_name = rootView.findViewById(R.id.tv_luck_gift_rank_2_name);
        user_level_rank_2 = rootView.findViewById(R.id.user_level_rank_2);
        user_sweet_rank_2 = rootView.findViewById(R.id.user_sweet_rank_2);
        lin_luck_win_2 = rootView.findViewById(R.id.lin_luck_win_2);
        tv_luck_win_num_2 = rootView.findViewById(R.id.tv_luck_win_num_2);

        iv_luck_gift_rank_1_img = rootView.findViewById(R.id.iv_luck_gift_rank_1_img);
        tv_luck_gift_rank_1_name = rootView.findViewById(R.id.tv_luck_gift_rank_1_name);
        user_level_rank_1 = rootView.findViewById(R.id.user_level_rank_1);
        user_sweet_rank_1 = rootView.findViewById(R.id.user_sweet_rank_1);
        lin_luck_win_1 = rootView.findViewById(R.id.lin_luck_win_1);
        tv_luck_win_num_1 = rootView.findViewById(R.id.tv_luck_win_num_1);

        iv_luck_gift_rank_3_img = rootView.findViewById(R.id.iv_luck_gift_rank_3_img);
        tv_luck_gift_rank_3_name = rootView.findViewById(R.id.tv_luck_gift_rank_3_name);
        user_level_rank_3 = rootView.findViewById(R.id.user_level_rank_3);
        user_sweet_rank_3 = rootView.findViewById(R.id.user_sweet_rank_3);
        lin_luck_win_3 = rootView.findViewById(R.id.lin_luck_win_3);
        tv_luck_win_num_3 = rootView.findViewById(R.id.tv_luck_win_num_3);

        rv_rank_list = rootView.findViewById(R.id.rv_rank_list);
        iv_bg =rootView.findViewById(R.id.iv_bg);

        rv_rank_list.setLayoutManager(new LinearLayoutManager(mContext));
        rankAdapter = new RankAdapter(R.layout.item_rank_list);
        rv_rank_list.setAdapter(rankAdapter);
        // Passing rv_rank_list ties the load-more trigger to that RecyclerView, so reaching the
        // end of the list calls getMoreData.
        rankAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMoreData();
            }
        }, rv_rank_list);
        getRankData();

    }

    /**
     * Binds list rows, which show ranks from 4 onward because the first three entries are drawn on
     * the podium instead.
     */
    public static class RankAdapter extends BaseQuickAdapter<LuckyGiftRankBeans.RankListBean, BaseViewHolder> {

        public RankAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, LuckyGiftRankBeans.RankListBean item) {
            // A null row returns early, so the recycled view keeps whatever it showed before.
            if(item == null){
                return;
            }
            String headImg = item.getHeadImg();
            int position = baseViewHolder.getLayoutPosition();
            TextView con = baseViewHolder.getView(R.id.tv_rank_num);
            // Layout position 0 is the first list row, so adding 4 labels it rank 4, the next row
            // rank 5, and so on.
            con.setText(String.valueOf(position + 4));
            ImageView iv = baseViewHolder.getView(R.id.iv_rank_pic);
            ImageUtils.loadCirceImageAvatarThumb(iv,headImg,0);
            TextView nickName = baseViewHolder.getView(R.id.tv_rank_name);
            String nickName1 = item.getNickName();
            if (!TextUtils.isEmpty(nickName1)) {
                // Names of five or more characters are cut to their first five plus "..."; for
                // example "Alexander" becomes "Alexa...", while "Tom" stays as it is. A null or
                // empty name leaves the view's previous text.
                if(nickName1.length() >= 5){
                    nickName.setText(nickName1.substring(0,5)+"...");
                }else{
                    nickName.setText(nickName1);
                }
            }
           // The level view is only updated when the role string does not contain "3"; otherwise
           // it keeps what the recycled row last showed.
           if(!item.role.contains("3")){
               UserLevelView user_level_rank = baseViewHolder.getView(R.id.user_level_rank);
               user_level_rank.setUserLevel(item.getGrade());
           }

            // Unlike the level view, the fans badge is set on every row whatever the role.
            FansBadgeView user_level_rank = baseViewHolder.getView(R.id.fans_level_rank);
            user_level_rank.setFansLevel(item.getFansLevel(),item.getFansTitle());

            TextView tv_luck_win_num_1 = baseViewHolder.getView(R.id.tv_luck_win_num_1);
            // Concatenating with an empty string turns getExp() into text for setText.
            tv_luck_win_num_1.setText(""+item.getExp());

        }
    }

    /**
     * Requests the next page and appends its rows to the list; it does nothing while isQuerying is
     * set.
     */
    private void getMoreData() {
        if (isQuerying) {
            return;
        }
        // The page is advanced before the request and rolled back on error, so a failed page is
        // requested again on the next load-more.
        page++;
        LuckyGiftRankAo luckyGiftRankAo = new LuckyGiftRankAo();
        luckyGiftRankAo.userId = PelvobexUserModel.getUserId();
        luckyGiftRankAo.pageNo = page;
        luckyGiftRankAo.pageSize = pageSize;
        luckyGiftRankAo.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
        Room_GiftProxy.queryRankList4LuckyGift(luckyGiftRankAo, new RetrofitCallback<LuckyGiftRankBeans>(){
            // Belongs to this one request: it becomes true once onSuccess runs, so onFinish can
            // tell a request that never succeeded.
            private boolean done;

            @Override
            public void onSuccess(LuckyGiftRankBeans luckyGiftRankBean) {
                done = true;
                if(rankAdapter == null){
                    return;
                }
                rankAdapter.loadMoreComplete();
                // A null or empty page ends paging by switching load-more off on the adapter.
                if (luckyGiftRankBean == null || luckyGiftRankBean.getRankList() == null || luckyGiftRankBean.getRankList().size() == 0) {
                    rankAdapter.setEnableLoadMore(false);
                    rankAdapter.loadMoreComplete();
                } else {
                    List<LuckyGiftRankBeans.RankListBean> rankList = luckyGiftRankBean.getRankList();
                    if (rankList == null || rankList.size() == 0) {
                    } else {
                        rankAdapter.addData(rankList);
                        totalSize+=rankList.size();
                        // For example, 10 rows from the first page plus four full pages of 10
                        // reach 50. At that point load-more is switched off and isQuerying is set.
                        if(totalSize >= 50){
                            isQuerying =true;
                            rankAdapter.setEnableLoadMore(false);
                        }
                    }
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                super.onError(statusCode, message);
                isQuerying = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The guard is cleared whether or not the request succeeded, so the next load-more
                // can go through.
                isQuerying = false;
                // If onSuccess never ran, the adapter is also put into its load-more failure state
                // so the user can retry.
                if (!done) {
                    page--;
                    if (rankAdapter != null) {
                        rankAdapter.loadMoreFail();
                    }
                }
                done = true;
            }
        });

    }

    /**
     * Requests the current page (page 1 on the first call), fills the podium from its first three
     * rows and puts the remaining rows in the list.
     */
    private void getRankData() {
        //拉群排行榜
        isQuerying = true;
        LuckyGiftRankAo luckyGiftRankAo = new LuckyGiftRankAo();
        luckyGiftRankAo.userId = PelvobexUserModel.getUserId();
        luckyGiftRankAo.pageNo = page;
        luckyGiftRankAo.pageSize = pageSize;
        luckyGiftRankAo.roomId = RoomManager.getInstance().getRoomData().getRoomBean().roomId;
        Room_GiftProxy.queryRankList4LuckyGift(luckyGiftRankAo, new RetrofitCallback<LuckyGiftRankBeans>()
        {
            @Override
            public void onSuccess(LuckyGiftRankBeans luckyGiftRankBean) {
                if(rankAdapter != null){
                    rankAdapter.loadMoreComplete();
                }
                // A null response leaves the podium and the list untouched.
                if (luckyGiftRankBean == null) {
                    return;
                }
                List<LuckyGiftRankBeans.RankListBean> rankList = luckyGiftRankBean.getRankList();
                // An empty first page disables load-more and hides all three podium names.
                if (rankList == null || rankList.size() == 0) {
                    rankAdapter.setEnableLoadMore(false);
                    rankAdapter.loadMoreComplete();
                    tv_luck_gift_rank_1_name.setVisibility(View.GONE);
                    tv_luck_gift_rank_2_name.setVisibility(View.GONE);
                    tv_luck_gift_rank_3_name.setVisibility(View.GONE);
                } else {
                  //总条数
                    totalSize = rankList.size();

                    if (rankList.size() >= 1) {
                        LuckyGiftRankBeans.RankListBean rankListBean = rankList.get(0);
                        String headImg = rankListBean.getHeadImg();
                        ImageUtils.loadCirceImageAvatarThumb(iv_luck_gift_rank_1_img,headImg,0);
                        String nickName1 = rankListBean.getNickName();
                        if (!TextUtils.isEmpty(nickName1)) {
                            // The podium uses the same five-character cut as the list rows.
                            if(rankListBean.getNickName().length() >= 5){
                                tv_luck_gift_rank_1_name.setText(nickName1.substring(0,5)+"...");
                            }else{
                                tv_luck_gift_rank_1_name.setText(rankListBean.getNickName());
                            }
                        }

                        // Level and fans badge for the first two slots are only set when
                        // isAnchor() returns false.
                        if(!rankListBean.isAnchor()){
                            user_level_rank_1.setUserLevel(rankListBean.getGrade());
                            user_sweet_rank_1.setFansLevel(rankListBean.getFansLevel(),rankListBean.getFansTitle());
                        }

                        tv_luck_win_num_1.setText(""+rankListBean.getExp());
                    } else {
                        tv_luck_win_num_1.setVisibility(View.GONE);
                    }
                    if (rankList.size() >= 2) {
                        LuckyGiftRankBeans.RankListBean rankListBean = rankList.get(1);
                        String headImg = rankListBean.getHeadImg();
                        ImageUtils.loadCirceImageAvatarThumb(iv_lucky_gift_rank_2_img,headImg,0);
                        String nickName1 = rankListBean.getNickName();
                        if (!TextUtils.isEmpty(nickName1)) {
                            if(rankListBean.getNickName().length() >= 5){
                                tv_luck_gift_rank_2_name.setText(nickName1.substring(0,5)+"...");
                            }else{
                                tv_luck_gift_rank_2_name.setText(rankListBean.getNickName());
                            }
                        }
                        if(!rankListBean.isAnchor()){
                            user_level_rank_2.setUserLevel(rankListBean.getGrade());
                            user_sweet_rank_2.setFansLevel(rankListBean.getFansLevel(),rankListBean.getFansTitle());
                        }

                        tv_luck_win_num_2.setText(""+rankListBean.getExp());
                    } else {
                        // With a single row, only the second slot's earnings text is hidden; its
                        // avatar and name views are left unchanged.
                        tv_luck_win_num_2.setVisibility(View.GONE);
                    }

                    if (rankList.size() >= 3) {
                        LuckyGiftRankBeans.RankListBean rankListBean = rankList.get(2);
                        String headImg = rankListBean.getHeadImg();
                        ImageUtils.loadCirceImageAvatarThumb(iv_luck_gift_rank_3_img,headImg,0);
                        String nickName1 = rankListBean.getNickName();
                        if (!TextUtils.isEmpty(nickName1)) {
                            if(rankListBean.getNickName().length() >= 5){
                                tv_luck_gift_rank_3_name.setText(nickName1.substring(0,5)+"...");
                            }else{
                                tv_luck_gift_rank_3_name.setText(rankListBean.getNickName());
                            }
                        }

                        // The third slot gates level and badge on the role string not containing
                        // "3", as the list adapter does.
                        if(!rankListBean.role.contains("3")){
                            user_level_rank_3.setUserLevel(rankListBean.getGrade());
                            user_sweet_rank_3.setFansLevel(rankListBean.getFansLevel(),rankListBean.getFansTitle());
                        }

                        tv_luck_win_num_3.setText(""+rankListBean.getExp());
                    } else {
                        tv_luck_win_num_3.setVisibility(View.GONE);
                    }
                    // Rows from index 3 onward replace the list's data, with subList giving a view
                    // of the response list. A 10-row page therefore puts 7 rows in the list,
                    // ranked 4 to 10.
                    if (rankList.size() >= 3) {
                        List<LuckyGiftRankBeans.RankListBean> rankListBeans = rankList.subList(3, rankList.size());
                        rankAdapter.setNewData(rankListBeans);
                    }
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                super.onError(statusCode, message);
                isQuerying = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isQuerying = false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the count here lets the 50-row cap count afresh for the next instance's data.
        totalSize = 0;
    }




}
