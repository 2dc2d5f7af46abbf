/*
 * Binds the popular list: a grid of anchor cards plus full-width tip rows. convert fills each card
 * from a PelvobexRoomBean and from the shared DataHandler maps (in-room state and status strings).
 * It sets the call button from the status and the free-card strategy, and it sends taps to a call,
 * a room, a video pager or a personal page. Partial updates arrive as payloads in
 * onBindViewHolder; they refresh only the in-room badges and the status, through setCallResource.
 * isPaySwitch is read at construction and is read again only by updatePaySwitch.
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

import app.core.config.SendSucceededCallback;
import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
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
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.room.RoomService;

import lib.tracking.event.report.TrackingHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AnchorPopularAdapter extends BaseMultiItemQuickAdapter<PelvobexRoomBean, BaseViewHolder> {

    /**
     * Cached pay switch, read by convert when it binds tags; call updatePaySwitch when the service
     * value may have changed.
     */
    private boolean isPaySwitch = ServiceLocator.getService(IPayService.class).isPaySwitch();
    /**
     * Stays -1 until a call button is tapped; after that it holds the layout position of that
     * card.
     */
    public int clickPos = -1;

    public AnchorPopularAdapter(List<PelvobexRoomBean> data, Activity activity) {
        super(data);
        // mContext holds the activity; later code casts it to Activity to start calls and enter
        // rooms.
        mContext = activity;
        // Normal cards and tip rows each get their own layout for their view type.
        addItemType(PelvobexRoomBean.Type_normal, R.layout.item_anchor_popular_list);
        addItemType(PelvobexRoomBean.Type_tips, R.layout.item_anchcor_popular_tips);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        //主列表条目占一格，其它条目占满整行
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 2, a card returns 1 and a tip row returns 2, so a tip
                    // never shares a row with a card.
                    return getItemViewType(position) == PelvobexRoomBean.Type_normal ? 1 : gridManager.getSpanCount();
                }
            });
        }
    }

    public void updatePaySwitch() {
        // Rows already on screen keep their tag state until they are bound again.
        isPaySwitch = ServiceLocator.getService(IPayService.class).isPaySwitch();
    }

    @Override
    public void convert(final BaseViewHolder helper, final PelvobexRoomBean item) {
        // For non-VIP users each bound item's status is overwritten with 0 (online), and that
        // value drives the labels and the call click below; an anchorStateMap entry further down
        // can still replace it.
        if (!PelvobexUserModel.isVip()) {
            item.status = 0;
        }
        switch (helper.getItemViewType()) {
            case PelvobexRoomBean.Type_tips:
                ColorTextView tvHonourable = helper.getView(R.id.tv_honourable);
                // Appends the user's level, e.g. level 3 gives text ending in " Lv 3".
                tvHonourable.setText(mContext.getText(R.string.str_honourable)+" Lv "+PelvobexUserModel.getUser(mContext).userInfo.level);

                RadiusImageView ivAvatar = helper.getView(R.id.iv_avatar);
                ImageUtils.loadCirceImageAvatar(ivAvatar, PelvobexUserModel.getUser(mContext).userInfo.headImg,PelvobexUserModel.getUser(mContext).userInfo.sex);
                helper.getView(R.id.view_update).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(mContext, EditUserInfoActivity.class);
                        mContext.startActivity(i);
                    }
                });
                // The position is found once at bind time and captured by the close listener; the
                // close button gets a listener only when the position is above 0, so a tip at row
                // 0 or one not found gets none.
                final int position = getDataPosition(item);
                if (position > 0) {
                    helper.getView(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mData.remove(item);
                            // Stores a per-day flag keyed by "hasCloseTipToday" plus
                            // year/month/day; the month is shifted by one because Calendar months
                            // start at 0, e.g. index 0 becomes 1.
                            final Calendar calendar = Calendar.getInstance();
                            String date = calendar.get(Calendar.YEAR) + "/" +
                                    (calendar.get(Calendar.MONTH) + 1) + "/" +
                                    calendar.get(Calendar.DAY_OF_MONTH);
                            KeyValueStore.putBoolean(mContext,"hasCloseTipToday"+date,true);
                            notifyItemRemoved(position);
                            // The rows after the removed tip move up one place: rebind them.
                            notifyItemRangeChanged(position, mData.size());

                        }
                    });
                }
                break;
            case PelvobexRoomBean.Type_normal:
                ImageView ivRecommend = helper.getView(R.id.iv_recommend);
                // Only non-recommended cards update the real-video icon, which is shown when
                // videoUrl is non-empty; for them the recommend badge is cleared.
                if (item.recommendFlag) {
                    ImageUtils.loadResourceImage(ivRecommend, R.drawable.ic_papular_card_recommend);
                } else {
                    if (TextUtils.isEmpty(item.videoUrl)) {
                        helper.getView(R.id.iv_real_video).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.iv_real_video).setVisibility(View.VISIBLE);
                    }
                    ivRecommend.setImageDrawable(null);
                }
                ImageView ivExampleHost = helper.getView(R.id.iv_example_host);
                ImageView videoCover = helper.getView(R.id.iv_head_pic);

                // Cover image, with 6 passed as the corner radius.
                ImageUtils.loadImgRadios(videoCover, item.headImg, 6);
                helper.setText(R.id.tv_name, item.nickName);
                helper.setText(R.id.tv_age, String.valueOf(item.age));

                ImageView ivTag = helper.getView(R.id.iv_tag);
                // The tag shows only while the cached pay switch is on; otherwise it is hidden and
                // its background cleared.
                if (isPaySwitch) {
                    TagUtilShow.showTagUI(item.tag, ivTag);
                } else {
                    ivTag.setBackground(null);
                    ivTag.setVisibility(View.GONE);
                }

                // The separator between country and city shows only when both are present;
                // INVISIBLE keeps its space in the layout.
                if (TextUtils.isEmpty(item.regionName) || TextUtils.isEmpty(item.city)) {
                    helper.getView(R.id.view_between_city).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(R.id.view_between_city).setVisibility(View.VISIBLE);
                }
                ImageView ivCountry = helper.getView(R.id.iv_country);
                TextView tvCountry = helper.getView(R.id.tv_country);
                TextView tvCity = helper.getView(R.id.tv_city);
                // Three cases: with no region, flag and name are hidden; a region with a flag URL
                // shows both; a region without a flag shows only the name.
                if (TextUtils.isEmpty(item.regionName)) {
                    ivCountry.setVisibility(View.GONE);
                    tvCountry.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(item.flagUrl)) {
                    ivCountry.setVisibility(View.VISIBLE);
                    tvCountry.setVisibility(View.VISIBLE);
                    ImageUtils.loadImgThumb(ivCountry, item.flagUrl);
                    tvCountry.setText(item.getRegionName());
                } else {
                    ivCountry.setVisibility(View.GONE);
                    tvCountry.setVisibility(View.VISIBLE);
                    tvCountry.setText(item.getRegionName());
                }
                if (TextUtils.isEmpty(item.city)) {
                    tvCity.setVisibility(View.GONE);
                } else {
                    tvCity.setVisibility(View.VISIBLE);
                    tvCity.setText(item.city);
                }
                // Income above 1000 is shown in thousands by integer division, e.g. 2500 gives
                // "2K" and 1999 gives "1K"; exactly 1000 stays "1000".
                if (item.income>1000) {
                    helper.setText(R.id.tv_coins, String.valueOf(item.income/1000)+"K");
                } else {
                    helper.setText(R.id.tv_coins, String.valueOf(item.income));
                }

                // The price and its bottom-left label are visible only to VIP users, though the
                // price text is set on every card.
                if (PelvobexUserModel.isVip()) {
                    helper.getView(R.id.tv_link_price).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_bean_bottom_left).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.tv_link_price).setVisibility(View.GONE);
                    helper.getView(R.id.tv_bean_bottom_left).setVisibility(View.GONE);
                }
                helper.setText(R.id.tv_link_price, AppContextHolder.getContext().getString(R.string.str_price_min, String.valueOf(item.price)));

                helper.getView(R.id.iv_call).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps repeated within ClickGuard's window are dropped.
                        if (ClickGuard.isRepeatClick()) {
                            return;
                        }
                        TrackingHelper.report(1001);
                        clickPos = helper.getLayoutPosition();
                        // Status 0 starts a call. With a free card for this vsId,
                        // setUserFreeCard("Popular") runs and the live screen opens at once, and
                        // any exception is ignored. Otherwise callBeforeLevelCompare runs first
                        // and opens the live screen only from its success callback.
                        // Integer.parseInt(price) throws if the price is not numeric.
                        if (item.status == 0) {
                            if (item.getFreeCardByCallStrategy("Popular", item.vsId)) {
                                try {
                                    ServiceLocator.getService(PelvobexService.class).setUserFreeCard("Popular");
                                    ServiceLocator.getService(IArgoraService.class).goLiveActivity((Activity) mContext,item.vsId,"FromMySelfCall");
                                } catch (Exception e) {
                                }
                            } else {
                                CallStrategy.Companion.callBeforeLevelCompare(item.userId, item.appId, (Activity) mContext,
                                        Integer.parseInt(item.price), item.headImg, item.nickName, new SendSucceededCallback() {
                                    @Override
                                    public void sendSucceeded() {
                                        ServiceLocator.getService(IArgoraService.class).goLiveActivity((Activity) mContext,item.vsId,"FromMySelfCall");
                                    }
                                });
                            }
                        } else {
                            // Busy (1) and offline (2) only show a toast; any other non-zero
                            // status does nothing.
                            if (item.status == 1) {
                                ToastUtils.show(R.string.str_the_girl_is_busy);
                            } else if (item.status == 2){
                                ToastUtils.show(R.string.str_the_girl_is_offline);
                            }
                        }
                    }
                });
                final CamdyImageView ivInParty = helper.getView(R.id.iv_in_party);
                WebpUtils.loadLocalResImage(R.drawable.icon_in_party, ivInParty);
                // An entry in anchorInRoomMap means the anchor is in a room: a live room shows the
                // live badge, any other room the party badge, and the top-left status block is
                // hidden. Without an entry, the status block shows the text and dot for status 0,
                // 1, 2 or 4.
                AnchorInRoomStatus anchorInRoomStatus = DataHandler.anchorInRoomMap.get(item.getId());
                if (anchorInRoomStatus != null) {
                    if (anchorInRoomStatus.isLive()) {
                        helper.getView(R.id.ll_in_party).setVisibility(View.INVISIBLE);
                        helper.getView(R.id.tv_in_live).setVisibility(View.VISIBLE);
                        helper.getView(R.id.iv_in_live).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.ll_in_party).setVisibility(View.VISIBLE);
                        helper.getView(R.id.tv_in_live).setVisibility(View.GONE);
                        helper.getView(R.id.iv_in_live).setVisibility(View.GONE);
                    }
                    helper.getView(R.id.ll_top_left).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_in_live).setVisibility(View.GONE);
                    helper.getView(R.id.iv_in_live).setVisibility(View.GONE);
                    helper.getView(R.id.ll_in_party).setVisibility(View.INVISIBLE);
                    helper.getView(R.id.ll_top_left).setVisibility(View.VISIBLE);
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
                // anchorStateMap holds status strings by id; its value replaces item.status after
                // the label above has been set, and it must parse as an integer.
                if(DataHandler.anchorStateMap.get(item.getId()) != null) {
                    item.status = Integer.parseInt(DataHandler.anchorStateMap.get(item.getId()));
                }
                // Call button image: free-call or online art for status 0, offline art for 1 and
                // 2; for 4 and any other value the view keeps its current image.
                switch (item.status) {
                    case 0:
                        if (item.getFreeCardByCallStrategy("Popular", item.vsId)) {
                            helper.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_freecall);
                        } else {
                            helper.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_online);
                        }
                        break;
                    case 1:
                    case 2:
                        helper.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_offline);
                        break;
                    default:
                        break;
                }
                helper.getView(R.id.ll_parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tap order: enter the anchor's room when gotoRoom succeeds; else open the
                        // video pager when a video exists and the user is VIP; else open the
                        // personal page.
                        if (DataHandler.anchorInRoomMap.containsKey(item.getId())) {
                            if (gotoRoom(item.getId())) {
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(item.videoUrl) && PelvobexUserModel.isVip()) {
                            // The pager gets the current item and a one-item list, both as JSON,
                            // built from the card's ids and cover; statusFrom records which screen
                            // opened it.
                            QueryStatusListBean queryStatusListBean = new QueryStatusListBean();
                            queryStatusListBean.userId = item.userId;
                            queryStatusListBean.uid = item.getId();
                            queryStatusListBean.headImg = item.cover;
                            queryStatusListBean.appId = item.appId;
                            final List<QueryStatusListBean> list = new ArrayList<>();
                            list.add(queryStatusListBean);
                            Intent i = new Intent(AppManager.getAppManager().getTopActivity(), VideoViewPagerActivity.class);
                            i.putExtra("nowItem", new Gson().toJson(queryStatusListBean));
                            i.putExtra("list", new Gson().toJson(list));
                            AppManager.getAppManager().getTopActivity().startActivity(i);
                            DataHandler.statusFrom = "AnchorPopularAdapter";
                        } else {
                            ActivityMgr.startPersonalPage(mContext, item.userId, false, item.appId, "Popular");
                        }
                    }
                });
                // starFlag 0 hides the example-host badge; any other value shows it.
                ivExampleHost.setVisibility(item.starFlag == 0 ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder helper, int postion, List<Object> payloads) {
        // With no payload the normal full bind runs.
        if (payloads.isEmpty()) {
            onBindViewHolder(helper, postion);
        } else {
            try {
                // Only the first payload is read, as a List whose first element is the action
                // string. The data index is one less than the position when that list has two
                // elements or the position equals the data size, e.g. position 10 with 10 items
                // reads mData.get(9).
                int position = (((List) payloads.get(0)).size()==2 || (postion==mData.size())) ? (postion-1) : postion;
                PelvobexRoomBean anchorPopularList = mData.get(position);
                String action = (String) ((List) payloads.get(0)).get(0);
                // On an in-room change the badges are refreshed as in convert, then the status
                // text and call image are set from the stored status.
                if (action.equals(EventBusBaseData.ANCHOR_INROOM_STATUS_CHANGE)) {
                    AnchorInRoomStatus anchorInRoomStatus = DataHandler.anchorInRoomMap.get(anchorPopularList.getId());
                    if (anchorInRoomStatus != null) {
                        if (anchorInRoomStatus.isLive()) {
                            helper.getView(R.id.ll_in_party).setVisibility(View.INVISIBLE);
                            helper.getView(R.id.tv_in_live).setVisibility(View.VISIBLE);
                            helper.getView(R.id.iv_in_live).setVisibility(View.VISIBLE);
                        } else {
                            helper.getView(R.id.ll_in_party).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_in_live).setVisibility(View.GONE);
                            helper.getView(R.id.iv_in_live).setVisibility(View.GONE);
                        }
                        helper.getView(R.id.ll_top_left).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.tv_in_live).setVisibility(View.GONE);
                        helper.getView(R.id.iv_in_live).setVisibility(View.GONE);
                        helper.getView(R.id.ll_top_left).setVisibility(View.VISIBLE);
                        helper.getView(R.id.ll_in_party).setVisibility(View.INVISIBLE);
                    }
                    setCallResource(anchorPopularList.status, helper, anchorPopularList);
                } else {
                    // Any other action is read as a status: the text before the first comma, e.g.
                    // "1,x" sets status 1. It is stored on the item before the refresh. Any
                    // exception, such as a bad index or unparseable text, is swallowed and the row
                    // stays as it was.
                    anchorPopularList.status = Integer.parseInt(action.split(",")[0]);
                    setCallResource(anchorPopularList.status, helper, anchorPopularList);
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Enters only when an entry exists with a non-empty roomId, passing needPassword equal to "1"
     * as the last flag; true tells the caller to stop handling the tap.
     */
    private boolean gotoRoom(String uid) {
        AnchorInRoomStatus anchorInRoomStatus = DataHandler.anchorInRoomMap.get(uid);
        if (anchorInRoomStatus != null && !TextUtils.isEmpty(anchorInRoomStatus.roomId)) {
            ServiceLocator.getService(RoomService.class).enterRoom((Activity) mContext,
                    anchorInRoomStatus.roomId,
                    1,
                    anchorInRoomStatus.needPassword.equals("1"));
            return true;
        }
        return false;
    }

    /**
     * Linear search by equals; returns the index of the first match, or -1.
     */
    private int getDataPosition (PelvobexRoomBean item) {
        int position = 0;
        for (PelvobexRoomBean dataItem : mData) {
            if (dataItem.equals(item)) {
                return position;
            }
            position++;
        }
        return -1;
    }

    /**
     * Same text, dot and call-image mapping as convert, in one switch; status 4 uses the online
     * dot, and unknown statuses change nothing.
     */
    private void setCallResource(int anchorStat, BaseViewHolder helper, PelvobexRoomBean item) {
        switch (anchorStat) {
            case 0:
                helper.setText(R.id.tv_online, mContext.getResources().getString(R.string.str_online));
                helper.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot);
                if (item.getFreeCardByCallStrategy("Popular", item.vsId)) {
                    helper.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_freecall);
                } else {
                    helper.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_online);
                }
                break;
            case 1:
                helper.setText(R.id.tv_online, mContext.getResources().getString(R.string.str_busy));
                helper.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot_busy);
                helper.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_offline);
                break;
            case 2:
                helper.setText(R.id.tv_online, mContext.getResources().getString(R.string.str_offline));
                helper.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot_off);
                helper.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_offline);
                break;
            case 4:
                helper.setText(R.id.tv_online, mContext.getResources().getString(R.string.str_live));
                helper.getView(R.id.iv_dot_state).setBackgroundResource(R.drawable.online_dot);
                if (item.getFreeCardByCallStrategy("Popular", item.vsId)) {
                    helper.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_freecall);
                } else {
                    helper.setImageResource(R.id.iv_call, R.drawable.iv_popular_call_me_online);
                }
                break;
            default:
                break;
        }
    }
}
