/*
 * A bottom dialog in which a user picks a gift and a count and sends it. The three tabs' goods are
 * loaded once through queryTabGoods into tabData, and every state change goes through refresh.
 * refresh rebuilds the shown list from tabData for the current tab, or from every tab's boss gifts
 * in boss mode, then fixes the selection, the lucky-rank link and the target name. sendGift builds
 * a GiftAo from the selected gift and the spinner count and sends it through sendGiftVc. It is
 * addressed to memberBean when one is set, otherwise to the room owner.
 */
package com.obnotro.app.room.gift;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obnotro.app.room.R;
import com.obnotro.app.room.home.data.LuckyAwardBean;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.widget.LuckGiftRankingDialog;
import com.obnotro.freecall.common.bean.GiftAo;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.service.pelvobex.PelvobexService;


import app.service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Room gift panel: gift tabs from queryTabGoods, sent to the chosen member or the room owner; too
 * little gold offers the purchase screen, as the 1:1 panel does.
 */
public class Room_GiftPopView extends Dialog {
    /**
     * Tab codes, parallel to the names array in the constructor and to the "1,2,4" sent in
     * loadGifts; tabIndex indexes this array and is matched against Room_GiftMapData.index.
     */
    private static final int[] TABS = {1, 2, 4};
    /**
     * The whole queryTabGoods result. It stays cached until clear, so show only loads it when this
     * list is empty.
     */
    private final List<Room_GiftMapData> tabData = new ArrayList<>();
    /**
     * The adapter's backing list, refilled by refresh. selected is a position in this list, and -1
     * means nothing is picked.
     */
    private final List<Room_GiftMap> shown = new ArrayList<>();
    private BaseQuickAdapter<Room_GiftMap, BaseViewHolder> adapter;
    private final TextView tvTarget;
    private final Spinner spNum;
    private TextView luckRank;
    private int tabIndex = 0;
    private int selected = -1;
    /**
     * When this or cpRoomGuide is set, refresh ignores the tab and lists only boss gifts from all
     * tabs.
     */
    private boolean showFromBoss;
    private boolean cpRoomGuide;
    private MemberBean memberBean;
    private LuckyAwardBean luckyAwardBean;

    public Room_GiftPopView(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xE6000000);
        LinearLayout tabs = new LinearLayout(context);
        String[] names = {"Gifts", "Box", "Events"};
        for (int i = 0; i < TABS.length; i++) {
            TextView tv = new TextView(context);
            tv.setText(names[i]);
            tv.setTextColor(Color.WHITE);
            tv.setPadding(30, 20, 30, 20);
            final int idx = i;
            tv.setOnClickListener(v -> setTabIndex(idx));
            tabs.addView(tv);
        }
        root.addView(tabs);
        tvTarget = new TextView(context);
        tvTarget.setTextColor(Color.WHITE);
        root.addView(tvTarget);
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new GridLayoutManager(context, 4));
        // The adapter holds shown itself, so refresh and clear only need to change that list and
        // call notifyDataSetChanged.
        adapter = new BaseQuickAdapter<Room_GiftMap, BaseViewHolder>(R.layout.milo_popview_gift_item, shown) {
            @Override
            protected void convert(BaseViewHolder helper, Room_GiftMap item) {
                ImageUtils.loadImgThumb(helper.getView(R.id.gift_image), item.goodsDto.url);
                helper.setText(R.id.gift_money, item.goodsDto.price);
                // Each bind compares its position with selected, so rebinding the whole grid
                // clears the old highlight.
                helper.itemView.setSelected(helper.getAdapterPosition() == selected);
            }
        };
        // Tapping a gift selects it and shows the rank link only for a lucky gift. Rebinding every
        // item moves the highlight.
        adapter.setOnItemClickListener((a, v, position) -> {
            selected = position;
            luckRank.setVisibility(shown.get(position).goodsDto.isLuckGift() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        });
        rv.setAdapter(adapter);
        // The grid keeps a fixed height of 600 pixels whatever the number of gifts.
        root.addView(rv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        // a lucky gift chosen: its rank in this room is a tap away
        luckRank = new TextView(context);
        luckRank.setText(R.string.str_luck_gift_rank);
        luckRank.setTextColor(Color.YELLOW);
        luckRank.setVisibility(View.GONE);
        // The cast needs this dialog to have been built with a FragmentActivity context; any other
        // context throws when the link is tapped.
        luckRank.setOnClickListener(v -> LuckGiftRankingDialog.showDialog(((FragmentActivity) context).getSupportFragmentManager()));
        root.addView(luckRank);
        LinearLayout bar = new LinearLayout(context);
        spNum = new Spinner(context);
        // The selected label is sent as goodsNum, so the count comes straight from these strings.
        spNum.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                new String[]{"1", "7", "17", "77", "555", "777"}));
        bar.addView(spNum);
        Button send = new Button(context);
        send.setText("Send");
        send.setOnClickListener(v -> sendGift());
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
        Window w = getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setShowFromBoss(boolean showFromBoss) {
        this.showFromBoss = showFromBoss;
        refresh();
    }

    public void setCpRoomGuide(boolean cpRoomGuide) {
        this.cpRoomGuide = cpRoomGuide;
        refresh();
    }

    public void setMemberBean(MemberBean memberBean) {
        this.memberBean = memberBean;
        refresh();
    }

    public void setLuckyAwardBean(LuckyAwardBean luckyAwardBean) {
        this.luckyAwardBean = luckyAwardBean;
        refresh();
    }

    public void setTabIndex(int tabIndex) {
        // An out-of-range index falls back to the first tab. For example, 5 becomes 0. The
        // selection is reset because positions differ between tabs.
        this.tabIndex = tabIndex >= 0 && tabIndex < TABS.length ? tabIndex : 0;
        selected = -1;
        refresh();
    }

    @Override
    public void show() {
        super.show();
        // The gifts are loaded only on the first show or after clear; later shows redraw from the
        // cached tabs.
        if (tabData.isEmpty()) loadGifts();
        refresh();
    }

    /**
     * Drops the cached tabs and the target, so the next show loads the gifts again and addresses
     * the room owner.
     */
    public void clear() {
        tabData.clear();
        shown.clear();
        memberBean = null;
        luckyAwardBean = null;
        selected = -1;
        adapter.notifyDataSetChanged();
    }

    private void loadGifts() {
        GiftAo giftAo = new GiftAo();
        giftAo.userId = PelvobexUserModel.getUserId();
        giftAo.goodsSecondCategory = 0;
        giftAo.tabs = "1,2,4";
        Room_GiftProxy.queryTabGoods(giftAo, new RetrofitCallback<List<Room_GiftMapData>>() {
            @Override
            public void onSuccess(List<Room_GiftMapData> result) {
                // The new result replaces the cache. A null result leaves it empty, and the next
                // show tries again.
                tabData.clear();
                if (result != null) tabData.addAll(result);
                refresh();
            }
        });
    }

    private void refresh() {
        shown.clear();
        boolean bossOnly = showFromBoss || cpRoomGuide;
        for (Room_GiftMapData data : tabData) {
            // A tab is skipped when it has no goods, or, outside boss mode, when its index is not
            // the current tab's code. For example, with tabIndex 1 only the tab with index 2 is
            // kept.
            if (data.goods == null || (!bossOnly && data.index != TABS[tabIndex])) continue;
            for (Room_GiftMap map : data.goods) {
                if (map.goodsDto == null || (bossOnly && !map.goodsDto.isBossGift())) continue;
                shown.add(map);
                // A gift whose id equals the lucky award's goodsId, compared as text, becomes the
                // selection. When several match, the last one wins.
                if (luckyAwardBean != null && String.valueOf(luckyAwardBean.goodsId).equals(map.goodsDto.id))
                    selected = shown.size() - 1;
            }
        }
        // After the list shrinks, a selection past its end is dropped. With 3 gifts shown,
        // selected 5 becomes -1.
        if (selected >= shown.size()) selected = -1;
        luckRank.setVisibility(selected >= 0 && shown.get(selected).goodsDto.isLuckGift() ? View.VISIBLE : View.GONE);
        RoomBean room = RoomManager.getInstance().getRoomData().getRoomBean();
        // The target name is the chosen member's, otherwise the room owner's, or empty when there
        // is no room data.
        tvTarget.setText(memberBean != null ? memberBean.userName : room != null ? room.userName : "");
        adapter.notifyDataSetChanged();
    }

    private void sendGift() {
        // Without a valid selection the Send button does nothing.
        if (selected < 0 || selected >= shown.size()) return;
        Room_GiftBean bean = shown.get(selected).goodsDto;
        RoomBean room = RoomManager.getInstance().getRoomData().getRoomBean();
        GiftAo request = new GiftAo();
        request.goodsId = bean.id;
        request.goodsVersion = bean.version;
        request.price = bean.price;
        request.effectDuration = bean.effectDuration;
        request.goodsNum = spNum.getSelectedItem().toString();
        request.sendType = 2;
        request.isBossGift = bean.isBossGift();
        // The receiver's id, app id and nickname are all taken from the same source: the member
        // when one is set, otherwise the room owner.
        request.receiverUserId = memberBean != null ? memberBean.userId : room.userId;
        request.receiverAppId = memberBean != null ? memberBean.appId : room.appId;
        request.receiverNickName = memberBean != null ? memberBean.userName : room.userName;
        request.userId = RoomManager.getMyUserId();
        request.age = RoomManager.getUserInfo().age;
        request.genderFlag = RoomManager.getUserInfo().gender;
        request.identification = RoomManager.getInstance().getRoomData().getIdentification();
        request.senderNickName = RoomManager.getUserInfo().userName;
        request.roomId = room.roomId;
        request.nobleLevel = PelvobexUserModel.getUserNobleLevel();
        CommonProxy.sendGiftVc(request, new RetrofitCallback<Map>() {
            @Override
            public void onSuccess(Map result) {
                // The panel closes only on success; on failure it stays open.
                dismiss();
            }

            @Override
            public void onError(int code, String errorMsg) {
                // The base callback's error handling still runs before the extra case below.
                super.onError(code, errorMsg);
                // Only these two codes show the money_not_enough toast and open the purchase
                // screen; any other error leaves the panel as it is.
                if (code == 3002009 || code == 3002003) {
                    ToastUtils.show(R.string.money_not_enough);
                    ServiceLocator.getService(PelvobexService.class).startPurchaseActivity(getContext(), "", 14);
                }
            }
        });
    }
}
