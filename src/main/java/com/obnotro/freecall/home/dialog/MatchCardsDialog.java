/*
 * Shows a reward dialog with the reward count, a looping preview clip behind a cover image, and an
 * expiry countdown. init builds the view and picks one of the eight VideoBean entries.
 * createVideoViewThenAdd then creates the player on demand, attaches its render view and prepares
 * that entry's URL. The player listener hides the cover on start, shows it and re-prepares on
 * finish, and releases the player on error. When the match card query returns, `time` is set and a
 * 100 ms tick on timeHandler redraws the label until it reaches zero and dismisses. dismiss
 * releases the player at once, but the window only closes after a 200 ms fade-out that also clears
 * pending ticks.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.context.AppContextHolder;
import lib.video.player.core.base.PlayerStateListener;
import lib.video.player.core.base.VideoPlayer;
import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;

import com.ixdenex.live.player.api.DefaultVideoPlayerFactory;
import com.opensource.svgaplayer.SVGAImageView;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.util.TimeUtils;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.helper.QueryMatchCardHelper;
import com.obnotro.freecall.home.home.HomeActivity;
import com.obnotro.freecall.home.home.data.VideoBean;
import com.obnotro.service.data.EventBusBaseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class MatchCardsDialog extends Dialog implements View.OnClickListener {

    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;
    /**
     * Created lazily by createVideoViewThenAdd and set back to null by releaseVideoPlayer, so a
     * later createVideoViewThenAdd builds a fresh player.
     */
    private VideoPlayer mVideoPlayer;
    private Activity activity;
    public ViewGroup videoParent;
    public ImageView iv_video_cover;
    public long remainTime;
    public int rewardNum;
    /**
     * Filled with eight entries in the constructor before init runs; init picks an index with
     * nextInt(8), so the list needs at least eight entries.
     */
    public List<VideoBean> list = new ArrayList<>();


    /**
     * True from the start of the fade-out until its end, so repeated dismiss calls during those
     * 200 ms are ignored.
     */
    private boolean isDismissing;
    private View mContentView;

    private View mDialogView;
    /**
     * Remaining time in milliseconds. It defaults to one hour until the match card query replaces
     * it with second * 1000; for example, 90 seconds becomes 90000.
     */
    private long time = 60 * 60 * 1000L;
    /**
     * Player callbacks are posted through this main-looper handler before they touch the cover
     * view.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * init overwrites this with the URL of the randomly picked entry. onFinish prepares it again,
     * which makes the clip repeat.
     */
    public String mVedioUrl  ="http://video.media-host.example/app/video/anchor.mp4";

    /**
     * Carries only countdown ticks, so the dismiss path can clear all of its messages without
     * touching the player handler.
     */
    public Handler timeHandler = new Handler(Looper.getMainLooper());

    /**
     * The list must be filled before init because init reads it. An exception from init is printed
     * and swallowed, so views assigned after the failing step stay null.
     */
    public MatchCardsDialog(@NonNull Activity context, int rewardNum) {
        super(context);
        this.activity = context;
        this.rewardNum =rewardNum;
        try {
            list.add(new VideoBean("http://video.media-host.example/app/video/video2.mp4", R.drawable.iv_video2));
            list.add(new VideoBean("http://video.media-host.example/app/video/video3.mp4", R.drawable.iv_video3));
            list.add(new VideoBean("http://video.media-host.example/app/video/video4.mp4", R.drawable.iv_video4));
            list.add(new VideoBean("http://video.media-host.example/app/video/video5.mp4", R.drawable.iv_video5));
            list.add(new VideoBean("http://video.media-host.example/app/video/video6.mp4", R.drawable.iv_video6));
            list.add(new VideoBean("http://video.media-host.example/app/video/video7.mp4", R.drawable.iv_video7));
            list.add(new VideoBean("http://video.media-host.example/app/video/video8.mp4", R.drawable.iv_video8));
            list.add(new VideoBean("http://video.media-host.example/app/video/video9.mp4", R.drawable.iv_video9));

            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the player and registers its state listener. It must run before getRenderView and
     * prepare, and createVideoViewThenAdd guarantees that by calling it when mVideoPlayer is null.
     */
    private void createPlayer() {
        mVideoPlayer = new DefaultVideoPlayerFactory().create(0, 0);
        mVideoPlayer.init(activity, false);
        PlayerStateListener listener = new PlayerStateListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onLoadding() {
            }

            @Override
            public void onLoaded() {
            }

            @Override
            public void onStart() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        iv_video_cover.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                // Releases the player and nulls it, so a later dismiss finds null and skips the
                // release.
                releaseVideoPlayer();
            }

            @Override
            public void onFinish() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        iv_video_cover.setVisibility(View.VISIBLE);
                    }
                });
                // Preparing the same URL again after the clip ends restarts playback. The cover
                // stays visible in the gap until onStart hides it.
                mVideoPlayer.prepare(mVedioUrl);
            }
        };
        mVideoPlayer.registeStateListener(listener);
    }

    //对构造器对象进行初始化的函数
    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_matchcard, null, false);

        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);

        mDialogView = mContentView.findViewById(R.id.ll_dialog);
        TextView tv_gotit = mContentView.findViewById(R.id.tv_gotit);
        tv_gotit.setText("Get");
        tv_gotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In HomeActivity the tab is switched in place. Otherwise the activity is finished
                // and a goRecommend event is posted for subscribers before the dialog closes.
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).setChoiceItem(1);
                    dismiss();
                } else {
                    activity.finish();
                    EventBusBaseData busBaseData = new EventBusBaseData();
                    busBaseData.KEY = EventBusBaseData.goRecommend;
                    EventBus.getDefault().post(busBaseData);
                    dismiss();

                }
            }
        });
        SVGAImageView svga = mContentView.findViewById(R.id.svga);
        SVGUtils.loadAssetsImage(getContext(), "iv_freecard_bottom.svga", svga);
        mContentView.findViewById(R.id.iv_colse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first. The follow-up dialog is only considered when
                // DataHandler.wafaDownloaded is not 1.
                MatchCardsDialog.this.dismiss();
                if (DataHandler.wafaDownloaded == 1) {
                    return;
                }
                // The day is compared as a yyyy-MM-dd string with the stored one, so a second
                // close on the same day fails the first test.
                Date now = new Date();
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = fmt.format(now);
                // At most once a day, and only within a short time after installation
                if (!dateStr.equals(KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.everyDayShowWafaDialog, ""))
                        && System.currentTimeMillis() - KeyValueStore.getLong(AppContextHolder.getContext(), MMKVConfigKey.appInstallTime, 0L) < 60480000L) {
                    new DownWafaDialog(activity).show();
                }
                // This runs whether or not the install-time test passed, so the day is recorded
                // either way and later closes that day skip the follow-up dialog.
                KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.everyDayShowWafaDialog, dateStr);
            }
        });
        // nextInt(8) yields 0 to 7. The cover image and the URL come from the same entry, so the
        // placeholder matches the clip that follows.
        int  index = new Random().nextInt(8);
        VideoBean nextRandom =list.get(index);
        videoParent = mContentView.findViewById(R.id.videoParent);
        iv_video_cover = mContentView.findViewById(R.id.iv_video_cover);
        iv_video_cover.setImageResource(nextRandom.imageRes);
        mVedioUrl = nextRandom.url;
        // videoParent and iv_video_cover must already be assigned, since createVideoViewThenAdd
        // uses both.
        createVideoViewThenAdd(mVedioUrl);
        TextView tv_num  =mContentView.findViewById(R.id.tv_num);
        tv_num.setText(String.valueOf(rewardNum));

        // The countdown does not start until this callback arrives, so the time label stays in its
        // layout state until then. The callback converts seconds to milliseconds, posts a
        // getMatchCard event tagged with this dialog's name, and then starts the ticks.
        QueryMatchCardHelper.queryMatchCardNum(new QueryMatchCardHelper.MatchCradListener() {
            @Override
            public void queryMatchCardFinish(long second) {
                time = second * 1000L;
                EventBusBaseData busBaseData = new EventBusBaseData();
                busBaseData.KEY = EventBusBaseData.getMatchCard;
                busBaseData.map = new HashMap<>();
                busBaseData.map.put("from", "MatchCardsDialog");
                EventBus.getDefault().post(busBaseData);
                showTimeTextView();

            }
        });
    }

    /**
     * Shows the starting value, then every 100 ms subtracts 100 and redraws. For example, from 250
     * the ticks give 150, then 50, then -50; at -50 the test fails and the dialog dismisses.
     */
    private void showTimeTextView() {
        TextView tv_time = mContentView.findViewById(R.id.tv_time);
        tv_time.setVisibility(View.VISIBLE);
        tv_time.setText("Expiration time  " + TimeUtils.getTimeShow_ms_x100(time));

        timeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                time = time - 100;

                tv_time.setText("Expiration time  " + TimeUtils.getTimeShow_ms_x100(time));
                if (time > 0) {
                    timeHandler.postDelayed(this, 100);

                } else {
                    dismiss();
                }

            }
        }, 100);
    }

    /**
     * Each call adds the player's render view to videoParent. The cover is shown over it until the
     * player reports onStart.
     */
    public void createVideoViewThenAdd(String url) {
        mVedioUrl = url;
        if (mVideoPlayer == null) {
            createPlayer();
        }
        // getRenderView returns Object, so it is cast to View before it is added.
        Object view = mVideoPlayer.getRenderView(activity);
        videoParent.addView((View)view);

        iv_video_cover .setVisibility(View.VISIBLE);
        mVideoPlayer.prepare(url);
    }
    

    /**
     * Skips showing when the dialog is already up or the activity is finishing. On API 17 and
     * later, where isDestroyed exists, it also skips a destroyed activity. The dialog then scales
     * from 0.8 to 1 around its centre and fades in over 200 ms. Any exception is swallowed.
     */
    @Override
    public void show() {
        try {
            if (isShowing()) {
                return;
            }
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 17) {
                if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                    return;
                }
            }
            super.show();
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            mDialogView.startAnimation(scaleAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        } catch (Exception e) {
        }
    }

    /**
     * The player is released immediately while the fade-out is still running; the window itself is
     * removed only when the animation ends.
     */
    @Override
    public void dismiss() {
        dismiss(null);
        releaseVideoPlayer();

    }

    public void releaseVideoPlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;

        }
    }
    /**
     * The listener is attached to the fade animation, and its end resets the flag, closes the
     * window through super.dismiss and clears the countdown. Calling this class's dismiss there
     * would start another fade instead of closing.
     */
    public void dismiss(final Runnable onDismiss) {
        if (isDismissing) {
            return;
        }
        isDismissing = true;

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        mDialogView.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                MatchCardsDialog.super.dismiss();
                // Clears any pending tick so a countdown still running after a manual close cannot
                // call dismiss again.
                timeHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public MatchCardsDialog setDes(String message) {
        return this;
    }

    public MatchCardsDialog setBtnStartText(String text) {
        return this;
    }


    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
    }

    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        mOnPositiveClickListener = onPositiveClickListener;
    }

    public void setOnNegativeClickListener(OnNegativeClickListener onNegativeClickListener) {
        mOnNegativeClickListener = onNegativeClickListener;
    }

    public interface OnPositiveClickListener {
        void onClick();
    }

    public interface OnNegativeClickListener {
        void onClick();
    }
}
