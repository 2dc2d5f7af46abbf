/*
 * Binds a list of discover entries to full-page item views that show an anchor's profile, online
 * or room state, call and like buttons, and a segmented progress strip for a sequence of videos.
 * Playback is handed to the VideoPlayListener set by the host, which receives a holder, the URL to
 * play and the following URL or null. The choice of URL comes from startPlay for the first entry,
 * then from clickLeft, clickRight and the 500 ms end-of-video watcher in
 * MyViewHolder.startListener. A single Handler runs the 100 ms progress loop, the 500 ms watcher
 * and the 200 ms startPlay retry, and every startListener call clears it, so only the most
 * recently started holder is polled. Online and room state are re-read from
 * DataHandler.anchorStateMap and anchorInRoomMap on a full bind, on a payload bind and in
 * setUserVisibleHint.
 */
package com.obnotro.freecall.home.home;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.core.config.SendSucceededCallback;
import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.fileutil.ClickGuard;
import app.fileutil.NetworkUtils;
import lib.tracking.event.report.TrackingHelper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.TagUtilShow;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.common.widget.RadiusImageView;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.dialog.AnchorTagDialog;
import com.obnotro.freecall.home.home.data.QueryDiscoverListBean;
import com.obnotro.freecall.home.home.data.QueryLikeRelationAo;
import com.obnotro.freecall.home.home.data.QueryLikeRelationBean;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.freecall.home.mine.PersonalActivity;
import com.obnotro.freecall.home.mine.data.PelvobexEditAo;
import com.obnotro.freecall.home.mine.data.UserProxy;
import com.obnotro.freecall.home.utils.cache.PreloadManager;
import com.obnotro.freecall.home.widget.TikTokView;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.room.RoomService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * The list given to the constructor is held by reference, not copied. Writes made here to
 * bean.status and bean.secrets therefore land in the caller's objects, and items the caller adds
 * or removes show up here once it notifies the adapter.
 */
public class ListVideoAdapter extends RecyclerView.Adapter<ListVideoAdapter.MyViewHolder> {

    public static String TAG = "ListVideoAdapter";
    //数据源
    private List<QueryDiscoverListBean> mList;
    /**
     * Shared player whose resume and pause follow page visibility and whose current position and
     * duration drive the progress strip of the polled holder.
     */
    private VideoView mVideoView;
    private Activity activity;
    /**
     * Calls through this listener are not null-checked, so the host has to set it before
     * startPlay, clickLeft, clickRight or the startListener watcher runs.
     */
    private VideoPlayListener mVideoPlayListener;
    /**
     * Holder last bound at position 0; startPlay, guideClick and the follow and album callbacks in
     * startPlay all act on it, so a later bind of position 0 into another holder redirects them.
     */
    private MyViewHolder mHolder;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the adapter. It is shared by all holders, which is why
     * removeCallbacksAndMessages(null) in startListener, onDestory and the hidden branch of
     * setUserVisibleHint stops every pending loop at once.
     */
    private Handler mHandler = new Handler();
    /**
     * Set to true by startPlay and by each startListener call, and reset only through
     * setIsStartPlay, so the host reads it to learn whether playback has been kicked off.
     */
    private boolean isStartPlay = false;
    private QueryDiscoverListBean roomBeanNow;
    public PathMeasure mPathMeasure;


    /**
     * Implemented by the host. startPlay receives the holder whose view should play, the video to
     * play now and the next one in the sequence (null at the last entry). recordSecret is invoked
     * from the 100 ms loop for items with isSecret once more than 20% has played, and again on
     * each later tick.
     */
    public interface VideoPlayListener {
        void startPlay(MyViewHolder holder, String videoUrl, String nextVideoUrl);

        void recordSecret(QueryDiscoverListBean roomBean);
    }

    public void setVideoPlayListener(VideoPlayListener videoPlayListener) {
        mVideoPlayListener = videoPlayListener;
    }

    /**
     * Stores references only; no views are touched until RecyclerView creates and binds holders.
     */
    public ListVideoAdapter(Activity activity, List<QueryDiscoverListBean> mList, VideoView mVideoView) {
        this.mList = mList;
        this.activity = activity;
        this.mVideoView = mVideoView;
    }

    public boolean getIsStartPlay() {
        return isStartPlay;
    }

    /**
     * Logs under the AnchorDiscoverFragment tag so the host can trace when the flag is changed
     * from outside.
     */
    public void setIsStartPlay(boolean isStartPlay) {
        Logger.e("AnchorDiscoverFragment", "    setIsStartPlay  " + isStartPlay);
        this.isStartPlay = isStartPlay;
    }

    /**
     * Full bind: fills every view of the holder from the bean at position, applies the status and
     * room maps, and attaches fresh click listeners that capture this holder and bean.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Logs the position together with the list size to trace binds during paging.
        LogUtil.loge(TAG, "position  " + position + " mList " + mList.size());
        QueryDiscoverListBean bean = mList.get(position);
        // Kept on the holder for reference; nothing else in this adapter reads it.
        holder.mPostion = position;
        holder.tv_name.setText(bean.nickName);
        // The age is shown with a leading comma so it reads after the name, e.g. age 24 renders as
        // ",24".
        holder.tv_age.setText("," + bean.age);
        // The price is formatted through the str_price_min string resource with the numeric price
        // as text.
        holder.tv_price.setText(AppContextHolder.getContext().getString(R.string.str_price_min, String.valueOf(bean.price)));
        // Loaded on each bind so that a holder reused from another position always carries the
        // party-status animation in svg_click_room.
        SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "view_status_party.svga", holder.svg_click_room);

        if (TextUtils.isEmpty(bean.videoUrl)) {//没有录制视频的则不是真人
            holder.iv_real_video.setVisibility(View.GONE);
        } else {
            holder.iv_real_video.setVisibility(View.VISIBLE);//录制了是真人
        }

        //个人简介
        if (!TextUtils.isEmpty(bean.profile)) {
            // With a profile both the icon and text are shown; with none both are hidden so no
            // empty row remains.
            holder.iv_description.setVisibility(View.VISIBLE);
            holder.tv_description.setVisibility(View.VISIBLE);
            holder.tv_description.setText(bean.profile);
        } else {
            holder.iv_description.setVisibility(View.GONE);
            holder.tv_description.setVisibility(View.GONE);
        }

        //标签
        if (ServiceLocator.getService(IPayService.class).isPaySwitch()) {
            // Tags appear only while the pay switch reported by IPayService is on; otherwise the
            // tag icon is hidden and its click handler cannot be reached.
            TagUtilShow.showTagUI(bean.tag, holder.iv_tag);
        } else {
            holder.iv_tag.setVisibility(View.GONE);
        }

        //	城市国家
        if (!TextUtils.isEmpty(bean.regionName) && !TextUtils.isEmpty(bean.city)) {
            // Divider rule: region and city both present gives VISIBLE, both empty gives GONE, and
            // exactly one present gives INVISIBLE, which keeps its space. For example region
            // "Brazil" with an empty city hides the divider but keeps the row spacing.
            holder.view_between_city.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(bean.regionName) && TextUtils.isEmpty(bean.city)) {
            holder.view_between_city.setVisibility(View.GONE);
        } else {
            holder.view_between_city.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(bean.regionName)) {
            // Without a region both flag and region name are hidden. With a region but no flag URL
            // only the flag is hidden, and tv_country keeps whatever visibility and text the
            // holder had before.
            holder.iv_country.setVisibility(View.GONE);
            holder.tv_country.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(bean.flagUrl)) {
                holder.iv_country.setVisibility(View.VISIBLE);
                holder.tv_country.setVisibility(View.VISIBLE);
                holder.tv_country.setText(bean.getRegionName());
                ImageUtils.loadImgThumb(holder.iv_country, bean.flagUrl);
            } else {
                holder.iv_country.setVisibility(View.GONE);
            }
        }

        // The city text is independent of the region: it is shown whenever the city string is
        // non-empty.
        if (TextUtils.isEmpty(bean.city)) {
            holder.tv_city.setVisibility(View.GONE);
        } else {
            holder.tv_city.setVisibility(View.VISIBLE);
            holder.tv_city.setText(bean.city);
        }
        //	城市国家
        PreloadManager.getInstance(holder.itemView.getContext()).addPreloadTask(bean.videoUrl, position);


        // Puts the loading animation into simpleView_video_stop; whether it is shown is decided by
        // the position-0 and cover branches below and later by refreshLoadingView.
        WebpUtils.loadLocalResImage(R.drawable.iv_video_load, holder.simpleView_video_stop);

        // Covers fill the full-page thumbnail, cropping rather than letterboxing.
        holder.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);


        //第一个holder加载 转菊花
        if (position == 0) {
            // The first entry's holder is remembered for startPlay. Its progress strip stays
            // hidden and the spinner stays on until the album request in startPlay fills
            // item.secrets and refreshLoadingView rebuilds the strip.
            mHolder = holder;
            holder.ll_parent.setVisibility(View.INVISIBLE);
            holder.simpleView_video_stop.setVisibility(View.VISIBLE);
        }

        //设置图片
        if (TextUtils.isEmpty(bean.videoCoverUrl)) {
            // No video cover means nothing is going to load for a video, so the spinner is hidden
            // and the head image becomes the background; a missing or failed image falls back to
            // item_discover_default_bg.
            holder.simpleView_video_stop.setVisibility(View.INVISIBLE);
            ImageUtils.loadImgWithDefaultImage(holder.thumbImageView, bean.headImg, R.drawable.item_discover_default_bg);
        } else {
            ImageUtils.loadImgWithDefaultImage(holder.thumbImageView, bean.videoCoverUrl, R.drawable.item_discover_default_bg);
        }
        //设置图片
        if (!TextUtils.isEmpty(bean.headImg)) {
            // The same head image feeds the avatar and its animated copy; with no head image both
            // keep what the holder showed before.
            ImageUtils.loadImg(holder.iv_head, bean.headImg);
            ImageUtils.loadImg(holder.iv_head_anim, bean.headImg);
        }

        // A live state in anchorStateMap wins over the status delivered with the list. The stored
        // value is parsed with Integer.parseInt, so it has to be a decimal string such as "0", "1"
        // or "2".
        if (DataHandler.anchorStateMap.get(bean.uid) != null) {
            bean.status = Integer.parseInt(DataHandler.anchorStateMap.get(bean.uid));
        }
        // The call area is forced visible on each bind; which of the two call buttons shows is
        // decided by the status switch.
        holder.fl_call.setVisibility(View.VISIBLE);
        // Status 0 is online and shows the animated call button; 1 (busy) and 2 (offline) swap in
        // iv_call_me_2, whose click only toasts. Any other value leaves the texts and buttons as
        // the holder last had them.
        switch (bean.status) {
            case 0:
                holder.tv_online.setText(AppContextHolder.getContext().getResources().getString(R.string.str_online));
                holder.iv_online.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot));
                holder.iv_call_me.setVisibility(View.VISIBLE);
                holder.iv_call_me_2.setVisibility(View.GONE);
                break;
            case 1:
                holder.iv_online.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot_busy));
                holder.tv_online.setText(AppContextHolder.getContext().getResources().getString(R.string.str_busy));
                holder.iv_call_me.setVisibility(View.INVISIBLE);
                holder.iv_call_me_2.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.tv_online.setText(AppContextHolder.getContext().getResources().getString(R.string.str_offline));
                holder.iv_online.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot_offline));
                holder.iv_call_me.setVisibility(View.INVISIBLE);
                holder.iv_call_me_2.setVisibility(View.VISIBLE);
                break;
        }
        // When the anchor has a room entry with a type, the like button is hidden and a live or
        // party ring is drawn around the avatar. The tag "live" or "party" on svga_head_bg lets
        // onViewAttachedToWindow reload the matching animation and lets the head click know a room
        // can be entered.
        if (DataHandler.anchorInRoomMap.containsKey(bean.uid)) {
            try {
                AnchorInRoomStatus roomStatus = DataHandler.anchorInRoomMap.get(bean.getId());
                if (roomStatus != null && !TextUtils.isEmpty(roomStatus.type)) {
                    if (holder.iv_like.getVisibility() == View.VISIBLE) {
                        holder.iv_like.setVisibility(View.INVISIBLE);
                    }
                    if (roomStatus.isLive()) {
                        holder.svga_head_bg.setTag("live");
                        holder.tv_in_room.setVisibility(View.GONE);
                        holder.tv_in_live.setVisibility(View.VISIBLE);
                        holder.iv_in_live.setVisibility(View.VISIBLE);
                        SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "in_live_bg.svga", holder.svga_head_bg);
                    } else {
                        holder.svga_head_bg.setTag("party");
                        holder.tv_in_room.setVisibility(View.VISIBLE);
                        holder.tv_in_live.setVisibility(View.GONE);
                        holder.iv_in_live.setVisibility(View.GONE);
                        SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "in_party_bg.svga", holder.svga_head_bg);
                    }
                    holder.svga_head_bg.setVisibility(View.VISIBLE);
                    holder.iv_enter_room_shadow.setVisibility(View.VISIBLE);
                    holder.view_status_in_room.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Failures while reading the room entry are printed and the holder is left partly
                // updated; the bind continues with the call icon.
                e.printStackTrace();
            }
        } else {
            // No room entry hides every room indicator. iv_like is restored only from INVISIBLE,
            // the state used while a room ring covered it; GONE, set after a follow, is left alone
            // so a followed anchor does not get the button back here.
            holder.svga_head_bg.setVisibility(View.GONE);
            holder.tv_in_live.setVisibility(View.GONE);
            holder.iv_in_live.setVisibility(View.GONE);
            holder.tv_in_room.setVisibility(View.GONE);
            holder.iv_enter_room_shadow.setVisibility(View.GONE);
            holder.view_status_in_room.setVisibility(View.GONE);
            if (holder.iv_like.getVisibility() == View.INVISIBLE) {
                holder.iv_like.setVisibility(View.VISIBLE);
            }
        }


        // The tag records which call asset was chosen so onViewAttachedToWindow and payload binds
        // can reload the same one without asking the call strategy again.
        if (bean.getFreeCardByCallStrategy("Discover")) {
            //是否有免费Free Call卡券
            holder.iv_call_me.setTag("freeCall");
            SVGUtils.loadAssetsImage(activity, "iv_discover_free_call.svga", holder.iv_call_me);
        } else {
            holder.iv_call_me.setTag("NotFreeCall");
            SVGUtils.loadAssetsImage(activity, "iv_discover_call.svga", holder.iv_call_me);
        }

        // Listeners are replaced on each bind because they capture the bean for this position; a
        // recycled holder would otherwise act on its previous anchor.
        initClick(holder, bean);
    }

    /**
     * Bounds-checked lookup: an index below 0 or at or past the size returns null instead of
     * throwing.
     */
    public QueryDiscoverListBean getItemByIndex(int index) {
        if (index >= 0 && index < mList.size())
            return mList.get(index);
        return null;
    }

    @Override
    public int getItemCount() {
        // Item count follows the shared list directly.
        return mList.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated without attaching; RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videolist, parent, false);

        return new MyViewHolder(view);
    }

    /**
     * Restarts the animations that onViewRecycled stopped. svga_head_bg is reloaded only while
     * visible, choosing the live asset for tag "live" and the party asset for any other tag,
     * including none.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull MyViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.svga_head_bg.getVisibility() == View.VISIBLE) {
            if (holder.svga_head_bg.getTag() != null && holder.svga_head_bg.getTag().equals("live")) {
                SVGUtils.loadAssetsImage(activity, "in_live_bg.svga", holder.svga_head_bg);
            } else {
                SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "in_party_bg.svga", holder.svga_head_bg);
            }
        }

        // The party-status animation is reloaded whenever its view is visible, independent of the
        // room ring.
        if (holder.svg_click_room.getVisibility() == View.VISIBLE) {
            SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "view_status_party.svga", holder.svg_click_room);
        }

        // The tag is read as a String; the binds in this file store "freeCall" or "NotFreeCall"
        // there, and the constructor leaves it unset, in which case nothing is reloaded.
        if (holder.iv_call_me.getVisibility() == View.VISIBLE && !TextUtils.isEmpty((String) holder.iv_call_me.getTag())) {
            if (holder.iv_call_me.getTag().equals("freeCall")) {//免费Call需要设置免费Call图片
                SVGUtils.loadAssetsImage(activity, "iv_discover_free_call.svga", holder.iv_call_me);
            } else {
                SVGUtils.loadAssetsImage(activity, "iv_discover_call.svga", holder.iv_call_me);
            }
        }
    }

    /**
     * Stopping the call animation always, and the head ring only while visible, keeps detached
     * holders from animating in the recycled pool.
     */
    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        super.onViewRecycled(holder);
        holder.iv_call_me.stopAnimation();
        if (holder.svga_head_bg.getVisibility() == View.VISIBLE) {
            holder.svga_head_bg.stopAnimation();
        }
    }


    /**
     * Clears the shared handler, which ends the progress loop, the end-of-video watcher and any
     * pending startPlay retry; the host calls this when the page is torn down.
     */
    public void onDestory() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Rebuilds the progress strip from bean.secrets. With secrets still null it shows the spinner
     * and hides the strip, which is the waiting state set for position 0 in onBindViewHolder.
     */
    public void refreshLoadingView(MyViewHolder holder, QueryDiscoverListBean bean) {
        if (bean.secrets == null) {
            holder.simpleView_video_stop.setVisibility(View.VISIBLE);
            holder.ll_parent.setVisibility(View.INVISIBLE);
        } else {
            holder.simpleView_video_stop.setVisibility(View.INVISIBLE);
            holder.ll_parent.setVisibility(View.VISIBLE);
            // Children and viewList are cleared together and refilled in the same order, so
            // viewList.get(i) is the view of segment i that startListener and setBeforeDone
            // address by playerPosition.
            holder.ll_parent.removeAllViews();
            holder.viewList.clear();
            // Segment width is the screen width minus 32 dp of side padding and one 4 dp gap
            // between each pair of segments, shared equally. At density 3 on a 1080 px screen with
            // 3 secrets: (1080 - 96 - 12 * 2) / 3 = 320 px. Callers in this file pass a list with
            // at least one entry, so the division has a non-zero divisor.
            holder.viewWidth = (ScreenUtil.getScreenWidth(AppContextHolder.getContext()) - ScreenUtil.dp2px(AppContextHolder.getContext(), 32) - ScreenUtil.dp2px(AppContextHolder.getContext(), 4) * (bean.secrets.size() - 1)) / bean.secrets.size();
            for (int i = 0; i < bean.secrets.size(); i++) {
                View view = View.inflate(AppContextHolder.getContext(), R.layout.layout_video_progress, null);
                // Only segments after the first get a 4 dp left margin, matching the gap count
                // used in the width formula.
                if (i == 0) {
                    view.setLayoutParams(new LinearLayout.LayoutParams(holder.viewWidth, ScreenUtil.dp2px(AppContextHolder.getContext(), 2)));
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(holder.viewWidth, ScreenUtil.dp2px(AppContextHolder.getContext(), 2));
                    layoutParams.leftMargin = ScreenUtil.dp2px(AppContextHolder.getContext(), 4);
                    view.setLayoutParams(layoutParams);
                }
                holder.ll_parent.addView(view);
                holder.viewList.add(view);
            }

            // Without the item's own video no progress is tracked: the head image is shown and the
            // strip hidden. Otherwise the pollers are restarted for this holder.
            if (TextUtils.isEmpty(bean.videoUrl)) {
                ImageUtils.loadImgWithDefaultImage(holder.thumbImageView, bean.headImg, R.drawable.item_discover_default_bg);
                holder.ll_parent.setVisibility(View.INVISIBLE);
            } else {
                holder.ll_parent.setVisibility(View.VISIBLE);
                holder.startListener(bean);
            }
        }
    }

    /**
     * Partial bind. An empty payload list falls back to the full bind. Otherwise only
     * payloads.get(0) is read, as a String: either EventBusBaseData.ANCHOR_INROOM_STATUS_CHANGE,
     * which refreshes room and call views, or a status string such as "1", which is parsed and
     * applied. Any exception in this path is discarded, so a non-numeric payload leaves the holder
     * unchanged.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position, List<Object> payloads) {
        try {
            if (payloads.isEmpty()) {//Payloads 为空的时候刷新全部数据
                onBindViewHolder(holder, position);
            } else {
                // The bean is read again from the list so a status stored by an earlier payload is
                // what the switch below sees.
                QueryDiscoverListBean bean = mList.get(position);
                holder.fl_call.setVisibility(View.VISIBLE);

                //刷新直播状态
                if (((String) payloads.get(0)).equals(EventBusBaseData.ANCHOR_INROOM_STATUS_CHANGE)) {
                    //是否有免费Free Call卡券
                    if (holder.iv_call_me.getTag().equals("freeCall") && bean.getFreeCardByCallStrategy("Discover")) {//免费Call需要设置免费Call图片
                        // The free-call asset is kept only if the holder was already tagged
                        // freeCall and the card still applies. A holder tagged NotFreeCall stays
                        // on the paid asset here, and the tag itself is not rewritten.
                        SVGUtils.loadAssetsImage(activity, "iv_discover_free_call.svga", holder.iv_call_me);
                    } else {
                        SVGUtils.loadAssetsImage(activity, "iv_discover_call.svga", holder.iv_call_me);
                    }
                }

                if (((String) payloads.get(0)).equals(EventBusBaseData.ANCHOR_INROOM_STATUS_CHANGE)) {//更新直播状态
                    // Mirrors the room handling of the full bind, and additionally reloads the
                    // party-status animation into svg_click_room when a room entry is found.
                    if (holder.svga_head_bg != null) {
                        if (DataHandler.anchorInRoomMap.containsKey(bean.uid)) {
                            try {
                                AnchorInRoomStatus roomStatus = DataHandler.anchorInRoomMap.get(bean.getId());
                                if (roomStatus != null && !TextUtils.isEmpty(roomStatus.type)) {
                                    if (holder.iv_like.getVisibility() == View.VISIBLE) {
                                        holder.iv_like.setVisibility(View.INVISIBLE);
                                    }
                                    if (roomStatus.isLive()) {
                                        holder.svga_head_bg.setTag("live");
                                        SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "in_live_bg.svga", holder.svga_head_bg);
                                        holder.tv_in_room.setVisibility(View.GONE);
                                        holder.tv_in_live.setVisibility(View.VISIBLE);
                                        holder.iv_in_live.setVisibility(View.VISIBLE);
                                    } else {
                                        holder.svga_head_bg.setTag("party");
                                        SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "in_party_bg.svga", holder.svga_head_bg);
                                        holder.tv_in_room.setVisibility(View.VISIBLE);
                                        holder.tv_in_live.setVisibility(View.GONE);
                                        holder.iv_in_live.setVisibility(View.GONE);
                                    }
                                    holder.svga_head_bg.setVisibility(View.VISIBLE);
                                    holder.iv_enter_room_shadow.setVisibility(View.VISIBLE);
                                    holder.view_status_in_room.setVisibility(View.VISIBLE);
                                    SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "view_status_party.svga", holder.svg_click_room);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            holder.fl_call.setVisibility(View.VISIBLE);
                            holder.tv_in_live.setVisibility(View.GONE);
                            holder.iv_in_live.setVisibility(View.GONE);
                            holder.svga_head_bg.setVisibility(View.GONE);
                            holder.tv_in_room.setVisibility(View.GONE);
                            holder.iv_enter_room_shadow.setVisibility(View.GONE);
                            holder.view_status_in_room.setVisibility(View.GONE);
                            if (holder.iv_like.getVisibility() == View.INVISIBLE) {
                                holder.iv_like.setVisibility(View.VISIBLE);
                            }
                        }

                        // Reapplies the stored status after the room refresh. For status 0 the
                        // call button and its asset are only reloaded when the button was not
                        // already visible, so a visible call animation is not restarted.
                        switch (bean.status) {
                            case 0:
                                holder.tv_online.setText(AppContextHolder.getContext().getResources().getString(R.string.str_online));
                                holder.iv_online.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot));
                                if (holder.iv_call_me.getVisibility() != View.VISIBLE) {
                                    holder.tv_online.setText(AppContextHolder.getContext().getResources().getString(R.string.str_online));
                                    holder.iv_online.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot));
                                    holder.iv_call_me.setVisibility(View.VISIBLE);
                                    holder.iv_call_me_2.setVisibility(View.GONE);
                                    if (holder.iv_call_me.getTag().equals("freeCall") && bean.getFreeCardByCallStrategy("Discover")) {
                                        SVGUtils.loadAssetsImage(activity, "iv_discover_free_call.svga", holder.iv_call_me);
                                    } else {
                                        SVGUtils.loadAssetsImage(activity, "iv_discover_call.svga", holder.iv_call_me);
                                    }
                                }
                                break;
                            case 1:
                                holder.iv_online.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot_busy));
                                holder.tv_online.setText(AppContextHolder.getContext().getResources().getString(R.string.str_busy));
                                holder.iv_call_me.setVisibility(View.INVISIBLE);
                                holder.iv_call_me_2.setVisibility(View.VISIBLE);

                                break;
                            case 2:
                                holder.tv_online.setText(AppContextHolder.getContext().getResources().getString(R.string.str_offline));
                                holder.iv_online.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot_offline));
                                holder.iv_call_me.setVisibility(View.INVISIBLE);
                                holder.iv_call_me_2.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                } else {
                    // The payload status overwrites bean.status, and the same bean is written back
                    // into its slot, so a later full bind shows this status unless anchorStateMap
                    // holds another value.
                    bean.status = Integer.parseInt((String) payloads.get(0));
                    mList.set(position, bean);

                    switch (bean.status) {
                        case 0:
                            holder.tv_online.setText(AppContextHolder.getContext().getResources().getString(R.string.str_online));
                            holder.iv_online.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot));
                            if (holder.iv_call_me.getVisibility() != View.VISIBLE) {
                                holder.tv_online.setText(AppContextHolder.getContext().getResources().getString(R.string.str_online));
                                holder.iv_online.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot));
                                holder.iv_call_me.setVisibility(View.VISIBLE);
                                holder.iv_call_me_2.setVisibility(View.GONE);
                                if (holder.iv_call_me.getTag().equals("freeCall") && bean.getFreeCardByCallStrategy("Discover")) {
                                    SVGUtils.loadAssetsImage(activity, "iv_discover_free_call.svga", holder.iv_call_me);
                                } else {
                                    SVGUtils.loadAssetsImage(activity, "iv_discover_call.svga", holder.iv_call_me);
                                }
                            }
                            break;
                        case 1:
                            holder.iv_online.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot_busy));
                            holder.tv_online.setText(AppContextHolder.getContext().getResources().getString(R.string.str_busy));
                            holder.iv_call_me.setVisibility(View.INVISIBLE);
                            holder.iv_call_me_2.setVisibility(View.VISIBLE);

                            break;
                        case 2:
                            holder.tv_online.setText(AppContextHolder.getContext().getResources().getString(R.string.str_offline));
                            holder.iv_online.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot_offline));
                            holder.iv_call_me.setVisibility(View.INVISIBLE);
                            holder.iv_call_me_2.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }


    }

    /**
     * Wires every tappable view of the holder to the bean captured at bind time.
     */
    private void initClick(@NonNull MyViewHolder holder, QueryDiscoverListBean item) {
        holder.iv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report goes to the PelvobexService screen with both identifiers of the anchor.
                ServiceLocator.getService(PelvobexService.class).goReportActivity(item.uid, item.userId);

            }
        });
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the tap is ignored silently, for both the room and profile
                // branches.
                if (!NetworkUtils.isConnected(AppContextHolder.getContext())) {
                    return;
                }
                // A visible head ring is taken as proof the anchor is in a room, so the tap enters
                // that room instead of opening the profile. The room entry is looked up again at
                // click time, so a room that has since closed does nothing.
                if (holder.svga_head_bg.getVisibility() == View.VISIBLE) {
                    try {
                        AnchorInRoomStatus roomStatus = DataHandler.anchorInRoomMap.get(item.getId());
                        if (roomStatus != null && !TextUtils.isEmpty(roomStatus.type)) {
                            // The room is entered with the constant 1 as third argument, and a
                            // password is requested only when needPassword equals "1"; any
                            // exception here, for example a null needPassword, is printed and the
                            // tap does nothing.
                            ServiceLocator.getService(RoomService.class).enterRoom(activity, roomStatus.roomId, 1, roomStatus.needPassword.equals("1"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {//进主播主页
                    // The profile path first records a Pelvobex_home_anchor_click event with the
                    // anchor id and name, then opens PersonalActivity read-only with "Discover" as
                    // its origin.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("anchorid", item.userId);
                    map.put("anchorname", item.nickName);
                    PelvobexUserBehaviorManager.getInstance().onKVEvent(activity, "Pelvobex_home_anchor_click", map);

                    Intent intent = new Intent(activity, PersonalActivity.class);
                    intent.putExtra("userId", item.userId);
                    intent.putExtra("canEdit", false);
                    intent.putExtra("targetAppId", item.appId);
                    intent.putExtra("from", "Discover");
                    activity.startActivity(intent);
                }
            }
        });

        holder.iv_tag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is built fresh on each tap and gets no data from the bean.
                AnchorTagDialog anchorTagDialog = new AnchorTagDialog(activity);
                anchorTagDialog.show();
            }
        });

        holder.iv_call_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped by ClickGuard before anything is reported.
                if (ClickGuard.isFastClick()) return;

                // Reports the constant event 1002 on each accepted tap, before any later check can
                // return.
                TrackingHelper.report(1002);

                // DataHandler.goLiveActivityFrom is a shared static; it is written before the
                // top-activity check, so it is changed even when that check ends the tap.
                if (item.isSecret) {
                    DataHandler.goLiveActivityFrom = "fromDiscoverSecretVideo";
                } else {
                    DataHandler.goLiveActivityFrom = "fromDiscoverTab";
                }

                // When AppManager reports the top activity is not in a usable state, the call is
                // abandoned after the origin has been recorded.
                if (AppManager.getAppManager().topActivityIsNotOk()) return;

                // With a free card the card is marked as used for "Discover", the event name is
                // built from the current status (for example status 0 gives
                // ClickGoLiveLocalOnlineState0), and the call opens immediately. Without a card
                // CallStrategy compares levels first and the call opens only in its sendSucceeded
                // callback.
                if (item.getFreeCardByCallStrategy("Discover")) {//是否有Call卡券
                    //浏览首页上主播时，有卡券
                    ServiceLocator.getService(PelvobexService.class).setUserFreeCard("Discover");
                    PelvobexUserBehaviorManager.getInstance().onKVEvent("ClickGoLiveLocalOnlineState" + item.status, null);
                    ServiceLocator.getService(IArgoraService.class).goLiveActivity(activity, item.uid, "FromMySelfCall");
                } else {
                    //判读等级是否可拨打
                    CallStrategy.Companion.callBeforeLevelCompare(item.userId, item.appId, activity, item.price, item.headImg, item.nickName, new SendSucceededCallback() {

                        @Override
                        public void sendSucceeded() {
                            ServiceLocator.getService(IArgoraService.class).goLiveActivity(activity, item.uid, "FromMySelfCall");
                        }
                    });
                }

            }
        });


        // The busy/offline button re-checks anchorStateMap on tap. If the anchor is now "0", the
        // status is updated and the real call button is swapped in without placing a call; the
        // user taps again to call.
        holder.iv_call_me_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (DataHandler.anchorStateMap.get(item.uid) != null && DataHandler.anchorStateMap.get(item.uid).equals("0")) {

                    item.status = Integer.parseInt(DataHandler.anchorStateMap.get(item.uid));
                    holder.iv_call_me.setVisibility(View.VISIBLE);
                    holder.iv_call_me_2.setVisibility(View.GONE);
                } else {
                    // Otherwise a toast explains why no call is possible: status 1 for busy, 2 for
                    // offline. Other values show nothing.
                    switch (item.status) {
                        case 1://主播当前忙
                            ToastUtils.show(R.string.str_the_girl_is_busy);
                            break;
                        case 2: //主播该时段没有空闲
                            ToastUtils.show(R.string.str_the_girl_is_offline);
                            break;
                    }
                }
            }
        });

        holder.iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arrows do nothing until the album request in startPlay has filled item.secrets.
                if (item.secrets == null) return;
                clickLeft(holder, item);
            }
        });

        holder.iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.secrets == null) return;
                clickRight(holder, item);
            }
        });

        // Same room entry as the head tap, but without the network check or the ring visibility
        // test.
        holder.view_status_in_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AnchorInRoomStatus roomStatus = DataHandler.anchorInRoomMap.get(item.getId());
                    if (roomStatus != null && !TextUtils.isEmpty(roomStatus.type)) {
                        ServiceLocator.getService(RoomService.class).enterRoom(activity, roomStatus.roomId, 1, roomStatus.needPassword.equals("1"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Opens the profile like the head tap, but records no click event and does not check for a
        // room.
        holder.cl_anchor_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PersonalActivity.class);
                intent.putExtra("userId", item.userId);
                intent.putExtra("canEdit", false);
                intent.putExtra("targetAppId", item.appId);
                intent.putExtra("from", "Discover");
                activity.startActivity(intent);
            }
        });


        holder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //播放动画
                holder.iv_like.setVisibility(View.GONE);
                // The like button is hidden before the request so it cannot be tapped twice; on
                // success it stays hidden and only a toast is shown.
                holder.iv_like_anim.setVisibility(View.VISIBLE);
                SVGUtils.loadAssetsImage(activity, "follow_click.svga", holder.iv_like_anim);
                holder.iv_like_anim.startAnimation();
                // The follow request pairs the signed-in user with the anchor's app and user ids.
                QueryLikeRelationAo ao = new QueryLikeRelationAo();
                ao.userId = PelvobexUserModel.getUserId();
                ao.anchorAppId = item.appId;
                ao.anchorUserId = item.userId;
                HomeModel.followAnchor(ao, new RetrofitCallback<Object>() {
                    // Each failure path restores the button: INVISIBLE while a room ring is shown,
                    // matching the room rule of the binds, and VISIBLE otherwise. Only onError and
                    // onNoNetWork show a toast.
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        Toast.makeText(AppContextHolder.getContext(), msg, Toast.LENGTH_SHORT).show();
                        if (holder.svga_head_bg.getVisibility() == View.VISIBLE) {
                            holder.iv_like.setVisibility(View.INVISIBLE);
                        } else {
                            holder.iv_like.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onException(Throwable e) {
                        super.onException(e);
                        if (holder.svga_head_bg.getVisibility() == View.VISIBLE) {
                            holder.iv_like.setVisibility(View.INVISIBLE);
                        } else {
                            holder.iv_like.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onNoNetWork() {
                        super.onNoNetWork();
                        Toast.makeText(AppContextHolder.getContext(), R.string.str_network_error, Toast.LENGTH_SHORT).show();
                        if (holder.svga_head_bg.getVisibility() == View.VISIBLE) {
                            holder.iv_like.setVisibility(View.INVISIBLE);
                        } else {
                            holder.iv_like.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        Toast.makeText(AppContextHolder.getContext(), R.string.live_onetoone_Like_success, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        });
    }

    /**
     * Steps one entry back in item.secrets. From playerPosition 2 it loads cover 1 and plays video
     * 1 without a next URL; at 0 nothing happens.
     */
    private void clickLeft(MyViewHolder holder, QueryDiscoverListBean item) {
        int layoutPos = holder.playerPosition;
        if (layoutPos <= 0) return;
        holder.playerPosition--;
        // Guards the index after decrementing, before secrets.get is called.
        if (holder.playerPosition >= item.secrets.size()) return;
        ImageUtils.loadImgWithDefaultImage(holder.thumbImageView, item.secrets.get(holder.playerPosition).url, R.drawable.item_discover_default_bg);
        mVideoPlayListener.startPlay(holder, item.secrets.get(holder.playerPosition).videoAddress, null);
        Logger.e("startPlay: ", "  start  From:   clickLeft ");
        // With no videoUrl on the item the head image replaces the cover just loaded and the
        // pollers are not restarted; otherwise startListener resets the strip around the new
        // index.
        if (TextUtils.isEmpty(item.videoUrl)) {//空字符串
            ImageUtils.loadImgWithDefaultImage(holder.thumbImageView, item.headImg, R.drawable.item_discover_default_bg);
        } else {
            holder.startListener(item);
        }
    }

    /**
     * Steps one entry forward. With 3 secrets, 0 to 1 passes video 2 as the next URL, 1 to 2
     * passes null, and at 2 the tap is ignored.
     */
    private void clickRight(MyViewHolder holder, QueryDiscoverListBean item) {
        int layoutPos = holder.playerPosition;
        if (layoutPos >= item.secrets.size() - 1) return;
        holder.playerPosition++;
        if (holder.playerPosition < 0) return;
        ImageUtils.loadImgWithDefaultImage(holder.thumbImageView, item.secrets.get(holder.playerPosition).url, R.drawable.item_discover_default_bg);
        if (holder.playerPosition + 1 < item.secrets.size()) {
            mVideoPlayListener.startPlay(holder, item.secrets.get(holder.playerPosition).videoAddress, item.secrets.get(holder.playerPosition + 1).videoAddress);
        } else {
            mVideoPlayListener.startPlay(holder, item.secrets.get(holder.playerPosition).videoAddress, null);
        }
        Logger.e("startPlay: ", "  start  From:   clickRight ");

        if (TextUtils.isEmpty(item.videoUrl)) {//空字符串
            ImageUtils.loadImgWithDefaultImage(holder.thumbImageView, item.headImg, R.drawable.item_discover_default_bg);
        } else {
            holder.startListener(item);
        }
    }

    /**
     * Simulates a tap on the first entry's avatar, so it opens the room or the profile depending
     * on that holder's ring, and needs a bound position 0 to do anything.
     */
    public void guideClick() {
        if (mHolder != null) {
            if (mHolder.iv_head != null) {
                mHolder.iv_head.performClick();
            }
        }
    }

    /**
     * Starts playback of the first entry once its holder exists. Video 0 is played with video 1 as
     * the next URL when the list has two or more items. If mHolder is null or the list is empty it
     * retries every 200 ms with no limit, until the holder is bound or onDestory or a hidden page
     * clears the handler.
     */
    public void startPlay() {
        try {
            if (mHolder != null && mList.size() != 0) {
                QueryDiscoverListBean item = mList.get(0);
                if (mList.size() > 1) {
                    mVideoPlayListener.startPlay(mHolder, item.videoUrl, mList.get(1).videoUrl);
                } else {
                    mVideoPlayListener.startPlay(mHolder, item.videoUrl, null);
                }
                Logger.e("startPlay: ", "  start  From:   startPlay ");
                isStartPlay = true;
                // The follow check and the album request are issued inside a runnable given to
                // ThreadUtils.runOnUiThread, which is meant to run on the main thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        QueryLikeRelationAo ao = new QueryLikeRelationAo();
                        ao.userId = PelvobexUserModel.getUserId();
                        ao.anchorAppId = item.appId;
                        ao.anchorUserId = item.userId;
                        // A followed anchor gets GONE, which the binds never revert since they
                        // only restore iv_like from INVISIBLE. An unfollowed one follows the room
                        // rule: INVISIBLE behind a ring, VISIBLE otherwise. A null response leaves
                        // the button as it is.
                        HomeModel.checkFollowRelation(ao, new RetrofitCallback<QueryLikeRelationBean>() {
                            @Override
                            public void onSuccess(QueryLikeRelationBean object) {
                                if (object != null) {
                                    if (object.followRelation) {
                                        mHolder.iv_like.setVisibility(View.GONE);
                                    } else {
                                        if (mHolder.svga_head_bg.getVisibility() == View.VISIBLE) {
                                            mHolder.iv_like.setVisibility(View.INVISIBLE);
                                        } else {
                                            mHolder.iv_like.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        });
                        // Requests the first page of up to 10 private album entries of the anchor,
                        // with allAction 0.
                        PelvobexEditAo editAo = new PelvobexEditAo();
                        editAo.userId = item.userId;
                        editAo.appId = item.appId;
                        editAo.page = 1;
                        editAo.pageSize = 10;
                        editAo.allAction = 0;
                        UserProxy.albumPrivateList(editAo, new RetrofitCallback<List<PelvobexSecretPicBean>>() {
                            @Override
                            public void onSuccess(List<PelvobexSecretPicBean> object) {
                                // An empty or missing album becomes a one-entry sequence built
                                // from the item's own cover and video, so the strip shows a single
                                // segment for the video already playing.
                                if (object == null || object.size() <= 0) {
                                    List<PelvobexSecretPicBean> list = new ArrayList<>();
                                    PelvobexSecretPicBean bean = new PelvobexSecretPicBean();
                                    bean.url = item.videoCoverUrl;
                                    bean.videoAddress = item.videoUrl;
                                    list.add(bean);
                                    item.secrets = list;
                                    refreshLoadingView(mHolder, item);
                                } else {
                                    // The entry whose videoAddress equals the item's video is
                                    // moved to the front so index 0 of secrets matches what
                                    // startPlay is already playing. The loop breaks right after
                                    // changing the list, so its iterator is not advanced again.
                                    for (PelvobexSecretPicBean bean : object) {
                                        if (bean.videoAddress.equals(item.videoUrl)) {
                                            object.remove(bean);
                                            object.add(0, bean);
                                            break;
                                        }
                                    }
                                    // The response list itself becomes item.secrets, and the strip
                                    // is rebuilt on whatever holder mHolder points to when the
                                    // response arrives.
                                    item.secrets = object;
                                    refreshLoadingView(mHolder, item);
                                }
                            }
                        });
                    }
                });
            } else {
                // Retry path when the first holder is not bound yet or the list is empty.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPlay();
                    }
                }, 200);
            }
        } catch (Exception e) {

        }
    }


    /**
     * 暂停和继续视频
     *
     * @param isVisibleToUser
     */
    public void setUserVisibleHint(boolean isVisibleToUser, MyViewHolder holder) {
        // Called by the host when the page is shown or hidden. Showing resumes the shared player,
        // refreshes the given holder's status, room and call views from the shared maps, and
        // restarts its pollers; hiding pauses the player and clears every handler callback.
        Logger.e("AnchorDiscoverFragment", "     isVisibleToUser = " + isVisibleToUser + "     mHolder = " + (holder == null ? "null" : "holder"));
        if (isVisibleToUser) {
            if (mVideoView != null) {
                mVideoView.resume();
            }

            if (holder != null) {
                // The holder's position indexes into mList; a position at or beyond the list size
                // ends the refresh after the player has already been resumed.
                int index = holder.getPosition();
                if (index >= mList.size()) {
                    return;
                }
                QueryDiscoverListBean item = mList.get(index);

                //处理头像上的信息，以及头像动画

                if (DataHandler.anchorStateMap.get(item.uid) != null) {
                    // As in the full bind, a state from anchorStateMap replaces the bean's status
                    // and must be a decimal string.
                    item.status = Integer.parseInt(DataHandler.anchorStateMap.get(item.uid));
                }
                // Unlike the binds, the room entry is read by uid here, the same key checked with
                // containsKey; the room indicators are otherwise handled as in the full bind.
                if (DataHandler.anchorInRoomMap.containsKey(item.uid)) {
                    try {
                        AnchorInRoomStatus roomStatus = DataHandler.anchorInRoomMap.get(item.uid);
                        if (roomStatus != null && !TextUtils.isEmpty(roomStatus.type)) {
                            if (holder.iv_like.getVisibility() == View.VISIBLE) {
                                holder.iv_like.setVisibility(View.INVISIBLE);
                            }
                            holder.svga_head_bg.setVisibility(View.VISIBLE);
                            holder.view_status_in_room.setVisibility(View.VISIBLE);
                            if (roomStatus.isLive()) {
                                holder.tv_in_live.setVisibility(View.VISIBLE);
                                holder.iv_in_live.setVisibility(View.VISIBLE);
                                holder.tv_in_room.setVisibility(View.GONE);
                                SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "in_live_bg.svga", holder.svga_head_bg);
                            } else {
                                holder.tv_in_live.setVisibility(View.GONE);
                                holder.iv_in_live.setVisibility(View.GONE);
                                holder.tv_in_room.setVisibility(View.VISIBLE);
                                SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "in_party_bg.svga", holder.svga_head_bg);
                            }
                            SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "view_status_party.svga", holder.svg_click_room);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // The no-room branch here hides only the ring and the in-room text; the live
                    // texts, shadow and room click area keep their previous visibility.
                    holder.svga_head_bg.setVisibility(View.GONE);
                    holder.tv_in_room.setVisibility(View.GONE);
                    if (holder.iv_like.getVisibility() == View.INVISIBLE) {
                        holder.iv_like.setVisibility(View.VISIBLE);
                    }
                }

                String statusLog = "      555555  status = " + item.status;
                //处理Call按钮的状态
                switch (item.status) {
                    case 0:
                        holder.tv_online.setText(AppContextHolder.getContext().getResources().getString(R.string.str_online));
                        holder.iv_online.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot));
                        holder.iv_call_me.setVisibility(View.VISIBLE);
                        holder.iv_call_me_2.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.iv_online.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot_busy));
                        holder.tv_online.setText(AppContextHolder.getContext().getResources().getString(R.string.str_busy));
                        holder.iv_call_me.setVisibility(View.INVISIBLE);
                        holder.iv_call_me_2.setVisibility(View.VISIBLE);
                        // Only this refresh assigns iv_call_me_2 the iv_call_me_offline background
                        // for busy anchors; the binds leave its background unchanged.
                        holder.iv_call_me_2.setBackgroundResource(R.drawable.iv_call_me_offline);
                        break;
                    case 2:
                        holder.tv_online.setText(AppContextHolder.getContext().getResources().getString(R.string.str_offline));
                        holder.iv_online.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_dateu_online_dot_offline));
                        holder.iv_call_me.setVisibility(View.INVISIBLE);
                        holder.iv_call_me_2.setVisibility(View.VISIBLE);
                        break;
                }

                // The call asset is reloaded only when the call button ends up visible, with a
                // null-checked tag; a missing tag gets the paid asset.
                if (holder.iv_call_me.getVisibility() == View.VISIBLE) {
                    if (holder.iv_call_me.getTag() != null && holder.iv_call_me.getTag().equals("freeCall") && item.getFreeCardByCallStrategy("Discover")) {//免费Call需要设置免费Call图片
                        SVGUtils.loadAssetsImage(activity, "iv_discover_free_call.svga", holder.iv_call_me);
                    } else {
                        SVGUtils.loadAssetsImage(activity, "iv_discover_call.svga", holder.iv_call_me);
                    }
                }


                // Restarts the progress loop and end-of-video watcher on this holder with its
                // current playerPosition.
                if (mList.size() > index) {
                    holder.startListener(mList.get(index));
                }
            }

        } else {
            // Hiding pauses the shared player and clears the shared handler, stopping progress
            // updates and auto-advance until the page is shown again.
            if (mVideoView != null) {
                mVideoView.pause();
            }
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Caches the item views and keeps per-holder playback state: playerPosition indexes
     * item.secrets and viewList, viewWidth is the pixel width of one segment from
     * refreshLoadingView, and viewList holds the segment views in display order.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public FrameLayout parent;
        public View iv_report;
        public TextView tv_online;
        public ImageView iv_online;
        public TextView tv_price;
        private LinearLayout view_status_in_room;
        public TextView tv_in_room;
        public TextView tv_in_live;
        public ImageView iv_in_live;
        public RadiusImageView iv_head;
        public RadiusImageView iv_head_anim;
        public SVGAImageView iv_like_anim;
        public TextView tv_age;
        public SVGAImageView iv_call_me;
        public ImageView iv_call_me_2;
        public TikTokView mp_video;
        public ImageView thumbImageView;
        public ConstraintLayout cl_anchor_info;
        public LinearLayout ll_parent;
        public SimpleDraweeView simpleView_video_stop;
        public View iv_left;
        public View iv_right;
        public int viewWidth;
        /**
         * Starts at 0 for a new holder and is not reset on rebind, so a recycled holder carries
         * its previous index until clicks or the watcher change it.
         */
        public int playerPosition = 0;
        public List<View> viewList = new ArrayList<>();
        public ImageView iv_description;
        public TextView tv_description;
        public View view_between_city;
        public TextView tv_country;
        public ImageView iv_country;
        public TextView tv_city;
        public ImageView iv_tag;
        public ImageView iv_like;
        public int mPostion;
        public FrameLayout fl_call;
        public SVGAImageView svga_head_bg;
        public SVGAImageView svg_click_room;
        public ImageView iv_enter_room_shadow;
        public ImageView iv_real_video;

        /**
         * Looks up every child view once, then sizes the status bar spacer and preloads the paid
         * call asset so the button has content before the first bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            parent = itemView.findViewById(R.id.parent);
            iv_report = itemView.findViewById(R.id.iv_report);
            tv_online = itemView.findViewById(R.id.tv_online);
            iv_online = itemView.findViewById(R.id.iv_online);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_in_room = itemView.findViewById(R.id.tv_in_room);
            tv_in_live = itemView.findViewById(R.id.tv_in_live);
            iv_in_live = itemView.findViewById(R.id.iv_in_live);
            iv_enter_room_shadow = itemView.findViewById(R.id.iv_enter_room_shadow);
            iv_head = itemView.findViewById(R.id.iv_head);
            iv_head_anim = itemView.findViewById(R.id.iv_head_anim);
            svga_head_bg = itemView.findViewById(R.id.svga_head_bg);
            svg_click_room = itemView.findViewById(R.id.svg_click_room);
            tv_age = itemView.findViewById(R.id.tv_age);
            iv_call_me = itemView.findViewById(R.id.iv_call_me);
            iv_call_me_2 = itemView.findViewById(R.id.iv_call_me_2);
            mp_video = itemView.findViewById(R.id.mp_video);
            // The cover image lives inside the TikTokView, so it is found from mp_video rather
            // than from itemView.
            thumbImageView = mp_video.findViewById(R.id.iv_thumb);
            cl_anchor_info = itemView.findViewById(R.id.cl_anchor_info);
            ll_parent = itemView.findViewById(R.id.ll_parent);
            simpleView_video_stop = itemView.findViewById(R.id.simpleView_video_stop);
            iv_left = itemView.findViewById(R.id.iv_left);
            iv_right = itemView.findViewById(R.id.iv_right);
            iv_description = itemView.findViewById(R.id.iv_description);
            tv_description = itemView.findViewById(R.id.tv_description);
            view_between_city = itemView.findViewById(R.id.view_between_city);
            tv_country = itemView.findViewById(R.id.tv_country);
            iv_country = itemView.findViewById(R.id.iv_country);
            tv_city = itemView.findViewById(R.id.tv_city);
            iv_tag = itemView.findViewById(R.id.iv_tag);
            iv_like = itemView.findViewById(R.id.iv_like);
            iv_like_anim = itemView.findViewById(R.id.iv_like_anim);
            view_status_in_room = itemView.findViewById(R.id.view_status_in_room);
            iv_real_video = itemView.findViewById(R.id.iv_real_video);

            fl_call = itemView.findViewById(R.id.fl_call);
            // The statusBarHeight spacer takes the status bar height reported for the activity;
            // width -1 is MATCH_PARENT. The cast assumes the spacer sits in a ConstraintLayout.
            ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) itemView.findViewById(R.id.statusBarHeight).getLayoutParams();
            int statusBarHeight2 = ScreenUtil.getStatusBarHeight2(activity);
            lp.height = statusBarHeight2;
            lp.width = -1;
            itemView.findViewById(R.id.statusBarHeight).setLayoutParams(lp);
            SVGUtils.loadAssetsImage(activity, "iv_discover_call.svga", iv_call_me);
            // Stores the holder on its item view so code that only has the view can get back to
            // the holder.
            itemView.setTag(this);

            // The follow animation is played once: when it would loop, onRepeat restarts it and
            // hides the view, leaving only the first pass on screen.
            iv_like_anim.setCallback(new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onRepeat() {
                    iv_like_anim.startAnimation();
                    if (iv_like_anim.getVisibility() == View.VISIBLE) {
                        iv_like_anim.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onStep(int frame, double percentage) {

                }
            });

        }

        /**
         * Makes this holder the one being polled. It marks playback as started, clears every
         * callback on the shared handler (including another holder's loops and any startPlay
         * retry), sets the strip around playerPosition, then posts a 100 ms progress loop and a
         * 500 ms end-of-video watcher.
         */
        private void startListener(QueryDiscoverListBean item) {


            isStartPlay = true;
            mHandler.removeCallbacksAndMessages(null);
            // Segments before the current index are filled and those after it emptied; the current
            // segment is left for the progress loop to grow.
            setBeforeDone(ll_parent.getChildCount());

            // 每100ms刷新当前视频的进度条
            mHandler.postDelayed(new Runnable() {
                // Progress loop: while mp_video reports playing it sets the current segment's
                // inner bar width from the shared player's position, and it reposts itself every
                // 100 ms whether or not playing, stopping only when the handler is cleared or the
                // activity is finishing or destroyed.
                @Override
                public void run() {
                    // A finishing or destroyed activity ends the loop here because the repost
                    // below is skipped.
                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    if (mp_video.isPlay()) {
                        int childCount = ll_parent.getChildCount();
                        // The index is checked against the child count of the strip, so a strip
                        // rebuilt with fewer segments is not read past its end.
                        if (childCount > playerPosition && playerPosition >= 0) {
                            View view = viewList.get(playerPosition).findViewById(R.id.constraintLayout_line);
                            if (view instanceof ConstraintLayout) {
                                View childAt = ((ConstraintLayout) view).getChildAt(0);
                                long currentPosition = mVideoView.getCurrentPosition();
                                long duration = mVideoView.getDuration();
                                if (item.isSecret) {
                                    // Secret items report once past 20% of the duration, e.g. 2500
                                    // of 10000 ms gives 0.25; every later tick above the mark
                                    // reports again.
                                    if (currentPosition * 1.0f / duration > 0.2) {
                                        mVideoPlayListener.recordSecret(item);
                                    }
                                }

                                // The bar grows in proportion to progress: a 320 px segment at
                                // 2500 of 10000 ms gets (int)(320 * 2500 / 10000) = 80 px. At
                                // position 0 the result is 0 and the segment is left as it was.
                                int width = (int) (viewWidth * 1.0f * currentPosition / duration);
                                if (width != 0) {
                                    childAt.setLayoutParams(new ConstraintLayout.LayoutParams(width, ScreenUtil.dp2px(AppContextHolder.getContext(), 2)));
                                    childAt.setBackgroundResource(R.drawable.shape_white_px60_radis99);
                                }
                            }
                        }
                    }
                    mHandler.postDelayed(this, 100);
                }
            }, 100);

            // 每500ms检查播放是否结束或出错，是则切换到下一个视频
            mHandler.postDelayed(new Runnable() {
                // End-of-video watcher: every 500 ms it checks mp_video.state, and when the state
                // is 5 or -1 it moves to the next secret, wrapping from the last to the first.
                // With 3 secrets, index 2 goes back to 0.
                @Override
                public void run() {
                    // Without secrets the watcher keeps polling but never advances, so a first
                    // entry whose album request has not returned yet is not skipped.
                    if (item != null && item.secrets != null && item.secrets.size() > 0) {
                        if (mp_video != null && (mp_video.state == 5 || mp_video.state == -1)) {
                            playerPosition++;
                            if (playerPosition >= item.secrets.size()) {
                                playerPosition = 0;
                            }
                            ImageUtils.loadImgWithDefaultImage(thumbImageView, item.secrets.get(playerPosition).url, R.drawable.item_discover_default_bg);
                            // The next URL is passed only when another entry follows; at the last
                            // index null is passed, even though the wrap back to 0 is handled here
                            // on the next end.
                            if (playerPosition + 1 < item.secrets.size()) {
                                mVideoPlayListener.startPlay(MyViewHolder.this, item.secrets.get(playerPosition).videoAddress, item.secrets.get(playerPosition + 1).videoAddress);
                            } else {
                                mVideoPlayListener.startPlay(MyViewHolder.this, item.secrets.get(playerPosition).videoAddress, null);
                            }
                            Logger.e("startPlay: ", "  start  From:   listener ");
                            // Re-registering through startListener clears both current loops and
                            // starts fresh ones for the new index; the return stops this run from
                            // also reposting itself.
                            startListener(item);
                            return;
                        }
                    }
                    mHandler.postDelayed(this, 500);
                }
            }, 500);
        }

        /**
         * Paints the strip for the current index when the index is within the child count. With 4
         * segments and playerPosition 2, segments 0 and 1 are filled white, segment 3 becomes
         * transparent, and segment 2 is left as it is.
         */
        private void setBeforeDone(int childCount) {
            if (childCount > playerPosition) {
                for (int i = 0; i < playerPosition; i++) {
                    View view = viewList.get(i).findViewById(R.id.constraintLayout_line);
                    if (view instanceof ConstraintLayout) {
                        View childAt = ((ConstraintLayout) view).getChildAt(0);
                        // A ratio of 1 gives each finished or pending segment its full viewWidth;
                        // a zero width, before refreshLoadingView has measured, leaves it
                        // untouched.
                        float targetViewWidth = 1;
                        float width = viewWidth * targetViewWidth;
                        if ((int) width != 0) {
                            childAt.setLayoutParams(new ConstraintLayout.LayoutParams((int) width, ScreenUtil.dp2px(AppContextHolder.getContext(), 2)));
                            childAt.setBackgroundResource(R.drawable.shape_white_px60_radis99);
                        }
                    }
                }

                // Segments after the current one keep full width but take a transparent color, so
                // they read as not yet played after a backwards step.
                for (int i = playerPosition + 1; i < childCount; i++) {
                    View view = viewList.get(i).findViewById(R.id.constraintLayout_line);
                    if (view instanceof ConstraintLayout) {
                        View childAt = ((ConstraintLayout) view).getChildAt(0);
                        float targetViewWidth = 1;
                        float width = viewWidth * targetViewWidth;
                        if ((int) width != 0) {
                            childAt.setLayoutParams(new ConstraintLayout.LayoutParams((int) width, ScreenUtil.dp2px(AppContextHolder.getContext(), 2)));
                            childAt.setBackgroundResource(R.color.color_00000000);
                        }
                    }
                }
            }
        }

    }

}
