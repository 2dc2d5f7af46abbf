/*
 * Wraps an AudioRecord that reads the microphone with the default CustomRecorderConfig values. The
 * constructor creates it, start begins capture, read pulls PCM bytes, and stop ends capture and
 * frees it.
 */
package com.video.voice.agora.record;

import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 自定义录制
 */
public class CustomRecorder {



    /**
     * 录制配置
     */
    private CustomRecorderConfig mConfig;

    /**
     * 录制
     */
    private AudioRecord mAudioRecord;

    public CustomRecorder() {

        mConfig = CustomRecorderConfig.getDefaultConfig();

        // Sample rate, channel setting, sample format and buffer size all come from the same
        // config that getConfig returns, so callers can size their read buffers from it.
        mAudioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                mConfig.getSampleRate(),
                mConfig.getChannelCount(),
                mConfig.getAudioFormat(),
                mConfig.getBufferSize()
        );
    }

    public CustomRecorderConfig getConfig() {
        return mConfig;
    }

    public int read(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        // Returns the number of bytes read, or a negative AudioRecord error code.
        return mAudioRecord.read(audioData,offsetInBytes, sizeInBytes);
    }

    /**
     * 启动
     */
    public void start() {
        if(mAudioRecord!=null){
            try {
                // Failures such as an uninitialized recorder are logged and swallowed, so start
                // reports no error to the caller.
                mAudioRecord.startRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止
     */
    public void stop() {
        if(mAudioRecord!=null){
            mAudioRecord.stop();
            mAudioRecord.release();
            // Releasing and clearing the field makes a second stop a no-op.
            mAudioRecord = null;
        }
    }
}
