/*
 * Binds a grid of host cards and an occasional full-width profile tip row. Each bean's item type
 * selects one of two layouts. In a GridLayoutManager, cards take one span and tips take the whole
 * row. Full binds fill each card's name, age, location, income, price, online state and party
 * badge, read the shared in-room and state maps in DataHandler, and wire taps to a room, a
 * personal page or a short-video pager. Partial binds carry a string payload that refreshes only
 * the party badge or the online label.
 */
package com.obnotro.freecall.home.home;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.KeyValueStore;
import app.service.ServiceLocator;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.TagUtilShow;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.common.widget.ColorTextView;
import com.obnotro.freecall.common.widget.RadiusImageView;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.PelvobexRoomBean;
import com.obnotro.freecall.home.home.data.QueryStatusListBean;
import com.obnotro.freecall.home.mine.edit.EditUserInfoActivity;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.room.RoomService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewAnchorPopularAdapter extends BaseMultiItemQuickAdapter<PelvobexRoomBean, BaseViewHolder> {

    /**
     * Keeps the activity as mContext, which the card's tap handler later casts back to Activity to
     * enter a room; registering both item types lets the base adapter inflate the matching layout
     * per bean.
     */
    public NewAnchorPopularAdapter(List<PelvobexRoomBean> data, Activity context) {
        super(data);
        mContext = context;
        this.addItemType(PelvobexRoomBean.Type_normal, R.layout.item_anchor_popular_list);
        this.addItemType(PelvobexRoomBean.Type_tips, R.layout.item_anchcor_popular_tips);
    }

    /**
     * Walks mData in order and returns the index of the first element equal to bean by equals, or
     * -1 when none matches; with duplicates the earliest index wins.
     */
    private int getDataPosition(PelvobexRoomBean bean) {//获得对应数据的下标
        int i = 0;
        for (PelvobexRoomBean b : mData) {
            if (b.equals(bean)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets a span lookup; any other manager keeps its own layout and
        // the tip row is not widened.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with a span count of 2, a card at position 3 takes 1 span so two
                    // cards share a row, while a tip row takes 2 and sits alone.
                    return getItemViewType(position) == PelvobexRoomBean.Type_normal ? 1 : gridManager.getSpanCount();
                }
            });
        }
    }

    @Override
    public void convert(BaseViewHolder helper, final PelvobexRoomBean item) {
        // For non-VIP users the bean's own status field is reset to 0 before drawing, so the card
        // shows the online label whatever status it held.
        if (!PelvobexUserModel.isVip()) {
            item.status = 0;
        }
        switch (helper.getItemViewType()) {
            case PelvobexRoomBean.Type_normal://通用的列表Item
                ImageView ivExampleHost = helper.getView(R.id.iv_example_host);

                ImageUtils.loadImgRadios((ImageView) helper.getView(R.id.iv_head_pic), item.headImg, 6);
                helper.setText(R.id.tv_name, item.nickName);
                helper.setText(R.id.tv_age, String.valueOf(item.age));
                //视频标志
                if (TextUtils.isEmpty(item.videoUrl)) {
                    helper.getView(R.id.iv_real_video).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.iv_real_video).setVisibility(View.VISIBLE);
                }
                ImageView ivTag = helper.getView(R.id.iv_tag);
                // The tag icon is shown only while the pay service's switch is on; otherwise it is
                // hidden regardless of item.tag.
                if (ServiceLocator.get(IPayService.class).isPaySwitch()) {
                    TagUtilShow.showTagUI(item.tag, ivTag);
                } else {
                    ivTag.setVisibility(View.GONE);
                }
                // The divider between country and city is visible only when both regionName and
                // city are present; in every other case it becomes INVISIBLE and keeps its space
                // in the layout.
                if (!TextUtils.isEmpty(item.regionName) && !TextUtils.isEmpty(item.city)) {
                    helper.getView(R.id.view_between_city).setVisibility(View.VISIBLE);
                } else {
                    if (TextUtils.isEmpty(item.regionName) && TextUtils.isEmpty(item.city)) {
                        helper.getView(R.id.view_between_city).setVisibility(View.INVISIBLE);
                    } else {
                        helper.getView(R.id.view_between_city).setVisibility(View.INVISIBLE);
                    }
                }
                ImageView ivCountry = helper.getView(R.id.iv_country);
                TextView tvCountry = helper.getView(R.id.tv_country);
                TextView tvCity = helper.getView(R.id.tv_city);
                // An empty regionName hides both the flag and the country text. With a region but
                // no flagUrl, only the country text shows.
                if (TextUtils.isEmpty(item.regionName)) {
                    ivCountry.setVisibility(View.GONE);
                    tvCountry.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(item.flagUrl)) {
                        ivCountry.setVisibility(View.VISIBLE);
                        tvCountry.setVisibility(View.VISIBLE);
                        ImageUtils.loadImgThumb(ivCountry, item.flagUrl);
                        tvCountry.setText(item.getRegionName());
                    } else {
                        ivCountry.setVisibility(View.GONE);
                        tvCountry.setVisibility(View.VISIBLE);
                        tvCountry.setText(item.getRegionName());
                    }
                }
                if (TextUtils.isEmpty(item.city)) {
                    tvCity.setVisibility(View.GONE);
                } else {
                    tvCity.setVisibility(View.VISIBLE);
                    tvCity.setText(item.city);
                }
                // The rocket image is loaded on every bind, but it and its background view are
                // shown only for super anchors.
                SimpleDraweeView iv_xiaohuojian = helper.getView(R.id.iv_xiaohuojian);
                WebpUtils.loadLocalResImage(R.drawable.iv_xiaohuojian_new, iv_xiaohuojian);
                View view_se_bg = helper.getView(R.id.view_se_bg);
                if (item.isSuperAnchor) {
                    iv_xiaohuojian.setVisibility(View.VISIBLE);
                    view_se_bg.setVisibility(View.VISIBLE);
                } else {
                    view_se_bg.setVisibility(View.GONE);
                    iv_xiaohuojian.setVisibility(View.GONE);
                }
                //豆豆数量
                long income = item.income;
                // Incomes above 1000 show in thousands with integer division: 2500 gives "2K" and
                // 1999 gives "1K", while exactly 1000 shows as "1000".
                if (income > 1000) {
                    helper.setText(R.id.tv_coins, String.valueOf(item.income / 1000) + "K");
                } else {
                    helper.setText(R.id.tv_coins, String.valueOf(income));
                }
                //连线价格
                helper.setText(R.id.tv_link_price, item.price + "/min");
                //派对状态
                CamdyImageView ivInParty = helper.getView(R.id.iv_in_party);
                WebpUtils.loadLocalResImage(R.drawable.icon_in_party, ivInParty);
                // An anchor present in DataHandler.anchorInRoomMap gets the in-party badge; the
                // badge and the top-left status block are never shown together.
                if (DataHandler.anchorInRoomMap.containsKey(item.getId())) {
                    helper.getView(R.id.ll_in_party).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.ll_in_party).setVisibility(View.GONE);
                }
                // The visibility read back here was set just above, so the in-room check alone
                // decides whether the status label is drawn.
                if (helper.getView(R.id.ll_in_party).getVisibility() == View.VISIBLE) {
                    helper.getView(R.id.ll_top_left).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.ll_top_left).setVisibility(View.VISIBLE);
                    // Status codes 0, 1, 2 and 4 map to the online, busy, offline and live labels,
                    // with 4 reusing the online dot; any other code leaves the label and dot as
                    // the recycled view last had them.
                    switch (item.status) {
                        case 0:
                            helper.setText(R.id.tv_online, mContext.getResources().getString(R.string.str_online));
                            helper.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot);
                            break;
                        case 1:
                            helper.setText(R.id.tv_online, mContext.getResources().getString(R.string.str_busy));
                            helper.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot_busy);
                            break;
                        case 2:
                            helper.setText(R.id.tv_online, mContext.getResources().getString(R.string.str_offline));
                            helper.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot_off);
                            break;
                        case 4:
                            helper.setText(R.id.tv_online, mContext.getResources().getString(R.string.str_live));
                            helper.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot);
                            break;
                    }
                }
                // A state string found in DataHandler.anchorStateMap is parsed into item.status
                // only after the label is drawn, so it shows on a later bind, and for non-VIP
                // users that bind resets it to 0 first; a non-numeric string throws
                // NumberFormatException here.
                if (DataHandler.anchorStateMap.get(item.getId()) != null) {
                    item.status = Integer.parseInt(DataHandler.anchorStateMap.get(item.getId()));
                }
                helper.getView(R.id.ll_parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target is chosen when the row is tapped, not when it is bound, so
                        // the in-room map's state at tap time wins.
                        if (DataHandler.anchorInRoomMap.containsKey(item.getId())) {
                            //跳转到直播间
                            AnchorInRoomStatus anchorInRoomData = DataHandler.anchorInRoomMap.get(item.getId());
                            // The room is entered only with a non-empty roomId, and the last
                            // argument is true only when needPassword equals "1".
                            if (anchorInRoomData != null && !TextUtils.isEmpty(anchorInRoomData.roomId)) {
                                ServiceLocator.get(RoomService.class).enterRoom((Activity) mContext, anchorInRoomData.roomId, 1, anchorInRoomData.needPassword.equals("1"));
                            }
                        } else {
                            // Rows with no video, and every row for non-VIP users, open the
                            // personal page with the source "Popular"; only VIP users tapping a
                            // row with a video reach the short-video pager.
                            if (TextUtils.isEmpty(item.videoUrl) || !PelvobexUserModel.isVip()) {
                                //主播详情页
                                ActivityMgr.startPersonalPage(mContext, item.userId, false, item.appId,"Popular");
                            } else {
                                //短视频
                                QueryStatusListBean bean = new QueryStatusListBean();
                                bean.userId = item.userId;
                                bean.uid = item.getId();
                                bean.headImg = item.cover;
                                bean.appId = item.appId;
                                List<QueryStatusListBean> item_data = new ArrayList<>();
                                item_data.add(bean);
                                // The pager is started from the top activity tracked by AppManager
                                // rather than from mContext.
                                Intent intent = new Intent(AppManager.getAppManager().getTopActivity(), VideoViewPagerActivity.class);
                                intent.putExtra("nowItem", new Gson().toJson(bean));
                                intent.putExtra("list", new Gson().toJson(item_data));
                                AppManager.getAppManager().getTopActivity().startActivity(intent);
                                // Records this adapter as the source in shared DataHandler state.
                                DataHandler.statusFrom = "AnchorPopularAdapter";
                            }
                        }
                    }
                });
                // A starFlag of 0 hides the example-host mark; any other value shows it.
                if (item.starFlag == 0) {
                    ivExampleHost.setVisibility(View.GONE);
                } else {
                    ivExampleHost.setVisibility(View.VISIBLE);
                }

                break;
            case PelvobexRoomBean.Type_tips:
                // The tip row shows the signed-in user's level and avatar from PelvobexUserModel,
                // and its update view opens the profile editor.
                UserInfoBean userinfo = PelvobexUserModel.getUser(mContext).userInfo;
                ColorTextView tv_honourable = ((ColorTextView) helper.getView(R.id.tv_honourable));
                tv_honourable.setText(mContext.getText(R.string.str_honourable) + " Lv " + userinfo.level);
                ImageUtils.loadCirceImageAvatar((RadiusImageView) helper.getView(R.id.iv_avatar), userinfo.headImg, userinfo.sex);
                helper.getView(R.id.view_update).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext, EditUserInfoActivity.class));
                    }
                });

                // The position is found in mData by equals at bind time and captured by the cancel
                // listener; the close button is wired only when the tip is past the first row, so
                // a tip at index 0, or one not found (-1), gets no new listener here.
                int position = getDataPosition(item);

                if (position > 0) {
                    helper.getView(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mData.remove(item);
                            String date;
                            Calendar c = Calendar.getInstance();//日历对象
                            // Builds the date as year/month/day with no zero padding;
                            // Calendar.MONTH is zero-based, hence the + 1 to get a 1-based month.
                            date = "" + c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH);
                            // Stores a flag keyed by today's date, so closing the tip is
                            // remembered for that day only.
                            KeyValueStore.putBoolean(mContext, "hasCloseTipToday" + date, true);
                            // Uses the position captured at bind time, so the row must still sit
                            // there when tapped.
                            notifyItemRemoved(position);
                            // The rows after the removed tip move up one place: rebind them.
                            notifyItemRangeChanged(position, mData.size());
                        }
                    });
                }

                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, final int position, List<Object> payloads) {
        // An empty payload list falls back to a full bind through the base adapter, which calls
        // convert.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            try {
                PelvobexRoomBean bean = mData.get(position);
                // Only the first payload is read; it is treated as a list of strings whose first
                // element names the update type.
                List<String> payload = (List<String>) payloads.get(0);
                String type = payload.get(0);
                // The in-room change flips between the party badge and the status block from the
                // current in-room map, keeping the same either-or rule as convert.
                if (type.equals(EventBusBaseData.ANCHOR_INROOM_STATUS_CHANGE)) {
                    if (DataHandler.anchorInRoomMap.containsKey(bean.getId())) {
                        holder.getView(R.id.ll_in_party).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_top_left).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.ll_top_left).setVisibility(View.VISIBLE);
                        holder.getView(R.id.ll_in_party).setVisibility(View.GONE);
                    }
                } else {
                    // Any other type is read as a "status,userId" pair, for example "1,52" shows
                    // busy; the status code is the part before the comma.
                    int type_=Integer.parseInt(type.split(",")[0]);
                    int userId=Integer.parseInt(type.split(",")[1]);
                    // Only the label and dot change here; the bean's status field is left as it
                    // was, so the next full bind draws from the bean again.
                    switch (type_) {
                        case 0:
                            holder.setText(R.id.tv_online, mContext.getResources().getString(R.string.str_online));
                            holder.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot);
                            break;
                        case 1:
                            holder.setText(R.id.tv_online, mContext.getResources().getString(R.string.str_busy));
                            holder.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot_busy);
                            break;
                        case 2:
                            holder.setText(R.id.tv_online, mContext.getResources().getString(R.string.str_offline));
                            holder.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot_off);
                            break;
                        case 4:
                            holder.setText(R.id.tv_online, mContext.getResources().getString(R.string.str_live));
                            holder.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot);
                            break;
                    }
                }
            }catch (Exception e){

            }
        }
    }
}
