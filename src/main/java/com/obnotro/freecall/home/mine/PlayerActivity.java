/*
 * Plays a video whose URL comes in the launching intent, optionally over a blurred cover image.
 * afterInject reads the extras and closes the screen at once when no video URL is given. Otherwise
 * it creates the player if needed, inserts its render view as the first child of the parent layout
 * and prepares the URL. The player is released on error, on playback finish and in onDestroy.
 */
package com.obnotro.freecall.home.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import lib.video.player.core.base.PlayerStateListener;
import lib.video.player.core.base.VideoPlayer;

import com.ixdenex.live.player.api.DefaultVideoPlayerFactory;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.home.R;

public class PlayerActivity extends BaseActivity {

    private VideoPlayer mVideoPlayer;
    private LinearLayout ll;
    private static final String URL_QA = "http://qa.media-host.example/test/video.mp4";


    @Override
    public int getLayoutId() {
        return R.layout.activity_player;
    }

    @Override
    public void afterInject() {
        super.afterInject();
        String coverUrl = getIntent().getStringExtra("coverUrl");
        String videoUrl = getIntent().getStringExtra("videoUrl");
        // The extra key is read as "isUnLcok"; the blurred cover is drawn only when this flag is
        // true and a cover URL exists.
        boolean isUnLock = getIntent().getBooleanExtra("isUnLcok", false);

        ll = findViewById(R.id.parent);
        CamdyImageView camdyImageView = findViewById(R.id.iv_bluer);
        if (isUnLock && !TextUtils.isEmpty(coverUrl)) {
            ImageUtils.onBlurCover(coverUrl, camdyImageView);
        }

        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtils.show("player error");
            finish();
        } else {
            createVideoViewThenAdd(videoUrl);
        }
    }

    private void createPlayer() {
        mVideoPlayer = new DefaultVideoPlayerFactory().create(0,0);
        mVideoPlayer.init(this);
        // Error and finish both release the player; the other state callbacks do nothing.
        mVideoPlayer.registeStateListener(new PlayerStateListener() {
            @Override
            public void onError(int errorCode, String msg) {
                releaseVideoPlayer();
            }
            @Override
            public void onFinish() {
                releaseVideoPlayer();
            }
            @Override
            public void onLoadding() {}
            @Override
            public void onReady() {}
            @Override
            public void onStart() {}
            @Override
            public void onLoaded() {}
        });
    }


    private void createVideoViewThenAdd(String videoUrl) {
        if (mVideoPlayer == null) {
            createPlayer();
        }
        View view = mVideoPlayer.getRenderView(this);
        // Index 0 places the video view before the layout's existing children.
        ll.addView(view,0);
        mVideoPlayer.prepare(videoUrl);
    }

    /**
     * The null check and reset let error, finish and onDestroy each call this without
     * double-releasing.
     */
    private void releaseVideoPlayer() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseVideoPlayer();
    }
}
