/*
 * Drives the home preview screen for random matching: it shows the user's gold, the free
 * match-card count, the random-match price and a free-card claim button with a countdown, and
 * decides where a tap on the match area leads. afterInject binds the views, wires the clicks,
 * loads the SVGA animations and sends the type-110 activity request, while init fetches the match
 * price and card count. onResume refreshes the card count, the gold, the daily download dialog and
 * the VIP bar. Card count, match price and download state live in static DataHandler fields shared
 * with other screens, and changes arrive as EventBus events handled on the main thread between
 * registration in afterInject and unregistration in onDestroy. Both activity requests stamp one
 * shared timestamp, so a card claim within one second of either request is dropped.
 */
package com.obnotro.freecall.home.home;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import app.fileutil.KeyValueStore;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.util.TimeUtils;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.home.helper.QueryMatchCardHelper;
import com.obnotro.freecall.home.home.data.JionActivity110Bean;
import com.obnotro.freecall.home.home.data.JoinActivityCardBean;
import com.obnotro.freecall.home.home.data.JoinActivityCardBeanExtra;
import com.obnotro.freecall.home.home.data.QueryRandomInfoBean;
import com.obnotro.freecall.home.network.data.QueryDailySignInAo;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Most view fields are filled in afterInject, so code that touches them must run after it;
 * viewHelper is the field the class tests to know that this has happened.
 */
public class MyPreviewFragment extends BaseFragment {

    /**
     * Seconds left on the free-card countdown; set from the server's countDown and lowered by one
     * on each tick in jionActivity.
     */
    private long freeCardTime;

    /**
     * Only starts the price and card-count query; views are bound separately in afterInject, and
     * the query's callback writes to tv_freecard_price.
     */
    @Override
    protected void init() {
        queryRandomInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Logs the visibility change only; unlike onResume, showing the fragment again here
        // refreshes no data.
        com.obnotro.freecall.common.util.LogUtil.loge("PreViewfragment", "hideen  " + hidden);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Read once from the stored user when the fragment is constructed; onResume, the gold events
     * and payFinish replace it, and the purchase click and goMatch read its userId and id.
     */
    UserInfoBean userInfo = com.obnotro.freecall.common.user.PelvobexUserModel.getUser(app.context.AppContextHolder.getContext()).userInfo;
    /**
     * Handed to OnlineNumberHelper for its repeated online-count updates and cleared in onDestroy,
     * so those posts stop with the fragment.
     */
    private Handler mRepeatHandler = new Handler();
    public TextView mTvBeanNum;
    public TextView tv_freecard_num;
    public TextView mTvNumber;
    public ImageView iv_free;
    public SVGAImageView iv_freeCard;
    public TextView mTvFreeCardTime;
    public TextView tv_freecard_price;
    /**
     * Sent as the from value of both random-click tracking events.
     */
    public String from = "fromMyPreVeiwFragment";
    boolean auotGetJionActiivty = true;
    public Handler handler = new Handler();
    /**
     * Random-match price in gold; 20 until queryRandomInfo replaces it with the server's
     * randomPrice. The match click compares against DataHandler.matchPrice, which is set from the
     * same value.
     */
    public int matchPrice = 20;
    /**
     * Runs the one-second free-card countdown ticks; jionActivity clears it before applying each
     * new reply, so only one countdown runs at a time.
     */
    Handler freeCardTimeHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return com.obnotro.freecall.home.R.layout.fragment_mypreview;
    }

    private View rootView;
    public View rl_matching;

    @Override
    public void afterInject(View rootView) {
        // Stored first because initClick and onResume look views up through it.
        this.rootView = rootView;
        // Registration starts delivery to getEventBus and payFinish, which write to views bound
        // just below; onDestroy unregisters.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        iv_signIn = rootView.findViewById(com.obnotro.freecall.home.R.id.iv_sign_in);
        rl_matching = rootView.findViewById(com.obnotro.freecall.home.R.id.radomParent);
        mTvBeanNum = rootView.findViewById(com.obnotro.freecall.home.R.id.tv_diamonds_num);
        tv_freecard_num = rootView.findViewById(com.obnotro.freecall.home.R.id.tv_freecard_num);
        mTvNumber = rootView.findViewById(com.obnotro.freecall.home.R.id.tv_number);
        iv_free = rootView.findViewById(com.obnotro.freecall.home.R.id.iv_free);
        mTvFreeCardTime = rootView.findViewById(com.obnotro.freecall.home.R.id.tv_freecard_time);
        tv_freecard_price = rootView.findViewById(com.obnotro.freecall.home.R.id.tv_freecard_price);
        // Creating viewHelper marks the views as ready; startAnimationView and onResume skip their
        // work while it is null.
        viewHelper = new com.obnotro.freecall.home.helper.PreViewHelper(rootView);
        // setUserInfo needs iv_signIn and mTvBeanNum, and initClick needs rootView, rl_matching
        // and iv_signIn, so both calls must stay after the lookups above.
        setUserInfo();
        initClick();
        SVGAImageView svgaImageView = rootView.findViewById(com.obnotro.freecall.home.R.id.iv_match_se);
        com.obnotro.freecall.common.svga.SVGUtils.loadAssetsImage(app.context.AppContextHolder.getContext(), "matchcard.svga", svgaImageView);
        rootView.findViewById(com.obnotro.freecall.home.R.id.constraintLayout_cardnum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new com.obnotro.freecall.home.dialog.MatchCardsRuleDialog(getActivity()).show();
            }
        });
        iv_freeCard = rootView.findViewById(com.obnotro.freecall.home.R.id.iv_freecard);
        // A tap claims the free card with recType 1 and downloadWafa 0.
        iv_freeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击领取卡片
                jionActivity(1, 0);
            }
        });
        SVGAImageView svg_bottom = rootView.findViewById(com.obnotro.freecall.home.R.id.svga_bg_bottom);
        SVGAImageView svg_top = rootView.findViewById(com.obnotro.freecall.home.R.id.svga_bg_top);
        com.obnotro.freecall.common.svga.SVGUtils.loadAssetsImage(app.context.AppContextHolder.getContext(), "previewbottom.svga", svg_bottom);
        com.obnotro.freecall.common.svga.SVGUtils.loadAssetsImage(app.context.AppContextHolder.getContext(), "preview_xingxing.svga", svg_top);
        mIVWafaDown = rootView.findViewById(com.obnotro.freecall.home.R.id.iv_wafadown);
        // The icon shows until the stored getWafaRewardFromHttp flag becomes true. That flag is set in
        // queryUserMatchCardNum once wafaDownloaded == 1.
        if (!KeyValueStore.getBoolean(app.context.AppContextHolder.getContext(), com.obnotro.freecall.common.mmkv.MMKVConfigKey.getWafaRewardFromHttp, false)) {
            mIVWafaDown.setVisibility(View.VISIBLE);
        } else {
            mIVWafaDown.setVisibility(View.GONE);
        }
        mIVWafaDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_wafa_ad_click", null);
                new com.obnotro.freecall.home.dialog.DownWafaDialog(getActivity()).show();
            }
        });
        // The matching animation and the first card-count query start only when setTabItem is 0.
        if (com.obnotro.freecall.common.user.DataHandler.setTabItem == 0) {
            startAnimationView();
        }
        // Sent on every afterInject; its timestamp also opens the one-second window in which a
        // free-card claim is ignored.
        joinActivityMaxCard();
    }

    public long lastJionActivityTime;

    /**
     * Requests activity 110 with a default ExtraBean as its extra. On success the extra string is
     * parsed as JionActivity110Bean, its count goes into DataHandler.linkCardNum, and the reward
     * dialog opens only while the host activity is alive. A null result, an empty extra or a
     * failed parse leaves everything unchanged.
     */
    private void joinActivityMaxCard() {
        QueryDailySignInAo queryDailySignInAo = new QueryDailySignInAo();
        queryDailySignInAo.userId = com.obnotro.freecall.common.user.PelvobexUserModel.getUserId();
        queryDailySignInAo.activityType = "110";
        queryDailySignInAo.extra = com.obnotro.freecall.common.util.JsonUtil.parseObj2Json(new QueryDailySignInAo.ExtraBean());
        // Stamped before the request is sent, so jionActivity's throttle also counts from this
        // moment.
        lastJionActivityTime = System.currentTimeMillis();
        com.obnotro.freecall.home.home.model.HomeModel.joinActivity(queryDailySignInAo, new RetrofitCallback<JoinActivityCardBeanExtra>() {
            @Override
            public void onSuccess(JoinActivityCardBeanExtra result) {
                if (result != null) {
                    String extraStr = result.getExtra();
                    if (!TextUtils.isEmpty(extraStr)) {
                        JionActivity110Bean recCard = com.obnotro.freecall.common.util.JsonUtil.parseDataC(extraStr, JionActivity110Bean.class);
                        if (recCard != null) {
                            com.obnotro.freecall.common.user.DataHandler.linkCardNum = recCard.count;
                            if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                                new com.obnotro.freecall.home.dialog.NewUserRewardDialog(getActivity(), recCard).show();
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Fetches the user's card count and random-match price. The price goes to both matchPrice
     * fields and into tv_freecard_price; the card count is only stored here, and the count label
     * is drawn by queryUserMatchCardNum and the getMatchCard event.
     */
    private void queryRandomInfo() {
        UserBaseAo userBaseAo = new UserBaseAo();
        userBaseAo.userId = com.obnotro.freecall.common.user.PelvobexUserModel.getUserId();
        com.obnotro.freecall.home.home.model.HomeModel.queryRandomInfo(userBaseAo, new RetrofitCallback<QueryRandomInfoBean>() {
            @Override
            public void onSuccess(QueryRandomInfoBean result) {
                com.obnotro.freecall.common.user.DataHandler.matchCardNum = result.cardNum;
                matchPrice = result.randomPrice;
                com.obnotro.freecall.common.user.DataHandler.matchPrice = MyPreviewFragment.this.matchPrice;
                tv_freecard_price.setText(String.valueOf(MyPreviewFragment.this.matchPrice));
            }
        });
    }

    private int lastRandom = 0;
    /**
     * Download-reward icon; hidden once the download is recorded or when a getMatchCard event from
     * downWafaSuccess arrives.
     */
    public View mIVWafaDown;

    /**
     * This does nothing until viewHelper exists, that is before afterInject has run. firstInPreview is set
     * before the animation starts.
     */
    public void startAnimationView() {
        if (viewHelper != null) {
            com.obnotro.freecall.common.user.DataHandler.firstInPreview = true;
            viewHelper.intAnimationView();
            com.obnotro.freecall.home.helper.OnlineNumberHelper.start(mTvNumber, mRepeatHandler);
            // Each start of the animation also refreshes the card count.
            queryUserMatchCardNum();
        }
    }

    /**
     * After the card count refreshes, the download icon is hidden and its flag stored once wafaDownloaded ==
     * 1. A getMatchCard event is then posted so other listeners redraw the count.
     */
    private void queryUserMatchCardNum() {
        // The label below is drawn from DataHandler.matchCardNum rather than from the result
        // argument.
        QueryMatchCardHelper.queryMatchCardNum(new QueryMatchCardHelper.MatchCradListener() {
            @Override
            public void queryMatchCardFinish(long result) {
                if (com.obnotro.freecall.common.user.DataHandler.wafaDownloaded == 1) {
                    mIVWafaDown.setVisibility(View.GONE);
                    KeyValueStore.putBoolean(app.context.AppContextHolder.getContext(), com.obnotro.freecall.common.mmkv.MMKVConfigKey.getWafaRewardFromHttp, true);
                } else {
                    mIVWafaDown.setVisibility(View.VISIBLE);
                }
                // Renders, for example, as Free ×3 when DataHandler.matchCardNum is 3.
                tv_freecard_num.setText("Free \u00d7" + com.obnotro.freecall.common.user.DataHandler.matchCardNum);
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.getMatchCard;
                eventBusBaseData.map = new HashMap<>();
                eventBusBaseData.map.put("from", "PreViewFragment");
                // This fragment is registered too, so its own getEventBus receives this post and
                // rewrites the same label; the PreViewFragment from value does not hide the icon
                // there.
                org.greenrobot.eventbus.EventBus.getDefault().post(eventBusBaseData);
            }
        });
    }

    /**
     * Claims or checks the free match card through activity 108, with recType and downloadWafa in
     * the extra. The reply drives the outcome: a card-received dialog when the first award has
     * goodsNum above zero, a tomorrow state when tomorrowRec is 1, and otherwise either a
     * claimable card or a per-second countdown from countDown.
     */
    private void jionActivity(int recType, int downWafa) {
        //检测是否可以点击
        long time = System.currentTimeMillis() - lastJionActivityTime;
        // Example: with lastJionActivityTime at 10,000 ms, a tap at 10,600 gives 600 and is
        // ignored, while a tap at 11,000 gives 1,000 and goes through. Only requests that pass
        // stamp the time, so ignored taps do not stretch the window.
        if (time < 1000) {
            return;
        }
        QueryDailySignInAo queryDailySignInAo = new QueryDailySignInAo();
        queryDailySignInAo.userId = com.obnotro.freecall.common.user.PelvobexUserModel.getUserId();
        queryDailySignInAo.activityType = "108";
        QueryDailySignInAo.ExtraBean extraBean = new QueryDailySignInAo.ExtraBean();
        extraBean.recType = recType;
        extraBean.downloadWafa = downWafa;
        queryDailySignInAo.extra = com.obnotro.freecall.common.util.JsonUtil.parseObj2Json(extraBean);
        // Stamped when the request is sent rather than when it answers, so a slow reply blocks
        // further taps for no more than one second.
        lastJionActivityTime = System.currentTimeMillis();
        com.obnotro.freecall.home.home.model.HomeModel.joinActivity(queryDailySignInAo, new RetrofitCallback<JoinActivityCardBeanExtra>() {
            @Override
            public void onSuccess(JoinActivityCardBeanExtra result) {
                // Every branch below touches views or opens dialogs on the host activity, so the
                // reply is dropped once that activity is gone.
                if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
                    return;
                }
                if (result != null) {
                    // The details arrive as a JSON string in extra. A null parse skips all view
                    // changes, and the countdown-dialog check further down also needs a non-null
                    // bean.
                    JoinActivityCardBean joinActivityCardBean = com.obnotro.freecall.common.util.JsonUtil.parseDataC(result.getExtra(), JoinActivityCardBean.class);
                    if (joinActivityCardBean != null) {
                        // Only the first award counts: receivedAwards holding one entry with
                        // goodsNum 2 opens the dialog for 2 cards, while an empty list or goodsNum
                        // 0 opens nothing.
                        if (joinActivityCardBean != null && joinActivityCardBean.receivedAwards != null && joinActivityCardBean.receivedAwards.size() > 0 && joinActivityCardBean.receivedAwards.get(0).goodsNum > 0) {
                            new com.obnotro.freecall.home.dialog.MatchCardsDialog(getActivity(), joinActivityCardBean.receivedAwards.get(0).goodsNum).show();
                        }
                        if (joinActivityCardBean.tomorrowRec == 1) {
                            iv_freeCard.setImageResource(com.obnotro.freecall.home.R.drawable.iv_freecard_tomorrow);
                            mTvFreeCardTime.setVisibility(View.GONE);
                            if (recType == 1) {
                                // For a user's tap (recType 1) with no award in a tomorrow reply,
                                // the dialog tells the user the next card comes tomorrow.
                                if ((joinActivityCardBean.receivedAwards == null || joinActivityCardBean.receivedAwards.size() == 0) && joinActivityCardBean != null && joinActivityCardBean.tomorrowRec == 1) {
                                    new com.obnotro.freecall.home.dialog.MatchCardsTomorrowDialog(getActivity()).show();
                                }
                            }
                        }
                        // Removing pending ticks before choosing the new state keeps an older
                        // countdown from overwriting the image or the text.
                        freeCardTimeHandler.removeCallbacksAndMessages(null);
                        // Example: countDown 0 with tomorrowRec 0 shows the claimable card at
                        // once, while countDown 0 with tomorrowRec 1 matches neither branch and
                        // keeps the tomorrow image set above.
                        if (joinActivityCardBean.countDown <= 0 && joinActivityCardBean.tomorrowRec != 1) {
                            iv_freeCard.setImageResource(com.obnotro.freecall.home.R.drawable.iv_freecard_get);
                            com.obnotro.freecall.common.svga.SVGUtils.loadAssetsImage(app.context.AppContextHolder.getContext(), "getmatchcrad.svga", iv_freeCard);
                            mTvFreeCardTime.setVisibility(View.GONE);
                        } else if (joinActivityCardBean.countDown > 0 && joinActivityCardBean.tomorrowRec != 1) {
                            mTvFreeCardTime.setVisibility(View.VISIBLE);
                            iv_freeCard.setImageResource(com.obnotro.freecall.home.R.drawable.iv_freecard_time);
                            // countDown is handled as seconds: it is multiplied by 1000 for
                            // display and lowered by one on each 1000 ms tick.
                            freeCardTime = joinActivityCardBean.countDown;
                            mTvFreeCardTime.setText(TimeUtils.getTimeShow_s(freeCardTime * 1000L));
                            // Example: countDown 3 first shows three seconds, then the ticks show
                            // two and one; the third tick reaches 0 and switches to the claimable
                            // card, hiding the timer.
                            freeCardTimeHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    freeCardTime--;
                                    mTvFreeCardTime.setText(TimeUtils.getTimeShow_s(freeCardTime * 1000));
                                    if (freeCardTime > 0) {
                                        freeCardTimeHandler.postDelayed(this, 1000);
                                    } else {
                                        iv_freeCard.setImageResource(com.obnotro.freecall.home.R.drawable.iv_freecard_get);
                                        com.obnotro.freecall.common.svga.SVGUtils.loadAssetsImage(app.context.AppContextHolder.getContext(), "getmatchcrad.svga", iv_freeCard);
                                        mTvFreeCardTime.setVisibility(View.GONE);
                                    }
                                }
                            }, 1000);
                        }

                    }
                    // Sits outside the non-null block above, so it repeats the null test. A tap
                    // while the countdown is still running, with no award, opens a dialog with the
                    // remaining seconds.
                    if (recType == 1 && joinActivityCardBean != null && joinActivityCardBean.countDown > 0) {
                        if ((joinActivityCardBean.receivedAwards == null || joinActivityCardBean.receivedAwards.size() == 0)) {
                            new com.obnotro.freecall.home.dialog.MatchCardsTimeDialog(getActivity(), joinActivityCardBean.countDown).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Wires iv_tamiclub to switch HomeActivity to item 1, post goPopularFragment and log the
     * click; the cast needs the host to be a HomeActivity.
     */
    private void test(View rootView) {
        ImageView imageView = rootView.findViewById(com.obnotro.freecall.home.R.id.iv_tamiclub);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    ((HomeActivity) getActivity()).setChoiceItem(1);
                }
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.goPopularFragment;
                org.greenrobot.eventbus.EventBus.getDefault().post(eventBusBaseData);
                com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager.getInstance().onKVEvent("clickiv_tamiclub", null);

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The card count is refreshed only once afterInject has created viewHelper.
        if (viewHelper != null) {
            queryUserMatchCardNum();
            if (auotGetJionActiivty) {
                auotGetJionActiivty = false;
            }
        }
        // Reloaded on every resume, so the gold label and the ids used by the purchase and match
        // clicks follow the stored user.
        userInfo = com.obnotro.freecall.common.user.PelvobexUserModel.getUser(app.context.AppContextHolder.getContext()).userInfo;
        // mTvBeanNum stays null until afterInject binds it.
        if (mTvBeanNum != null) {
            mTvBeanNum.setText(String.valueOf(userInfo.gold));
        }
        com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_view_home", null);
        // The dialog is offered only on the day stored under everyDayShowWafaDialog, in yyyy-MM-dd form and local
        // time. It is skipped once wafaDownloaded == 1 or after getWafaRewardFromHttp has been set.
        Date date = new Date();
        // Today's local date is formatted and compared as a string with the stored one; an empty
        // or different stored value skips the dialog.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat.format(date);
        if (format.equals(KeyValueStore.getString(app.context.AppContextHolder.getContext(), com.obnotro.freecall.common.mmkv.MMKVConfigKey.everyDayShowWafaDialog, ""))) {
            if (com.obnotro.freecall.common.user.DataHandler.wafaDownloaded == 1) {
                // Returning here also skips the log and the VIP bar update below, leaving the
                // bar's visibility unchanged.
                return;
            }
            if (!KeyValueStore.getBoolean(app.context.AppContextHolder.getContext(), com.obnotro.freecall.common.mmkv.MMKVConfigKey.getWafaRewardFromHttp, false)) {
                new com.obnotro.freecall.home.dialog.DownWafaSuccessDialog(getActivity()).show();
            }
        }

        com.obnotro.freecall.common.util.LogUtil.loge("PreViewfragment", "onResume ");
        //Vip
        if (com.obnotro.freecall.common.user.PelvobexUserModel.isVip()) {
            rootView.findViewById(com.obnotro.freecall.home.R.id.constraintLayout_bottom).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(com.obnotro.freecall.home.R.id.constraintLayout_bottom).setVisibility(View.GONE);
        }

    }

    /**
     * Asks the account helper to refresh the gold balance and, when it reports success, reads the
     * stored user and writes its gold into mTvBeanNum. The sign-in icon is shown at once, without
     * waiting for that reply.
     */
    public void setUserInfo() {
        com.obnotro.freecall.home.helper.PelvobexAccountDetailHelper.getAccountGold(new com.obnotro.freecall.home.helper.PelvobexAccountDetailHelper.OnSuccessListener() {
            @Override
            public void onSuccess() {
                RegisterBean registerBean = com.obnotro.freecall.common.user.PelvobexUserModel.getUser(app.context.AppContextHolder.getContext());
                UserInfoBean userInfoBean = registerBean.userInfo;
                mTvBeanNum.setText(String.valueOf(registerBean.userInfo.gold));
            }
        });
        iv_signIn.setVisibility(View.VISIBLE);
    }

    /**
     * Wires the bottom purchase bar, the match area and the sign-in icon; it must run after
     * afterInject has bound rootView, rl_matching and iv_signIn.
     */
    private void initClick() {

        rootView.findViewById(com.obnotro.freecall.home.R.id.constraintLayout_bottom).setOnClickListener(new View.OnClickListener() {
            // Opens the purchase screen for the userId held in userInfo at the time of the tap.
            @Override
            public void onClick(View v) {
                ((PelvobexService) app.service.ServiceLocator.getService(PelvobexService.class)).startPurchaseActivity(getActivity(), userInfo.userId, 14);
            }
        });
        //点击随机按钮
        rl_matching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are three outcomes: a non-VIP with no cards gets the VIP dialog, a VIP
                // with no cards and gold below DataHandler.matchPrice gets the diamond dialog, and
                // every other case goes to goMatch. Example with price 20: a VIP with 0 cards and
                // 15 gold sees the diamond dialog, a VIP with 0 cards and 25 gold matches, and a
                // non-VIP with 2 cards matches.
                if (!com.obnotro.freecall.common.user.PelvobexUserModel.isVip() && com.obnotro.freecall.common.user.DataHandler.matchCardNum == 0) {
                    ((PelvobexService) app.service.ServiceLocator.getService(PelvobexService.class)).getVipDialog(getActivity(), 0, null).show();
                    HashMap<String, String> event = new HashMap<>();
                    event.put("from", from);
                    event.put("matchCardNum", String.valueOf(com.obnotro.freecall.common.user.DataHandler.matchCardNum));
                    event.put("UserGold", String.valueOf(com.obnotro.freecall.common.user.PelvobexUserModel.getGold()));
                    // The failure event records the card count and gold at the moment of refusal.
                    com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_click_random_new_fail", event);
                } else if (com.obnotro.freecall.common.user.PelvobexUserModel.isVip() && com.obnotro.freecall.common.user.DataHandler.matchCardNum == 0 && com.obnotro.freecall.common.user.PelvobexUserModel.getGold() < com.obnotro.freecall.common.user.DataHandler.matchPrice) {
                    ((PelvobexService) app.service.ServiceLocator.getService(PelvobexService.class)).getDiamondDialog(getActivity(), null).show();
                    HashMap<String, String> event = new HashMap<>();
                    event.put("from", from);
                    event.put("matchCardNum", String.valueOf(com.obnotro.freecall.common.user.DataHandler.matchCardNum));
                    event.put("UserGold", String.valueOf(com.obnotro.freecall.common.user.PelvobexUserModel.getGold()));
                    com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_click_random_new_fail", event);
                } else {
                    HashMap<String, String> event = new HashMap<>();
                    event.put("from", from);
                    com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_click_random_new", event);
                    goMatch();
                }
            }
        });
        //签到点击
        iv_signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is bound to the activity returned by getTopActivity(), not to this fragment's
                // host. It is skipped when that activity is missing or closing.
                if (com.obnotro.freecall.common.user.PelvobexUserModel.isVip()) {
                    if (com.obnotro.freecall.common.AppManager.getAppManager().getTopActivity() == null || com.obnotro.freecall.common.AppManager.getAppManager().getTopActivity().isDestroyed() || com.obnotro.freecall.common.AppManager.getAppManager().getTopActivity().isFinishing()) {
                        return;
                    }
                    new com.obnotro.freecall.home.dialog.SignInDialog(com.obnotro.freecall.common.AppManager.getAppManager().getTopActivity()).show();
                } else {
                    ((PelvobexService) app.service.ServiceLocator.getService(PelvobexService.class)).startVipActivity();
                }
            }
        });
    }

    /**
     * Logs the click, then either stops a VIP who has reached three or more unpaid matches with
     * the popular-list dialog, or records the source and opens the live call screen for
     * userInfo.id. Example: matchNotPayNum 3 for a VIP shows the dialog and returns, while the
     * same count for a non-VIP still opens the call screen.
     */
    private void goMatch() {
        com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_home_random_click", null);
        HashMap<String, String> event = new HashMap<>();
        event.put("from", "fromMyPrevivew");
        //VIP次数检测
        if (com.obnotro.freecall.common.user.DataHandler.matchNotPayNum >= 3 && com.obnotro.freecall.common.user.PelvobexUserModel.isVip()) {
            new com.obnotro.freecall.home.dialog.RandomToPopularDialog(getActivity()).show();
            return;
        }
        // Set before goLiveActivity, so the shared field already holds this source when the call
        // screen starts.
        com.obnotro.freecall.common.user.DataHandler.goLiveActivityFrom = "fromMyPrevivew";
        app.service.ServiceLocator.getService(IArgoraService.class).goLiveActivity(getActivity(), "" + userInfo.id, "FromRandomMatch");

    }

    /**
     * Null until afterInject; startAnimationView and onResume use its presence to tell that the
     * views exist.
     */
    com.obnotro.freecall.home.helper.PreViewHelper viewHelper;
    public ImageView iv_signIn;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering ends event delivery to views that are going away, and clearing
        // mRepeatHandler stops the online-count updates.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        mRepeatHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Runs on the main thread for every EventBusBaseData post and branches on KEY. A sign-in
     * success triggers a fresh gold query, getMatchCard redraws the free count from
     * DataHandler.matchCardNum, and a bean change rereads the stored gold without a network call.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusBaseData event) {
        if (event.KEY.equals(EventBusBaseData.signSuccess)) {
            com.obnotro.freecall.home.helper.PelvobexAccountDetailHelper.getAccountGold(new com.obnotro.freecall.home.helper.PelvobexAccountDetailHelper.OnSuccessListener() {
                @Override
                public void onSuccess() {
                    userInfo = com.obnotro.freecall.common.user.PelvobexUserModel.getUser(app.context.AppContextHolder.getContext()).userInfo;
                    mTvBeanNum.setText(String.valueOf(userInfo.gold));
                }
            });
        } else if (event.KEY.equals(EventBusBaseData.getMatchCard)) {
            tv_freecard_num.setText("Free \u00d7" + com.obnotro.freecall.common.user.DataHandler.matchCardNum);
            // getMatchCard posts must carry a map; only a from value of downWafaSuccess hides the
            // download icon.
            HashMap<String, String> map = event.map;
            if (map.containsKey("from")) {
                if (TextUtils.equals(map.get("from"), "downWafaSuccess")) {
                    mIVWafaDown.setVisibility(View.GONE);
                }
            }
        } else if (event.KEY.equals(EventBusBaseData.getBeanChange)) {
            userInfo = com.obnotro.freecall.common.user.PelvobexUserModel.getUser(app.context.AppContextHolder.getContext()).userInfo;
            mTvBeanNum.setText(String.valueOf(userInfo.gold));
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(app.core.membership.PayFinishEvent event) {
        userInfo = com.obnotro.freecall.common.user.PelvobexUserModel.getUser(app.context.AppContextHolder.getContext()).userInfo;
        mTvBeanNum.setText(String.valueOf(userInfo.gold));
    }

    public static final int time = 60000;
}
