/*
 * Shows a full-screen, bottom-anchored gift dialog: the user picks a gift from a paged horizontal
 * grid, picks a quantity from a spinner, and sends the gift to a receiver. The constructor filters
 * the supplied gift list in place, then onCreateView inflates the themed layout and afterInject
 * wires the views, the grid, the spinner and the coin balance. selectGiftPosition is shared by the
 * item click listener, the adapter's binding and sengGift, which sends the gift at that index of
 * mData. A successful send stores the new balance locally, sends a gift chat message and posts an
 * EventBus event. The dialog also refreshes its balance on PayFinishEvent, registering in
 * onCreateView and unregistering in onDestroy.
 */
package whh.gift;

import androidx.annotation.NonNull;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.service.ServiceLocator;
import app.core.membership.PayFinishEvent;
import app.context.AppContextHolder;
import app.fileutil.ClickGuard;
import app.fileutil.ScreenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.H5Config;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.pay.IPayService;
import com.obnotro.service.rongim.IRongIMService;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.elnerex.mobile.xyuserbehavior.UserBehaviorManager;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import whh.gift.api.GiftProxy;
import whh.gift.bean.GiftBean;
import whh.gift.bean.SendGiftAo;
import whh.gift.bean.SendGiftResult;
import com.obnotro.app.room.gift.indicator.BaseRecyclerPageIndicator;
import whh.gift.indicator.CircleRecyclerPageIndicator;

public class GiftPopView extends DialogFragment implements View.OnClickListener {
    /**
     * Holds the pulsing animation of the selected gift. startAnim replaces it on each call and
     * cancelAnim stops it when the selection moves.
     */
    private AnimatorSet animatorSet;
    private GiftViewAdapter giftAdapter;
    private TextView tvGiftRecharge;
    private TextView tvCoins;
    private Spinner giftNumber;
    private TextView tvGiftSend;
    private FrameLayout flGiftTips;
    /**
     * Index into mData of the selected gift. It starts at 0, so the first cell binds as selected,
     * and a send with no tap uses mData index 0.
     */
    private int selectGiftPosition = 0;
    private RecyclerView mRecyclerView;
    private Context mContext;
    /**
     * The grid's own list, built by convertData from giftMaps. The adapter, the click handler and
     * sengGift all index this list, not giftMaps.
     */
    private List<GiftMap> mData;
    /**
     * Set from the constructor argument without a copy, so the constructor's removals change the
     * caller's list object too.
     */
    public List<GiftMap> giftMaps;
    public String receiverNickName;
    public String receiverUserId;
    public String receiverAppId;
    public String anchorId;
    private String from;
    /**
     * Root of the inflated layout, kept so initGiftRecyclerView can find the page indicator.
     */
    private View view;
    private String cname;

    private static final String URL_HELP = "https://h5.example/web/purchase-help/index.html";


    /**
     * The null check covers calls made before startAnim has ever run.
     */
    private void cancelAnim() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * mData is assigned only for a non-empty giftMaps and otherwise stays null, which makes
     * sengGift dismiss the dialog. Note that col is passed before row here.
     */
    private void convertData(int row, int col) {
        if (giftMaps != null && giftMaps.size() > 0) {
            mData = GridPagerUtils.transformAndFillEmptyData(
                    new InvertRowColumnDataTransform(col, row), giftMaps);
        }
    }

    /**
     * With spanCount row and HORIZONTAL orientation, row is the number of rows and items fill
     * column by column. Each cell is screen width / col wide, so with col 4 a 1080px screen gives
     * 270px cells and exactly four columns per screen.
     */
    private void initGiftRecyclerView(int row, int col) {
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, row,
                RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        int itemWidth = ScreenUtils.getScreenWidth(mContext) / col;
        convertData(row, col);
        giftAdapter = new GiftViewAdapter(R.layout.milo_popview_gift_item, mData, itemWidth);
        // Taps on entries with no goodsDto or an empty price return before anything changes.
        // Otherwise the previous cell is deselected, the fans tip is refreshed, and the tapped
        // cell is selected, animated and recorded.
        giftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectGiftPosition >= 0) {
                    GiftMap data = (GiftMap) adapter.getData().get(position);
                    if (data == null) {
                        return;
                    }
                    if (data.goodsDto == null || TextUtils.isEmpty(data.goodsDto.price))
                        return;
                    // A holder is found only for a cell that is currently laid out. A cell
                    // scrolled off screen gets its selected state from convert when it is bound
                    // again.
                    RecyclerView.ViewHolder lastViewHolder = mRecyclerView.findViewHolderForLayoutPosition(selectGiftPosition);
                    if (lastViewHolder != null) {
                        lastViewHolder.itemView.setSelected(false);
                        cancelAnim();
                    }
                    refreshGiftTip(data);
                }
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(position);
                holder.itemView.setSelected(true);
                startAnim(holder.itemView.findViewById(R.id.gift_image));
                selectGiftPosition = position;
            }
        });
        mRecyclerView.setAdapter(giftAdapter);

        // Snapping uses the same column count as the cell width, so a swipe moves by whole pages
        // of col columns. The indicator gets col too, so its page count matches.
        GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.CENTER);
        gravitySnapHelper.setColumn(col);
        gravitySnapHelper.attachToRecyclerView(mRecyclerView);
        gravitySnapHelper.setCanPageScroll(true);
        BaseRecyclerPageIndicator recyclerPageIndicator = (CircleRecyclerPageIndicator) view.findViewById(R.id.second_page_indicator);
        recyclerPageIndicator.setRecyclerView(mRecyclerView);
        recyclerPageIndicator.setPageColumn(col);
    }

    /**
     * Binds one grid cell per GiftMap: fixed width, thumbnail, price, coin icon, selected state
     * and fan-gift icon.
     */
    public class GiftViewAdapter extends BaseQuickAdapter<GiftMap, BaseViewHolder> {
        private int itemWidth;

        public GiftViewAdapter(int layoutResId, List<GiftMap> data, int itemWidth) {
            super(layoutResId, data);
            this.itemWidth = itemWidth;
        }

        @Override
        public void convert(BaseViewHolder helper, GiftMap item) {
            if (item == null) {
                return;
            }
            // Keeps this holder out of the recycled pool, so a cell's view, including any running
            // scale animation, is not rebound to another gift.
            helper.setIsRecyclable(false);
            // The width is set before the price check, so entries with no goodsDto or price still
            // take up one column slot.
            helper.itemView.getLayoutParams().width = itemWidth;
            if (item.goodsDto == null || TextUtils.isEmpty(item.goodsDto.price)) {
                return;
            }
            ImageView giftImg = ((ImageView) helper.getView(R.id.gift_image));
            ImageUtils.loadImgThumb(giftImg, item.goodsDto.url);
            helper.setText(R.id.gift_money, item.goodsDto.price);
            ((ImageView) helper.getView(R.id.gift_iv_coins)).setImageResource(R.mipmap.live_gift_small_coins);
            // Selection is matched through mData.indexOf, which uses equals, so if two entries are
            // equal only the first can show as selected. Binding the selected cell also refreshes
            // the tip, which is how the initial position-0 selection shows the fans tip.
            helper.itemView.setSelected(selectGiftPosition == mData.indexOf(item));
            if (selectGiftPosition == mData.indexOf(item)) {
                refreshGiftTip(item);
            }
            if (item.goodsDto.isFansGift()) {
                //粉丝礼物显示icon
                helper.setVisible(R.id.float_screen_im_icon, true);
            } else {
                helper.setVisible(R.id.float_screen_im_icon, false);
            }
        }
    }

    private void initListener() {
        tvGiftSend.setOnClickListener(this);
        tvGiftRecharge.setOnClickListener(this);
    }

    /**
     * The chosen string, e.g. "77", is sent as goodsNum and in the chat message. The first entry,
     * "1", is selected by default.
     */
    private void initSpinner() {
        String[] arrayDate = new String[]{"1", "7", "17", "77", "555", "777"};
        // Both view methods of SpinnerAdapter inflate their own layouts and set their own text, so
        // they don't rely on the resource given to the superclass.
        ArrayAdapter<String> adapter = new SpinnerAdapter(mContext, R.id.spinner_text, arrayDate);
        adapter.setDropDownViewResource(R.layout.gift_spinner_item);
        giftNumber.setAdapter(adapter);
    }

    /**
     * Styles both the collapsed spinner row and its dropdown rows the same way: white, centered,
     * 14sp text.
     */
    public class SpinnerAdapter extends ArrayAdapter<String> {
        public Context context;
        public String[] items;

        public SpinnerAdapter(final Context context, final int textViewResourceId, final String[] objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                final LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.gift_spinner_list_item, parent, false);
            }
            final TextView tv = (TextView) convertView.findViewById(R.id.spinner_text);
            // If position is past the end of items, the row keeps whatever text its reused view
            // already had.
            if (items.length > position) {
                tv.setText(items[position]);
            }
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(14);
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                final LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.gift_spinner_item, parent, false);
            }
            final TextView tv = (TextView) convertView.findViewById(R.id.spinner_text);
            tv.setText(items[position]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(14);
            return convertView;
        }

    }

    /**
     * Needs mContext and view set first, as onCreateView does. The views must be bound before
     * initListener and initGiftRecyclerView, which use tvGiftSend and mRecyclerView. A tap on the
     * full-screen background image dismisses the dialog.
     */
    public void afterInject(View view) {
        tvGiftRecharge = (TextView) view.findViewById(R.id.tv_gift_recharge);
        tvCoins = (TextView) view.findViewById(R.id.tv_coins);
        flGiftTips = (FrameLayout) view.findViewById(R.id.fl_gift_tips);
        giftNumber = (Spinner) view.findViewById(R.id.gift_number);
        tvGiftSend = (TextView) view.findViewById(R.id.tv_gift_send);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_gift);

        view.findViewById(R.id.img_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initListener();
        initGiftRecyclerView(2, 4);
        initSpinner();

        // The balance shown comes from the locally cached user, not from a server call.
        RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.getContext());

        tvCoins.setText(String.valueOf(user.userInfo.gold));

        // Opens the fans rule web page, passing NOTITLE as the extra parameter.
        flGiftTips.setOnClickListener(v -> {
            ServiceLocator.getService(PelvobexService.class).startNormalWebviewAndParam(mContext,H5Config.getFansRuleURL(),NOTITLE);

        });
    }

    private static final String NOTITLE = "NO_TITLE";

    @Override
    public void onClick(View v) {
        // Drops rapid repeated taps before any logging or navigation happens.
        if (ClickGuard.isFastClick()) return;
        if (v.equals(tvGiftSend)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", from);
            UserBehaviorManager.get().onKVEvent(AppContextHolder.getContext(), "Pelvobex_giftpage_send_click", params);
            UserInfoBean userInfo = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
            // Only a zero or negative balance is checked here; price times quantity is not
            // compared. A shortfall comes back from the server and is handled in onError.
            if (userInfo.gold > 0) {
                sengGift();
            } else {
                ServiceLocator.getService(PelvobexService.class).startPurchaseActivity(getActivity(), userInfo.userId, 14);
            }
        } else if (v.equals(tvGiftRecharge)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", from);
            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_giftpage_recharge_click", params);
            UserInfoBean userInfo = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
            ServiceLocator.getService(PelvobexService.class).startPurchaseActivity(getActivity(),userInfo.userId,14);
        }
    }

    /**
     * Reads data.goodsDto without a null check, so callers check goodsDto first; both the click
     * handler and convert do.
     */
    private void refreshGiftTip(GiftMap data) {
        if (data.goodsDto.isFansGift()) {
            flGiftTips.setVisibility(View.VISIBLE);
        } else {
            flGiftTips.setVisibility(View.GONE);
        }
    }


    /**
     * 发送礼物
     */
    private void sengGift() {
        // mData is null when the constructor received an empty list, or the no-arg constructor was
        // used; there is nothing to send, so the dialog closes.
        if (mData == null) {
            dismiss();
            return;
        }
        UserInfoBean userInfo = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
        SendGiftAo sendGiftAo = new SendGiftAo();
        sendGiftAo.appId = userInfo.appId;
        sendGiftAo.userId = userInfo.userId;
        sendGiftAo.receiverNickName = receiverNickName;
        sendGiftAo.receiverUserId = receiverUserId;
        sendGiftAo.receiverAppId = receiverAppId;
        sendGiftAo.cname = cname;
        sendGiftAo.goodsNum = giftNumber.getSelectedItem().toString();
        sendGiftAo.goodsId = mData.get(selectGiftPosition).goodsDto.id;
        // Captured now, so the chat message in the callback describes the gift selected when the
        // send began.
        GiftBean _giftDetail = mData.get(selectGiftPosition).goodsDto;
        GiftProxy.sendGift(sendGiftAo, new RetrofitCallback<SendGiftResult>() {

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // For either of these two codes, shows the not-enough-money toast and opens the
                // purchase page with an empty user id.
                if (code == 3002009 || code == 3002003) {
                    ToastUtils.show(R.string.money_not_enough);
                    ServiceLocator.getService(PelvobexService.class).startPurchaseActivity(getActivity(),"",14);
                }
            }

            @Override
            public void onSuccess(SendGiftResult result) {
                // 余额写入本地
                RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.getContext());
                // The server's senderGold becomes the cached balance and the displayed text.
                // Long.parseLong throws NumberFormatException if the string is not a decimal
                // number.
                user.userInfo.gold = Long.parseLong(result.senderGold);
                PelvobexUserModel.insertUser(AppContextHolder.getContext(), user);
                tvCoins.setText(result.senderGold);
                /**
                 * 设置提供用户信息
                 * 发送礼物聊天
                 */
                ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(String.valueOf(PelvobexUserModel.getUId()),
                 PelvobexUserModel.getUserName(), PelvobexUserModel.getUserHeadImg());
                // The user-info provider is set just before this call, so the gift message carries
                // the sender's id, name and avatar. The quantity is read from the spinner again at
                // response time.
                ServiceLocator.getService(IRongIMService.class).sendGiftMessage(giftNumber.getSelectedItem().toString(),
                        _giftDetail.url, _giftDetail.title, String.valueOf(anchorId));
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                // Posted so other subscribers can react to the changed coin balance.
                eventBusBaseData.KEY = EventBusBaseData.getBeanChange;
                EventBus.getDefault().post(eventBusBaseData);

                // Runs only for a VIP sender with a non-null anchorId. The anchor is notified when
                // its stored state is missing, empty or "2", and the success toast shows only in
                // this branch, using the gift selected when the response arrives.
                if (anchorId != null && PelvobexUserModel.isVip()) {
                    if (TextUtils.isEmpty(DataHandler.anchorStateMap.get(anchorId)) ||
                            DataHandler.anchorStateMap.get(anchorId).equals("2")) {
                        ServiceLocator.getService(IRongIMService.class).notifyAnchor(userInfo.userId, receiverAppId, receiverUserId, "2", 0);
                    }

                    ToastUtils.show(String.format(AppContextHolder.getContext().getResources().getString(R.string.str_send_gift_success),
                            mData.get(selectGiftPosition).goodsDto.title, receiverNickName));
                }

            }


        });
    }


    /**
     * Each cycle scales the view 1 → 0.8 → 1 over 900ms and repeats without end until cancelAnim.
     * Every call overwrites animatorSet, so only the latest animation can still be reached for
     * cancelling.
     */
    private void startAnim(View v) {
        animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1F, 0.8F, 1F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1F, 0.8F, 1F);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.setDuration(900);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Inflates through a clone themed with gift_dialog, so the layout's attributes resolve
        // against that style and not the activity theme.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.gift_dialog));
        view = inflater.inflate(R.layout.milo_popview_gift, container);
        afterInject(view);
        // The check prevents a second registration if the view is created again, which EventBus
        // would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so PayFinishEvent no longer reaches a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A transparent, undimmed window that fills the screen, so the layout's own background
        // image covers everything and taps outside the content dismiss through it.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        wl.dimAmount = 0f;
        window.setAttributes(wl);
    }

    /**
     * Without a super call, neither the fragment's base state nor its dialog's state is written to
     * outState.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // State is intentionally not saved.
    }


    /**
     * After a purchase finishes, re-reads the cached gold and shows it. The tvCoins check covers
     * events that arrive before the view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roomInfoChangeReceiver(PayFinishEvent accountDetail) {
        if (tvCoins != null) {
            if (accountDetail != null) {
                RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.getContext());
                tvCoins.setText(String.valueOf(user.userInfo.gold));
            }
        }
    }


    /**
     * Android needs a public no-arg constructor to recreate a fragment; when it is used, every
     * field stays null, so sengGift just dismisses.
     */
    public GiftPopView() {
    }

    /**
     * Filters giftMaps in place before the view exists, removing entries by id and by gift type.
     */
    public GiftPopView(List<GiftMap> _giftMaps, String receiverNickName, String receiverUserId, String receiverAppId, String anchorId, String from, String cname) {
        this.giftMaps = _giftMaps;
        //控制审核礼物隐藏
        if (!(ServiceLocator.getService(IPayService.class)).isPaySwitch()) {
            String giftExamine = PelvobexAppConfigHelper.getVaueByKey("gift_examine");
            if (!TextUtils.isEmpty(giftExamine)) {
                String[] arrGifts = giftExamine.split(",");
                // Walks backwards so a removal never shifts entries not yet visited. The size
                // check stops get(i) from running after the last entry was removed on an earlier
                // pass of the inner loop.
                for (int i = giftMaps.size() - 1; i >= 0; i--) {
                    for (int j = arrGifts.length - 1; j >= 0; j--) {
                        if (giftMaps.size() > i) {
                            if (TextUtils.equals(giftMaps.get(i).goodsDto.id, arrGifts[j]))
                                giftMaps.remove(i);
                        }
                    }

                }
            }

        }

        // Boss and mystery gifts are removed for every user; fan gifts are removed only when the
        // current user is an anchor.
        boolean isShowFansGift = false;
        if (PelvobexUserModel.isAnchor()) {
            isShowFansGift = true;
        }

        for (int i = giftMaps.size() - 1; i >= 0; i--) {
            if (giftMaps.get(i).goodsDto.isBossGift() || giftMaps.get(i).goodsDto.isMysteryGift()) {
                giftMaps.remove(i);
                continue;
            }
            if (giftMaps.get(i).goodsDto.isFansGift() && isShowFansGift) {
                giftMaps.remove(i);
            }
        }
        this.receiverNickName = receiverNickName;
        this.receiverUserId = receiverUserId;
        this.receiverAppId = receiverAppId;
        this.anchorId = anchorId;
        this.from = from;
        this.cname = cname;
    }
}
