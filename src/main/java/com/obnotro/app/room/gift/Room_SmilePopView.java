/*
 * Shows a bottom-anchored dialog that pages emoji items in a horizontal two-row grid, four columns
 * per screen. The caller passes the raw item list in the constructor or through refresh.
 * converData reorders that list into mData, which feeds the adapter. Tapping an item logs an
 * analytics event and then builds a chat message from the current user and room. The message is
 * posted locally on EventBus at once, and a JSON copy goes to the server through RoomChatModel.
 * Only a successful send posts a MsgSmileEvent and notifies the OnSmileSendListener. The dialog
 * dismisses itself right after the send starts.
 */
package com.obnotro.app.room.gift;

import androidx.annotation.NonNull;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.ClickGuard;
import app.fileutil.ScreenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGAImageView;
import com.obnotro.app.room.R;
import com.obnotro.app.room.event.MsgSmileEvent;
import com.obnotro.app.room.gift.indicator.BaseRecyclerPageIndicator;
import com.obnotro.app.room.gift.indicator.CircleRecyclerPageIndicator;
import com.obnotro.app.room.gift.snaprecycleview.Room_GravitySnapHelper;
import whh.gift.InvertRowColumnDataTransform;
import com.obnotro.app.room.gift.snaprecycleview.utils.Room_GridPagerUtils;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.chat.CloneObjectUtils;
import com.obnotro.app.room.room.chat.RoomChatModel;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.Ao.RoomChatCommentAo;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class Room_SmilePopView extends Dialog implements View.OnClickListener {
    /**
     * Reordered copy of giftMaps built by converData. It stays null until giftMaps has at least
     * one item.
     */
    private List<Room_GiftMap> mData;
    /**
     * Holds the set from the latest startAnim call so cancelAnim can stop it.
     */
    private AnimatorSet animatorSet;
    private GiftViewApdater giftAdapter;
    private RecyclerView mRecyclerView;
    private OnSmileSendListener onSmileSendListener;
    private Context mContext;
    public List<Room_GiftMap> giftMaps;

    /**
     * Only stores the data here; the views and the adapter are built in onCreate, so the list must
     * be set before the dialog is shown.
     */
    public Room_SmilePopView(@NonNull Context context, List<Room_GiftMap> giftMaps, MemberBean memberBean) {
        super(context, R.style.bottom_dialog);
        this.mContext = context;
        this.giftMaps = giftMaps;
        this.memberBean = memberBean;
    }
    public MemberBean memberBean;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_popview_smile);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0f; // 设置透明度，0.0f为完全透明，1.0f为完全不透明
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
        }
        // Must run after setContentView, because afterInject looks up views in the inflated
        // layout.
        afterInject();
    }

    public void afterInject() {
        mRecyclerView = findViewById(R.id.recyclerView_smile);
        mRecyclerView.setHasFixedSize(true);
        // With span count 2 and HORIZONTAL orientation, the grid has two rows and fills column by
        // column while scrolling sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Each cell gets a quarter of the screen width so four columns fill one page, e.g. a 1080
        // px screen gives 270 px cells.
        int item_width = ScreenUtils.getScreenWidth(mContext) / 4;//一行四个  均分
        // mData has to be built before the adapter below is created, because the adapter receives
        // it directly.
        converData(2, 4);
        giftAdapter = new GiftViewApdater(R.layout.a_popview_smile_item, mData, item_width);
        giftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Entries in the reordered data can be null or lack a goodsDto, so the guard below
                // turns taps on such cells into no-ops.
                Room_GiftMap giftMap = (Room_GiftMap) adapter.getData().get(position);
                if (giftMap != null && giftMap.goodsDto != null) {
                    // The event is logged before sendSmile, because sendSmile dismisses the
                    // dialog.
                    reportSmileClick(giftMap);
                    sendSmile(giftMap);
                }
            }
        });
        mRecyclerView.setAdapter(giftAdapter);
        // The snap helper's column count of 4 matches the quarter-width cells, so a swipe settles
        // on whole pages.
        Room_GravitySnapHelper gravitySnapHelper = new Room_GravitySnapHelper(Gravity.CENTER);
        gravitySnapHelper.setColumn(4);
        gravitySnapHelper.attachToRecyclerView(mRecyclerView);
        gravitySnapHelper.setCanPageScroll(true);
        // The layout view must really be a CircleRecyclerPageIndicator, or this cast throws. Its
        // page column count of 4 has to match the snap helper.
        BaseRecyclerPageIndicator secondIndicator = (CircleRecyclerPageIndicator) findViewById(R.id.second_page_indicator);
        secondIndicator.setRecyclerView(mRecyclerView);
        secondIndicator.setPageColumn(4);
    }

    public class GiftViewApdater extends BaseQuickAdapter<Room_GiftMap, BaseViewHolder> {
        private int itemWidth;

        public GiftViewApdater(int layoutResId, List<Room_GiftMap> data, int itemWidth) {
            super(layoutResId, data);
            this.itemWidth = itemWidth;
        }

        /**
         * Items with no goodsDto keep their size but show no title or image.
         */
        @Override
        public void convert(BaseViewHolder helper, Room_GiftMap item) {
            if (item == null) {
                return;
            }
            // Holders marked not recyclable are not reused by RecyclerView, so each bind works on
            // a fresh cell view.
            helper.setIsRecyclable(false);
            helper.itemView.getLayoutParams().width = itemWidth;
            if (item.goodsDto != null) {
                SVGAImageView svgaImageView = helper.getView(R.id.svgaImageView);
                CamdyImageView camdyImageView = helper.getView(R.id.camdyImageView);
                TextView smile_title = helper.getView(R.id.smile_title);
                smile_title.setText(item.goodsDto.title);
                ImageUtils.loadImg(camdyImageView, item.goodsDto.url);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early when ClickGuard rejects a click that comes too soon after the last one.
        if (!ClickGuard.isClickAllowed()) {
            return;
        }
    }


    /**
     * Can be called before or after onCreate. Before, the adapter is still null and the new list
     * is only stored. If the new list is null or empty, converData leaves mData as it was, and
     * setNewData shows the previous items again.
     */
    public void refresh(List<Room_GiftMap> giftMaps) {
        this.giftMaps = giftMaps;
        converData(2, 4);
        if (giftAdapter != null) {
            giftAdapter.setNewData(mData);
        }
    }

    /**
     * Called with (2, 4), so column = 2 and row = 4, and the transform is built as (4, 2).
     */
    private void converData(int column, int row) {
        if (giftMaps != null && giftMaps.size() > 0) {
            InvertRowColumnDataTransform rowColumnDataTransform = new InvertRowColumnDataTransform(row, column);
            mData = Room_GridPagerUtils.transformAndFillEmptyData(rowColumnDataTransform, giftMaps);
        }
    }

    /**
     * 取消动画
     */
    private void cancelAnim() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * 放大缩小的动画
     */
    private void startAnim(View view) {
        // Each view pulses from scale 1 down to 0.8 and back over 900 ms. A repeat count of -1
        // (ValueAnimator.INFINITE) makes it loop until cancelAnim is called.
        animatorSet = new AnimatorSet();
        ObjectAnimator scalex = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f, 1f);
        ObjectAnimator scaley = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f, 1f);
        scalex.setRepeatCount(-1);
        scaley.setRepeatCount(-1);
        animatorSet.setDuration(900);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scalex).with(scaley);
        animatorSet.start();
    }

    /**
     * 帮助页面
     */

    private static final String URL_HELP = "https://hybrid.app.example/web/h5/purchase-help/index.html";

    /**
     * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap. A drawable with no
     * intrinsic size reports -1, and Bitmap.createBitmap then throws.
     */
    private Bitmap getBitmap(int resId) {
        Drawable vectorDrawable = mContext.getResources().getDrawable(resId);

        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(
                vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }


    private void reportSmileClick(Room_GiftMap giftMap) {
        HashMap<String, String> map = new HashMap<>();
        // String.valueOf turns a null title into the text "null", so the event is still sent.
        map.put("Emoji_name", String.valueOf(giftMap.goodsDto.title));
        PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "waka_mic_emoji", map);
    }


    /**
     * The listener is called only from the success callback of the server send.
     */
    public void setOnSmileSendListener(OnSmileSendListener onSmileSendListener) {
        this.onSmileSendListener = onSmileSendListener;

    }

    private void sendSmile(final Room_GiftMap giftMap) {
        final UserInfoBean userInfoBean = PelvobexUserModel.getUser(getContext()).userInfo;
        // Requires an active room: if RoomManager has no room data, the dereference below throws
        // before anything is sent.
        RoomAo roomAo = RoomManager.getInstance().getRoomData().getRoomAo();
        RoomChatCommentAo chatCommentAo = new RoomChatCommentAo();
        ChatResMessage chatS = new ChatResMessage(1);
        chatS.setMsgType(ChatResMessage.MSY_TYPE_SMILE_MICRO);
        chatS.setNickName(userInfoBean.nickname);
        chatS.setUserName(userInfoBean.nickname);
        chatS.setUserId(userInfoBean.userId);
        chatS.setAvater(userInfoBean.headImg);
        chatS.setAge(userInfoBean.getAge());
        chatS.setGenderFlag(userInfoBean.sex);
        chatS.setUid(userInfoBean.id);
        chatS.setSenderAppId(userInfoBean.appId);
        chatS.setSenderUserId(userInfoBean.userId);
        chatS.setRoomId(roomAo.roomId);
        chatS.setEffect(giftMap.goodsDto.effect);
        chatS.setExtendType(giftMap.goodsDto.extendType);
        chatS.setStarResource(userInfoBean.getStarResource());
        // The random result is drawn here on the client, so the local echo and the copy sent to
        // the server carry the same value. Type 5 gives three digits, each 0 to 8, e.g. "407".
        // Type 6 gives a die value from 1 to 6. Any other type, apart from 10 below, gets no
        // result.
        if (giftMap.goodsDto.extendType == 5) {
            Random random = new Random();
            String s = "";
            for (int i = 0; i < 3; i++) {
                s += random.nextInt(9);
            }
            chatS.setResult(s);
        } else if (giftMap.goodsDto.extendType == 6) {
            Random random = new Random();
            chatS.setResult(String.valueOf(random.nextInt(6) + 1));
        }else  if (giftMap.goodsDto.extendType == 10) {
            Random random = new Random();
            chatS.setResult(String.valueOf(random.nextInt(3) + 1));//结果值1-3三个值
        }
        // Posted before the network call, so the sender sees the message at once whether or not
        // the send later succeeds.
        EventBus.getDefault().post(chatS);

        // A clone is made so that setting asy = 0 does not change the object already delivered to
        // EventBus subscribers.
        ChatResMessage smsg = CloneObjectUtils.cloneObject(chatS);
        smsg.asy = 0;
        String sendMsg = new Gson().toJson(smsg);

        chatCommentAo.msg = sendMsg;
        chatCommentAo.roomId = roomAo.roomId;
        chatCommentAo.userId = userInfoBean.userId;
        // Only onSuccess is overridden, so a failed send produces no MsgSmileEvent and no listener
        // call.
        new RoomChatModel().sendMsg(chatCommentAo, new RetrofitCallback<Map>() {
            @Override
            public void onSuccess(Map map) {
                MsgSmileEvent msgSmileEvent = new MsgSmileEvent();
                msgSmileEvent.setUid(userInfoBean.id);
                msgSmileEvent.setEffect(giftMap.goodsDto.effect);
                msgSmileEvent.setExtendType(giftMap.goodsDto.extendType);
                EventBus.getDefault().post(msgSmileEvent);
                if (onSmileSendListener != null) {
                    onSmileSendListener.onSendSuccess();
                }
            }
        });
        // Runs straight after the request is queued without waiting for it. The success callback
        // may therefore fire after the dialog has closed.
        dismiss();
    }

    /**
     * Lets the host react once the server has accepted the emoji message.
     */
    public interface OnSmileSendListener {
        /**
         * 发送成功
         */
        void onSendSuccess();
    }

}
