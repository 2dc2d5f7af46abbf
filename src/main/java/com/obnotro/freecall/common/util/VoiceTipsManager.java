/*
 * Plays two short sound tips through a lazily created singleton, and skips both when
 * RingtoneUtils.iSilentMode() returns true. The message tip reuses one Ringtone built from a raw
 * resource chosen by AppInfo.isIndiaAppId(). The lucky-gift sound gets a new MediaPlayer on every
 * call.
 */
package com.obnotro.freecall.common.util;

import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.R;
import com.obnotro.freecall.common.user.AppInfo;

/**
 * 播放短音效
 */

public class VoiceTipsManager {

    /**
     * Built once in the constructor and then reused, so repeated message tips play the same
     * Ringtone object.
     */
    private Ringtone mRingtone;

    private void initRingtone() {
        Uri notification = Uri.parse("android.resource://"
                + AppContextHolder.getContext().getPackageName() + "/" + (AppInfo.isIndiaAppId() ?
                R.raw.message_voice_tips_india :
                R.raw.message_voice_tips_arab));
        mRingtone = RingtoneManager.getRingtone(AppContextHolder.getContext().getApplicationContext(), notification);
    }

    /**
     * 播放消息提示音
     * 静音模式不播放
     */
    public void playRingToneTips() {

        if (RingtoneUtils.iSilentMode()) {
            return;
        }

        if (mRingtone == null) {
            initRingtone();
        }
        if (!mRingtone.isPlaying()) {//正在播放时不重复播放
            mRingtone.play();
        }
    }


    /**
     * 幸运礼物铃声
     */
    public void playLuckyGiftTips() {
        try {

            if (RingtoneUtils.iSilentMode()) {
                return;
            }

            // MediaPlayer.create returns null when it cannot prepare the sound, and the listener
            // call then fails into the catch below. Each player releases itself in its completion
            // callback.
            final MediaPlayer player = MediaPlayer.create(AppContextHolder.getContext(), R.raw.luckygifts);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    player.release();
                }
            });
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private VoiceTipsManager() {
        if (mRingtone == null) {
            initRingtone();
        }
    }

    public static VoiceTipsManager getInstance() {
        return VoiceTipsManagerHolder.INSTANCE;
    }

    public static class VoiceTipsManagerHolder {

        /**
         * The holder class is initialized on the first getInstance call, so the JVM creates the
         * single instance lazily, once, and with thread-safe class initialization.
         */
        private static final VoiceTipsManager INSTANCE = new VoiceTipsManager();

        private VoiceTipsManagerHolder() {}
    }
}
