/*
 * Plays a gift's effect animation from a file already downloaded into the shared webp folder,
 * choosing the webp view or the SVGA view by the effect URL's extension. Playback happens only
 * when the local file's length equals the model's effectSize, so missing or partly downloaded
 * files show nothing. Webp playback is stopped and hidden after the gift's delay through a
 * main-thread Handler, which onDestroy also clears.
 */
package whh.gift.controller;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.gift.effect.model.GiftEffectModel;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGAImageView;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;

import java.io.File;

import whh.gift.downwebp.DownGiftHelper;
import whh.gift.util.FileUtils;

/**
 * 播放礼物特效动画（webp / svga）
 */
public class WebpGiftController {

    private SVGAImageView svgaImageView;
    /**
     * Main looper, so the delayed hide touches views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String TAG = "WebpGiftController";
    private SimpleDraweeView mImageView;

    public WebpGiftController(SimpleDraweeView mImageView, SVGAImageView svgaImageView) {
        this.mImageView = mImageView;
        this.svgaImageView = svgaImageView;
    }

    private void showAnimation(GiftEffectModel gift) {
        LogUtil.loge(TAG, "showAnimation  ");
        // Same folder DownGiftHelper downloads into and the same name it checks for.
        File downloadFile = new File(FileUtils.getModelPath(mImageView.getContext(), DownGiftHelper.PARENTFILENAME), FileUtils.getNameFromUrl(gift.effectUrl));
        LogUtil.loge(TAG, "downloadFile  " + downloadFile.length() + "  remove.size  " + gift.effectSize);
        // Example: effectSize 20480 with a 20000-byte file on disk skips playback entirely.
        if (downloadFile.exists() && downloadFile.length() == gift.effectSize) {
            try {
                // Webp is checked first, so a URL containing both extensions plays as webp; a URL
                // with neither shows nothing.
                if (gift.effectUrl.contains(".webp")) {
                    mImageView.setVisibility(View.VISIBLE);
                    svgaImageView.setVisibility(View.GONE);
                    ImageUtils.loadAnimateFile(mImageView, downloadFile);
                } else if (gift.effectUrl.contains(".svga")) {
                    mImageView.setVisibility(View.GONE);
                    svgaImageView.setVisibility(View.VISIBLE);
                    SVGUtils.loadImage(mImageView.getContext(), downloadFile, svgaImageView);
                }
            } catch (OutOfMemoryError e) {

            }
            // Only webp gets a timed hide; the SVGA view is left as loaded.
            if (gift.effectUrl.contains(".webp")) {
                // Cancels the previous gift's pending hide so it cannot cut this one short.
                mHandler.removeCallbacksAndMessages(null);
                // gift.delay is in milliseconds, as postDelayed expects.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mImageView.getController() != null && mImageView.getController().getAnimatable() != null && mImageView.getController().getAnimatable().isRunning()) {
                            mImageView.getController().getAnimatable().stop();
                        }
                        mImageView.clearAnimation();
                        mImageView.setVisibility(View.GONE);
                    }
                }, gift.delay);
            }
        }

    }

    public void loadGift(GiftEffectModel gift) {
        LogUtil.loge(TAG, "loadGift  " + new Gson().toJson(gift));
        showAnimation(gift);
    }

    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Like the delayed hide, this touches only the webp view.
        if (mImageView.getController() != null && mImageView.getController().getAnimatable() != null && mImageView.getController().getAnimatable().isRunning()) {
            mImageView.getController().getAnimatable().stop();
        }
        mImageView.clearAnimation();
        mImageView.setVisibility(View.GONE);
    }
}
