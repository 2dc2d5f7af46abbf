/*
 * Immutable holder of recording parameters; getBufferSize asks AudioRecord for the smallest buffer
 * that fits them.
 */
package com.video.voice.agora.record;

import android.media.AudioFormat;
import android.media.AudioRecord;

/** Microphone format of CustomRecorder: 44.1 kHz mono 16-bit PCM by default. */
public class CustomRecorderConfig {
    private final int sampleRate;
    private final int channelCount;
    private final int audioFormat;

    public CustomRecorderConfig(int sampleRate, int channelCount, int audioFormat) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.audioFormat = audioFormat;
    }

    public static CustomRecorderConfig getDefaultConfig() {
        // CHANNEL_IN_MONO is passed as channelCount, so that field holds a channel mask constant
        // rather than a number of channels.
        return new CustomRecorderConfig(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public int getBufferSize() {
        // Recomputed on every call. AudioRecord.getMinBufferSize returns a negative error code
        // when the combination is unsupported, and that value comes back unchanged.
        return AudioRecord.getMinBufferSize(sampleRate, channelCount, audioFormat);
    }
}
