/*
 * Shows a full-screen card for one profile decoded from the "myItem" intent extra. It loops
 * through that profile's secret videos, rotates through several cover images on a three-second
 * timer, or shows one still image, with a segmented progress bar across the top. The mode field
 * STATUS and the shared index playerPosition tie the two playback paths together: in video mode
 * the player's state listener and a 100 ms polling Runnable drive the bar, and in cover mode a
 * CountDownTimer does. The buttons pause playback before opening a dialog or call screen, and the
 * dialogs' dismiss listeners resume it. Playback is stopped in onStop, prepared again in onRestart
 * and released in onDestroy, and an EventBus subscription closes the VIP dialog when a payment
 * finishes.
 */
package com.obnotro.freecall.home.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import lib.video.player.core.base.PlayerStateListener;
import lib.video.player.core.base.VideoPlayer;
import app.service.ServiceLocator;
import app.core.common.listener.FinishDoneCallback;
import app.core.membership.PayFinishEvent;
import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.AppDataUtilInstance;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.UserLevelView;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.dialog.CallNotifyPopView;
import com.obnotro.freecall.home.dialog.DownWafaDialog;
import com.obnotro.freecall.home.dialog.RandomToPopularDialog;
import com.obnotro.freecall.home.helper.QueryMatchCardHelper;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.rongim.IRongIMService;
import com.obnotro.service.room.RoomService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RandomFinishActivity extends BaseActivity {

    /**
     * Profile parsed from the intent; afterInject finishes the screen when it is null, so most
     * later methods read it without a null check.
     */
    public PelvobexGoddessDetail goddessDetail;
    public ImageView iv_big_image;
    /**
     * Display mode set in afterInject: 2 plays secret videos, 1 rotates two or more covers on a
     * timer, 0 shows one still image with no progress bar; startListener and the VIP dialog's
     * dismiss listener branch on it.
     */
    private int STATUS = 0;

    public SimpleDraweeView simpleDraweeView_video_stop;
    public VideoPlayer mVideoPlayer;
    /**
     * Main-looper handler that carries the 100 ms progress poll in video mode and the posted
     * visibility changes of the still image; callers stop the poll with
     * removeCallbacksAndMessages(null).
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public LinearLayout llParent;
    /**
     * Holds the same progress segment views that are added to llParent, in the same order, so
     * index i here matches child i of llParent and item i of the secret or cover list.
     */
    public List<View> viewList = new ArrayList<>();
    /**
     * Width in pixels of one progress segment; a finished segment is drawn at exactly this width.
     */
    public int viewWidth;
    public String Tag = "RandomFinishActivity";

    /**
     * Index of the item on screen, shared by video mode (into the secrets list) and cover mode
     * (into the covers list); it wraps to 0 after the last item.
     */
    private int playerPosition = 0;
    private List<PelvobexSecretPicBean> secrets = new ArrayList<>();
    /**
     * Counts consecutive progress readings that did not change; showAnimationProgressBar uses it
     * to detect a stall.
     */
    public int stopNum;
    /**
     * Previous reading passed to showAnimationProgressBar, compared with the next one.
     */
    public long lastCurentPosition;
    private List<String> pics = new ArrayList<>();
    /**
     * True while playback must wait for the VIP dialog opened in afterInject; playVideoAndShowUI
     * does not start the first video while it is set.
     */
    public boolean needShowVipDialog;
    /**
     * Guards one-time player setup in createVideoViewThenAdd: the state listener is registered and
     * the render view attached only on the first call.
     */
    private boolean isFirst = true;
    /**
     * Last playback position sampled by the 100 ms poll; onRestart seeks back to it.
     */
    public long currentPosition;
    public Dialog vipDialog;
    /**
     * URL most recently passed to prepare, kept so onRestart can prepare it again after onStop
     * stopped the player.
     */
    private String playUrl;
    private long videoStartTime = 0;
    /**
     * Three-second timer used only in cover mode. CountDownTimer.start() always counts from its
     * full duration, so each restart after a cancel begins the current cover again from zero.
     */
    public CountDownTimer countDownTimer;

    /**
     * Setup entry point: parses the profile, picks STATUS, fills the header views, wires the
     * buttons, then may show the daily download dialog and the VIP dialog. needShowVipDialog is
     * read before playVideoAndShowUI runs, so in video mode the first video is held back until the
     * VIP dialog closes.
     */
    @Override
    public void afterInject() {
        super.afterInject();
        // Registered before the null check below, so the unconditional unregister in onDestroy
        // stays balanced even when the screen finishes at once.
        EventBus.getDefault().register(this);
        //页面跳转要初始化 vip 的页面
        String myItem = getIntent().getStringExtra("myItem");
        needShowVipDialog = getIntent().getBooleanExtra("needShowVipDialog", false);
        goddessDetail = JsonUtil.parseDataC(myItem, PelvobexGoddessDetail.class);

        iv_big_image = (ImageView) findViewById(R.id.iv_big_image);

        if (goddessDetail == null) {
            finish();
            return;
        }
        // Mode is chosen by what the profile has: secret videos first, then covers, then a single
        // head image or cover. With exactly one cover STATUS stays 0 and no timer or bar is built;
        // with two or more it becomes 1 and autoShowPic starts the rotation.
        if (goddessDetail.getSecrets() != null && goddessDetail.getSecrets().size() > 0) {
            // The first secret's still image stays visible until the player reports onStart, which
            // hides it.
            ImageUtils.loadImgWithDefaultImage(iv_big_image, goddessDetail.getSecrets().get(0).url, R.drawable.iv_common_default_video);
            STATUS = 2;
            playVideoAndShowUI();

        } else if (goddessDetail.getCovers() != null && goddessDetail.getCovers().size() > 0) {
            ImageUtils.loadImgWithDefaultImage(iv_big_image, goddessDetail.getCovers().get(0), R.drawable.iv_common_default_video);
            STATUS = 0;
            if (goddessDetail.getCovers().size() > 1) {
                STATUS = 1;
                autoShowPic();
            }
        } else {
            // Falls back to the cover when no head image is set; the avatar below follows the same
            // rule.
            if (goddessDetail.getHeadImg() == null) {
                ImageUtils.loadImgWithDefaultImage(iv_big_image, goddessDetail.getCover(), R.drawable.iv_common_default_video);
            } else {
                ImageUtils.loadImgWithDefaultImage(iv_big_image, goddessDetail.getHeadImg(), R.drawable.iv_common_default_video);
            }
            STATUS = 0;
        }

        ImageView iv_head = findViewById(R.id.iv_head);
        if (goddessDetail.getHeadImg() == null) {
            ImageUtils.loadImg(iv_head, goddessDetail.getCover());
        } else {
            ImageUtils.loadImg(iv_head, goddessDetail.getHeadImg());
        }
        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_age = findViewById(R.id.tv_age);
        UserLevelView iv_level = findViewById(R.id.iv_level);
        iv_level.setUserLevel(goddessDetail.grade);
        tv_name.setText(goddessDetail.getNickName());
        // Concatenating with an empty string hands setText a String; a bare int would select the
        // resource-id overload instead.
        tv_age.setText("" + goddessDetail.getAge());
        TextView tvLinkPrice = findViewById(R.id.tv_link_price);
        tvLinkPrice.setText(goddessDetail.getPrice() + "");
        simpleDraweeView_video_stop = findViewById(R.id.simpleView_video_stop);
        //加载本地的webp图片
        WebpUtils.loadLocalResImage(R.drawable.iv_video_load, simpleDraweeView_video_stop);
        initClick();

        // Skipped once DataHandler.wafaDownloaded equals 1.
        if (DataHandler.wafaDownloaded != 1) {
            //每天弹出一次
            Date date = new Date();
            SimpleDateFormat simp = new SimpleDateFormat("yyyy-MM-dd");
            String format = simp.format(date);

            // Compares today's yyyy-MM-dd string with the date stored on the previous check; the
            // empty default makes a first check always differ.
            String currentTime = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.everyDayShowWafaDialog, "");
            if (!format.equals(currentTime)) {
                long currentTimeMillis = System.currentTimeMillis();
                // If no install time was stored, the default 0 makes the difference the whole
                // epoch time, which exceeds the 60480000 ms limit, so the dialog is not shown.
                long dataTime = KeyValueStore.getLong(AppContextHolder.getContext(), MMKVConfigKey.appInstallTime, 0);
                long offside = currentTimeMillis - dataTime;
                if (offside < 60480000L) {
                    DownWafaDialog dialog = new DownWafaDialog(this);
                    dialog.show();
                }
            }
            // Stored even when the dialog was not shown, so the install-age check itself runs at
            // most once per calendar day.
            KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.everyDayShowWafaDialog, format);
        }

        // In video mode the dismiss listener is what starts the first video at playerPosition; in
        // cover mode nothing is needed on dismiss because autoShowPic already started the timer.
        // payFinish can also dismiss this dialog.
        if (needShowVipDialog) {
            vipDialog = ServiceLocator.get(PelvobexService.class).getVipDialog(this, 0, null);
            vipDialog.show();
            vipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (STATUS == 2) {
                        needShowVipDialog = false;
                        createVideoViewThenAdd(secrets.get(playerPosition).videoAddress);
                    }
                }
            });
        }
        // The R.id.group views are shown only to VIP users, decided once during setup.
        if (PelvobexUserModel.isVip()) {
            findViewById(R.id.group).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.group).setVisibility(View.GONE);
        }
    }

    /**
     * Wires every button on the card. The next and call buttons pause first, pausing the video and
     * removing its poll or cancelling the cover timer, and resume in whichever dismiss listener
     * ends their flow.
     */
    private void initClick() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rl_match_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchors get no action on a profile whose role is 3; the call button uses the
                // same guard.
                if (PelvobexUserModel.isAnchor() && goddessDetail.role == 3) {
                    return;
                }
                //点击 next
                QueryMatchCardHelper.queryMatchCardNum(new QueryMatchCardHelper.MatchCradListener() {
                    @Override
                    public void queryMatchCardFinish(long cardExpireTime) {
                        // The card count arrives through a callback, so the screen may already be
                        // closing; nothing is done then.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // After this cancel the cover timer restarts from zero when resumed.
                        if (mVideoPlayer != null) {
                            mVideoPlayer.pause();
                            handler.removeCallbacksAndMessages(null);
                        } else {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                        }
                        // With no match card left, non-VIP users get the VIP dialog, and VIP users
                        // whose gold is below DataHandler.matchPrice get the diamond dialog; both
                        // resume playback on dismiss and stay on this screen. Anyone with a card,
                        // or a VIP with enough gold, falls through to goMatch.
                        if (DataHandler.matchCardNum <= 0) {
                            //没有 卡 ，需要 卡，或者钻石
                            if (!PelvobexUserModel.isVip()) {
                                //显示 弹窗
                                ServiceLocator.get(PelvobexService.class)
                                        .getVipDialog(RandomFinishActivity.this, 15, new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                if (mVideoPlayer != null) {
                                                    mVideoPlayer.resume();
                                                    // Resuming must restart the 100 ms poll, which the
                                                    // pause above removed.
                                                    startListener();
                                                } else {
                                                    if (countDownTimer != null) {
                                                        countDownTimer.start();
                                                    }
                                                }
                                            }
                                        }).show();
                                return;
                            }
                            if (PelvobexUserModel.getGold() < DataHandler.matchPrice) {
                                // 没有钻石
                                ServiceLocator.get(PelvobexService.class).getDiamondDialog(RandomFinishActivity.this, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (mVideoPlayer != null) {
                                            mVideoPlayer.resume();
                                            startListener();
                                        } else {
                                            if (countDownTimer != null) {
                                                countDownTimer.start();
                                            }
                                        }
                                    }
                                }).show();
                                return;
                            }
                        }
                        // Registers the profile's name and cover with the IRongIMService provider
                        // before leaving for the match.
                        IRongIMService rongImService = ServiceLocator.get(IRongIMService.class);
                        rongImService.setUserInfoProvider(goddessDetail.vsId, goddessDetail.getNickName(), goddessDetail.getCover());
                        goMatch();
                    }
                });
            }
        });
        // Pauses playback, then asks RoomService.showCallKeepDialog. When it returns true the call
        // flow below runs later from its finishDone callback; when it returns false the same flow
        // runs at once in the else branch.
        findViewById(R.id.iv_call_me_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PelvobexUserModel.isAnchor() && goddessDetail.role == 3) {
                    return;
                }
                if (mVideoPlayer != null) {
                    mVideoPlayer.pause();
                    handler.removeCallbacksAndMessages(null);
                } else {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
                if (ServiceLocator.get(RoomService.class)
                        .showCallKeepDialog(AppManager.getAppManager().getTopActivity(), new FinishDoneCallback() {
                            @Override
                            public void finishDone() {
                                if (PelvobexUserModel.isVip()) {
                                    if (!KeyValueStore.getBoolean(mContext, MMKVConfigKey.callNeverNotify, false)) {
                                        int randomPrice = (int) goddessDetail.getPrice();
                                        int realCallMinimumTimes = AppDataUtilInstance.INSTANCE.getRealCallMinimumTimes();
                                        // A minimum of 1 skips the confirmation pop-up and calls
                                        // at once; otherwise CallNotifyPopView shows the price
                                        // cast to int and the minimum, and its call action runs
                                        // goLive.
                                        if (realCallMinimumTimes == 1) {
                                            goLive();
                                            return;
                                        }
                                        if (KeyValueStore.getBoolean(mContext, MMKVConfigKey.callNeverNotify, false)) {
                                            goLive();
                                        } else {
                                            CallNotifyPopView callNotifyPopView = new CallNotifyPopView(RandomFinishActivity.this);
                                            callNotifyPopView.setPrice(randomPrice, realCallMinimumTimes);
                                            callNotifyPopView.setOnCallListener(new FinishDoneCallback() {
                                                @Override
                                                public void finishDone() {
                                                    goLive();
                                                }
                                            });
                                            callNotifyPopView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                                        }
                                    } else {
                                        //不在提示，直接拨打
                                        goLive();
                                    }
                                } else {
                                    // Non-VIP path opens the call screen directly instead of going
                                    // through goLive, so it sets neither the IRongIMService user
                                    // info nor DataHandler.goLiveActivityFrom, and no dismiss
                                    // listener resumes playback.
                                    ServiceLocator.get(IArgoraService.class)
                                            .goLiveActivity(RandomFinishActivity.this, goddessDetail.vsId, "FromMySelfCall");

                                }
                            }
                        })) {
                } else {
                    // Same flow as the callback above, run directly when showCallKeepDialog
                    // returned false.
                    if (PelvobexUserModel.isVip()) {
                        if (!KeyValueStore.getBoolean(mContext, MMKVConfigKey.callNeverNotify, false)) {
                            int randomPrice = (int) goddessDetail.getPrice();
                            int realCallMinimumTimes = AppDataUtilInstance.INSTANCE.getRealCallMinimumTimes();
                            if (realCallMinimumTimes == 1) {
                                goLive();
                                return;
                            }
                            CallNotifyPopView callNotifyPopView = new CallNotifyPopView(RandomFinishActivity.this);
                            callNotifyPopView.setPrice(randomPrice, realCallMinimumTimes);
                            callNotifyPopView.setOnCallListener(new FinishDoneCallback() {
                                @Override
                                public void finishDone() {
                                    goLive();
                                }
                            });
                            callNotifyPopView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        } else {
                            //不在提示，直接拨打
                            goLive();
                        }
                    } else {
                        ServiceLocator.get(IArgoraService.class)
                                .goLiveActivity(RandomFinishActivity.this, goddessDetail.vsId, "FromMySelfCall");

                    }
                }
            }
        });
        findViewById(R.id.iv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a confirmation toast; no other call is made from this button.
                ToastUtils.show("Successful report");
            }
        });
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLeft();
            }
        });
        findViewById(R.id.iv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRight();
            }
        });
        findViewById(R.id.iv_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile page with the user id and app id, passing this class name as
                // the source tag.
                ActivityMgr.startPersonalPage(RandomFinishActivity.this, goddessDetail.getUserId(), false, goddessDetail.appId, "RandomFinishActivity");

            }
        });
    }

    /**
     * Places a call: registers the profile's user info, sets DataHandler.goLiveActivityFrom, and
     * hands the vsId to CheckBeforeLianMai. Its dismiss listener resumes the video and restarts
     * the poll, or restarts the cover timer, so the card keeps playing if that check's dialog is
     * closed.
     */
    private void goLive() {
        IRongIMService rongImService = ServiceLocator.get(IRongIMService.class);
        rongImService.setUserInfoProvider(goddessDetail.vsId, goddessDetail.getNickName(), goddessDetail.getCover());
        DataHandler.goLiveActivityFrom = "fromRandomFinish";
        ServiceLocator.get(IArgoraService.class).CheckBeforeLianMai(mActivity, goddessDetail.vsId,
                "FromMySelfCall", new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        LogUtil.loge(Tag, "       33333");
                        if (mVideoPlayer != null) {
                            mVideoPlayer.resume();
                            startListener();
                            LogUtil.loge(Tag, "       44444444");
                        } else {
                            if (countDownTimer != null) {
                                countDownTimer.start();
                            }
                        }
                    }
                });
    }

    /**
     * Set on the first qualifying check so the automatic call attempt happens at most once per
     * activity instance.
     */
    private boolean firstJudgeGoLiveActivity = false;

    //计算判断是否要进入房间
    private void goLiveActivityafter3s(float percent) {
        // Called from each 100 ms poll with the fraction of the current video already played. Only
        // non-VIP users past 0.66 qualify; for example 4100 ms into a 6000 ms video gives 0.683,
        // which passes.
        if (PelvobexUserModel.isVip()) {
            return;
        }
        if (!(percent > 0.66)) {
            return;
        }
        if (firstJudgeGoLiveActivity) {
            return;
        }
        firstJudgeGoLiveActivity = true;
        // The config value is a percent threshold. A draw from 0 to 99 proceeds when it is not
        // above the threshold; with 80, draws 0 to 80 pass, so 81 of 100 open the call screen. A
        // config string that fails to parse, null included, leaves the threshold at 80 and keeps
        // the draw.
        String randomfinish_probability = ServiceLocator.get(PelvobexService.class).getAppConfigByKey("randomfinish_probability");
        int probability = 0;
        int nextInt = 80;   //防止接口这个值解析失败，默认写了80
        try {
            probability = new Random().nextInt(100);
            nextInt = Integer.parseInt(randomfinish_probability);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (probability > nextInt) {
            return;
        }
        //进入房间
        DataHandler.goLiveActivityFrom = "fromRandomFinishProbability";
        // Opens the call screen for this profile without finishing this activity.
        ServiceLocator.get(IArgoraService.class)
                .goLiveActivity(this, goddessDetail.vsId, "FromRandomFinishActivity");
    }

    /**
     * Records two analytics events tagged with this class name. A VIP whose
     * DataHandler.matchNotPayNum has reached 3 gets RandomToPopularDialog and stays here; anyone
     * else is sent to the match call screen for this profile, and this activity finishes.
     */
    private void goMatch() {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", this.getClass().getSimpleName());
        PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_click_random_new", map);
        DataHandler.statusFrom = this.getClass().getSimpleName();
        PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_home_random_click", map);
        if (DataHandler.matchNotPayNum >= 3 && PelvobexUserModel.isVip()) {
            RandomToPopularDialog dialog = new RandomToPopularDialog(this);
            dialog.show();
            return;
        }
        DataHandler.goLiveActivityFrom = "fromRandomFinish";
        ServiceLocator.get(IArgoraService.class)
                .goLiveActivity(this, "" + goddessDetail.vsId, "FromRandomMatch");
        finish();
    }

    /**
     * Steps to the next secret video. Taps are ignored while the still image is visible, that is,
     * until the current video's onStart; the image is shown again before the next video is
     * prepared, so repeated taps wait for that video to start.
     */
    private void clickRight() {
        if (findViewById(R.id.iv_big_image).getVisibility() == View.VISIBLE) {
            return;
        }
        playerPosition = playerPosition + 1;
        if (goddessDetail == null) {
            return;
        }
        if (goddessDetail.getSecrets() == null) {
            return;
        }
        if (playerPosition >= goddessDetail.getSecrets().size()) {
            return;
        }
        // Shows the still image for the new index, then prepares its video; onStart hides the
        // image again.
        if (playerPosition >= 0 && playerPosition < goddessDetail.getSecrets().size()) {
            if (iv_big_image != null) {
                iv_big_image.setVisibility(View.VISIBLE);
                ImageUtils.loadImgWithDefaultImage(iv_big_image, goddessDetail.getSecrets().get(playerPosition).url, R.drawable.iv_common_default_video);
            }
            createVideoViewThenAdd(goddessDetail.getSecrets().get(playerPosition).videoAddress);
        }

    }

    /**
     * Steps back one secret under the same visibility rule as clickRight; at index 0 nothing
     * happens.
     */
    private void clickLeft() {
        if (findViewById(R.id.iv_big_image).getVisibility() == View.VISIBLE) {
            return;
        }
        if (playerPosition == 0) {
            return;
        }
        playerPosition = playerPosition - 1;
        if (playerPosition <= -1) {
            return;
        }
        if (playerPosition >= 0 && playerPosition < goddessDetail.getSecrets().size()) {
            if (iv_big_image != null) {
                iv_big_image.setVisibility(View.VISIBLE);
                ImageUtils.loadImgWithDefaultImage(iv_big_image, goddessDetail.getSecrets().get(playerPosition).url, R.drawable.iv_common_default_video);
            }
            createVideoViewThenAdd(goddessDetail.getSecrets().get(playerPosition).videoAddress);
        }

    }

    /**
     * Restarts the progress display for playerPosition. setBeforeDone first sets up every segment
     * except the current one. In video mode a Runnable then reposts itself every 100 ms to grow
     * the current segment. In cover mode a new three-second timer grows it and moves on to the
     * next cover. Each call in video mode adds another polling loop, so callers clear the handler
     * before calling again.
     */
    public void startListener() {
        LogUtil.loge(Tag, "startListener position    " + playerPosition);
        int childCount = llParent.getChildCount();
        setBeforeDone(childCount);

        if (STATUS == 2) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mVideoPlayer != null) {
                        // Bounds check so viewList.get stays in range when playerPosition is past
                        // the built segments.
                        if (llParent.getChildCount() > playerPosition && playerPosition >= 0) {
                            View constraintLayoutId = viewList.get(playerPosition).findViewById(R.id.constraintLayout_line);
                            if (constraintLayoutId instanceof ConstraintLayout) {
                                View childAt = ((ConstraintLayout) constraintLayoutId).getChildAt(0);
                                currentPosition = mVideoPlayer.getCurrentPosition();
                                // Segment width scales with progress: a 320 px segment at 1500 ms
                                // of a 6000 ms video gives 320 * 1500 / 6000 = 80 px. A zero width
                                // leaves the segment's previous layout untouched.
                                int width = (int) ((1.0F * viewWidth * currentPosition) / mVideoPlayer.getTime());
                                if (width != 0) {
                                    childAt.setLayoutParams(new ConstraintLayout.LayoutParams(width,
                                            ScreenUtil.dp2px(AppContextHolder.getContext(), 2)));
                                    childAt.setBackgroundResource(R.drawable.shape_white_px60_radis99);
                                }
                                showAnimationProgressBar(currentPosition);
                                // The same fraction feeds the one-time automatic call check.
                                float percent = 1.0f * currentPosition / mVideoPlayer.getTime();
                                //这个地方判断，是否右 新人 首次 进入房间
                                goLiveActivityafter3s(percent);
                            }
                        }
                    }
                    // Reposts unconditionally, so the loop keeps running until something calls
                    // removeCallbacksAndMessages on handler, even while the player is null.
                    handler.postDelayed(this, 100);
                }
            }, 100);

        } else if (STATUS == 1) {
            if (childCount > playerPosition && playerPosition >= 0) {
                View constraintLayoutId = viewList.get(playerPosition).findViewById(R.id.constraintLayout_line);
                if (constraintLayoutId instanceof ConstraintLayout) {
                    View childAt = ((ConstraintLayout) constraintLayoutId).getChildAt(0);
                    // Any previous timer is cancelled and replaced so only one rotation runs at a
                    // time.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    countDownTimer = new CountDownTimer(3000, 200) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Elapsed time is derived from the remaining time: at 1800 ms
                            // remaining, elapsed is 1200 and a 320 px segment gets 320 * 1200 /
                            // 3000 = 128 px.
                            long currentTime = 3000 - millisUntilFinished;
                            int width = (int) ((1.0F * viewWidth * currentTime) / 3000f);
                            LogUtil.loge("aaaaa", "      width = " + width);
                            if (width != 0) {
                                childAt.setLayoutParams(new ConstraintLayout.LayoutParams(width,
                                        ScreenUtil.dp2px(AppContextHolder.getContext(), 2)));
                                childAt.setBackgroundResource(R.drawable.shape_white_px60_radis99);
                            }
                            // Elapsed time changes on each 200 ms tick, so in cover mode the stall
                            // counter normally stays at 0.
                            showAnimationProgressBar(currentTime);
                        }

                        @Override
                        public void onFinish() {
                            // After the last cover the index wraps to 0; with 3 covers, finishing
                            // index 2 shows cover 0 next. Otherwise the index advances by one.
                            // Calling startListener from onFinish creates the next timer, so the
                            // rotation continues until the timer is cancelled.
                            if (goddessDetail.getCovers().size() == playerPosition + 1) {
                                playerPosition = 0;
                                if (iv_big_image != null) {
                                    iv_big_image.setVisibility(View.VISIBLE);
                                    ImageUtils.loadImgWithDefaultImage(iv_big_image, goddessDetail.getCovers().get(playerPosition), R.drawable.iv_common_default_video);
                                }
                                startListener();
                                return;
                            }
                            playerPosition = playerPosition + 1;
                            if (playerPosition >= goddessDetail.getCovers().size()) {
                                playerPosition = 0;
                            } else if (playerPosition <= -1) {
                                playerPosition = 0;
                            }
                            if (playerPosition >= 0 && playerPosition < goddessDetail.getCovers().size()) {
                                if (iv_big_image != null) {
                                    iv_big_image.setVisibility(View.VISIBLE);
                                    ImageUtils.loadImgWithDefaultImage(iv_big_image, goddessDetail.getCovers().get(playerPosition), R.drawable.iv_common_default_video);
                                }
                                startListener();
                            }
                        }
                    };
                    countDownTimer.start();
                }
            }
        }
    }

    //设置当前 childcount 前面的 所有main线子变为完成状态
    private void setBeforeDone(int childCount) {
        // Acts only when playerPosition indexes an existing segment. Earlier segments are drawn
        // full width in white, later ones full width but transparent, and the current one is left
        // for the caller to grow; with 4 segments and position 2, segments 0 and 1 turn white and
        // segment 3 is cleared.
        if (childCount > playerPosition) {
            //遍历 0 到 playerposition
            for (int i = 0; i < playerPosition; i++) {
                View constraintLayoutId = viewList.get(i).findViewById(R.id.constraintLayout_line);
                if (constraintLayoutId instanceof ConstraintLayout) {
                    View childAt = ((ConstraintLayout) constraintLayoutId).getChildAt(0);
                    int width = (int) (1.0F * viewWidth);
                    if (width != 0) {
                        childAt.setLayoutParams(new ConstraintLayout.LayoutParams(width,
                                ScreenUtil.dp2px(AppContextHolder.getContext(), 2)));
                        childAt.setBackgroundResource(R.drawable.shape_white_px60_radis99);
                    }
                }
            }
            for (int i = playerPosition + 1; i < childCount; i++) {
                View constraintLayoutId = viewList.get(i).findViewById(R.id.constraintLayout_line);
                if (constraintLayoutId instanceof ConstraintLayout) {
                    View childAt = ((ConstraintLayout) constraintLayoutId).getChildAt(0);
                    int width = (int) (1.0F * viewWidth);
                    if (width != 0) {
                        childAt.setLayoutParams(new ConstraintLayout.LayoutParams(width,
                                ScreenUtil.dp2px(AppContextHolder.getContext(), 2)));
                        childAt.setBackgroundResource(R.color.color_00000000);
                    }
                }
            }
        }


    }

    /**
     * 首次调用时创建播放器并添加渲染视图，然后播放 url
     */
    public void createVideoViewThenAdd(String url) {
        // The player is fetched once from PelvobexService and kept for the activity's life;
        // onDestroy releases it.
        if (mVideoPlayer == null) {
            mVideoPlayer = (VideoPlayer) ServiceLocator.get(PelvobexService.class).getIjkPlayer();
        }
        // On the first call only, the state listener is registered and the render view is moved
        // into R.id.parent at index 0, first in draw order. It is detached from any current parent
        // first, because ViewGroup.addView throws IllegalStateException for a child that already
        // has one.
        if (isFirst) {
            createPlayer();
            View playerRenderView = mVideoPlayer.getRenderView(this);
            ViewParent parent = playerRenderView.getParent();
            if (parent != null) {
                ViewGroup item = (ViewGroup) parent;
                item.removeView(playerRenderView);
            }
            ((ConstraintLayout) findViewById(R.id.parent)).addView(playerRenderView, 0);
            isFirst = false;
        }
        // Stops the previous item before preparing the new URL, and playUrl is updated so
        // onRestart prepares the latest item; the listener's onStart then restarts the progress
        // poll.
        if (mVideoPlayer != null) {//回收之前的
            mVideoPlayer.stop();
        }
        mVideoPlayer.prepare(url);
        playUrl = url;
        LogUtil.loge(Tag, "playerUrl  " + url + " 名字 " + goddessDetail.getNickName());
        LogUtil.loge(Tag, "createVideoViewThenAdd position  " + playerPosition + "  ");
    }

    /**
     * Player events drive video mode: onFinish advances playerPosition with wraparound and
     * prepares the next secret, so the videos loop, and onStart hides the still image and starts
     * the poll. View changes are posted to handler, while the next video is prepared directly
     * inside the callback.
     */
    private void createPlayer() {

        mVideoPlayer.registeStateListener(new PlayerStateListener() {

            //播完一个
            @Override
            public void onFinish() {
                LogUtil.loge(Tag, "url finish  名字 " + goddessDetail.getNickName() + " playerPosition " + playerPosition);
                // Removes the current poll before switching, so the next onStart begins exactly
                // one new loop.
                handler.removeCallbacksAndMessages(null);
                // Last video finished: wrap to the first. With 3 secrets, finishing index 2 gives
                // 3 == 2 + 1, so index 0 plays next.
                if (goddessDetail.getSecrets().size() == playerPosition + 1) {
                    playerPosition = 0;
                    // The posted Runnable reads playerPosition when it runs, not when it is
                    // posted.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (iv_big_image != null) {
                                iv_big_image.setVisibility(View.VISIBLE);
                                ImageUtils.loadImgWithDefaultImage(iv_big_image, goddessDetail.getSecrets().get(playerPosition).url, R.drawable.iv_common_default_video);
                            }
                        }
                    });
                    createVideoViewThenAdd(goddessDetail.getSecrets().get(playerPosition).videoAddress);
                    return;
                }
                playerPosition = playerPosition + 1;
                if (playerPosition >= goddessDetail.getSecrets().size()) {
                    playerPosition = 0;
                } else if (playerPosition <= -1) {
                    playerPosition = 0;
                }
                if (playerPosition >= 0 && playerPosition < goddessDetail.getSecrets().size()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (iv_big_image != null) {
                                iv_big_image.setVisibility(View.VISIBLE);
                                ImageUtils.loadImgWithDefaultImage(iv_big_image, goddessDetail.getSecrets().get(playerPosition).url, R.drawable.iv_common_default_video);
                            }
                        }
                    });
                    createVideoViewThenAdd(goddessDetail.getSecrets().get(playerPosition).videoAddress);
                    return;
                }
            }

            //播放开始
            @Override
            public void onStart() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iv_big_image != null) {
                            iv_big_image.setVisibility(View.GONE);
                        }
                    }
                });
                videoStartTime = System.currentTimeMillis();
                // Begins the 100 ms progress poll for the video that just started.
                startListener();
                LogUtil.loge(Tag, "startplayer  " + goddessDetail.getNickName() + " playerPositin " + playerPosition);
            }


            @Override
            public void onLoaded() {

            }

            @Override
            public void onLoadding() {

            }

            @Override
            public void onReady() {

            }

            @Override
            public void onError(int code, String msg) {
            }
        });

    }

    /**
     * Builds one progress segment per secret video in ll_parent, shows the current still image,
     * and starts the first video unless the VIP dialog is pending; in that case the dialog's
     * dismiss listener starts it.
     */
    private void playVideoAndShowUI() {
        secrets = goddessDetail.getSecrets();
        if (secrets == null || secrets.size() == 0) {
            return;
        }
        LogUtil.loge(Tag, new Gson().toJson(secrets));
        llParent = findViewById(R.id.ll_parent);
        llParent.removeAllViews();
        // Views and viewList are cleared together so their indexes stay aligned. The segment width
        // below splits the screen width, minus a 32 dp inset and one 4 dp gap between neighbours,
        // evenly: on a 1080 px screen where 32 dp is 96 px and 4 dp is 12 px, 3 secrets give (1080
        // - 96 - 24) / 3 = 320 px, with integer division dropping any remainder.
        viewList.clear();
        //设置线条背景
        viewWidth = (ScreenUtil.getScreenWidth(AppContextHolder.getContext()) - ScreenUtil.dp2px(AppContextHolder.getContext(), 32) -
                ScreenUtil.dp2px(AppContextHolder.getContext(), 4) * (secrets.size() - 1)) / secrets.size();
        for (int i = 0; i < secrets.size(); i++) {
            View view = View.inflate(this, R.layout.layout_video_progress, null);
            // The first segment gets no left margin and each later one a 4 dp margin, matching the
            // gaps subtracted when viewWidth was computed.
            if (i == 0) {
                view.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, ScreenUtil.dp2px(AppContextHolder.getContext(), 2)));
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWidth, ScreenUtil.dp2px(AppContextHolder.getContext(), 2));
                layoutParams.leftMargin = ScreenUtil.dp2px(AppContextHolder.getContext(), 4);
                view.setLayoutParams(layoutParams);
            }
            llParent.addView(view);
            viewList.add(view);
        }
        //初始加载第一张图片
        if (secrets.size() <= playerPosition) {
            playerPosition = 0;
        }
        if (playerPosition >= 0 && playerPosition < secrets.size()) {
            if (iv_big_image != null) {
                iv_big_image.setVisibility(View.VISIBLE);
                ImageUtils.loadImgWithDefaultImage(iv_big_image, secrets.get(playerPosition).url, R.drawable.iv_common_default_video);
            }
            // Held back while the VIP dialog is pending.
            if (!needShowVipDialog) {
                createVideoViewThenAdd(secrets.get(playerPosition).videoAddress);
            }
        }

    }

    // 多张封面时轮播显示
    private void autoShowPic() {
        // Cover-mode counterpart of playVideoAndShowUI: builds one segment per cover with the same
        // width rule, shows the current cover, and starts the three-second timer through
        // startListener. afterInject calls it only when there are two or more covers.
        pics = goddessDetail.getCovers();
        if (pics == null || pics.size() == 0) {
            return;
        }
        llParent = findViewById(R.id.ll_parent);
        llParent.removeAllViews();
        viewList.clear();
        //设置线条背景
        viewWidth = (ScreenUtil.getScreenWidth(AppContextHolder.getContext()) - ScreenUtil.dp2px(AppContextHolder.getContext(), 32) -
                ScreenUtil.dp2px(AppContextHolder.getContext(), 4) * (pics.size() - 1)) / pics.size();
        for (int i = 0; i < pics.size(); i++) {
            View view = View.inflate(this, R.layout.layout_video_progress, null);
            if (i == 0) {
                view.setLayoutParams(new LinearLayout.LayoutParams(viewWidth, ScreenUtil.dp2px(AppContextHolder.getContext(), 2)));
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWidth, ScreenUtil.dp2px(AppContextHolder.getContext(), 2));
                layoutParams.leftMargin = ScreenUtil.dp2px(AppContextHolder.getContext(), 4);
                view.setLayoutParams(layoutParams);
            }
            llParent.addView(view);
            viewList.add(view);
        }
        //初始加载第一张图片
        if (pics.size() <= playerPosition) {
            playerPosition = 0;
        }
        if (playerPosition >= 0 && playerPosition < pics.size()) {
            if (iv_big_image != null) {
                iv_big_image.setVisibility(View.VISIBLE);
                ImageUtils.loadImgWithDefaultImage(iv_big_image, pics.get(playerPosition), R.drawable.iv_common_default_video);
            }
            startListener();
        }

    }

    /**
     * Stall detector fed by both modes. A reading equal to the previous one increments stopNum,
     * and any change resets it to 0. From the ninth repeat on, the loading animation replaces the
     * progress bar; with the 100 ms poll that is about 0.9 s without progress, and the first
     * changed reading brings the bar back.
     */
    private void showAnimationProgressBar(long currentTime) {
        if (currentTime == lastCurentPosition) {
            stopNum = stopNum + 1;
        } else {
            stopNum = 0;
        }
        if (stopNum >= 9) {
            if (simpleDraweeView_video_stop != null) {
                simpleDraweeView_video_stop.setVisibility(View.VISIBLE);
            }

            llParent.setVisibility(View.INVISIBLE);
        } else {
            if (simpleDraweeView_video_stop != null) {
                simpleDraweeView_video_stop.setVisibility(View.GONE);
            }
            llParent.setVisibility(View.VISIBLE);

        }
        lastCurentPosition = currentTime;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_random_finish;
    }

    /**
     * Tears down what could outlive the screen: the EventBus subscription, pending poll Runnables,
     * the player and the cover timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * After onStop the player is prepared again with playUrl and seeked to the last sampled
     * position, which can trail real playback by up to one 100 ms poll. In cover mode the timer
     * restarts from the full three seconds.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (mVideoPlayer != null) {
            if (!TextUtils.isEmpty(playUrl)) {
                mVideoPlayer.prepare(playUrl);
                mVideoPlayer.seekTo(currentPosition);
            }
        } else {
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        }
    }

    /**
     * The player is stopped rather than paused, which is why onRestart has to prepare it again; in
     * cover mode the timer is cancelled.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. A finished payment closes the VIP dialog if it is
     * still showing. Closing it also fires its dismiss listener, which in video mode starts the
     * first video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayFinishEvent eventPayFinish) {
        if (vipDialog != null && vipDialog.isShowing()) {
            vipDialog.dismiss();
        }
    }
}
