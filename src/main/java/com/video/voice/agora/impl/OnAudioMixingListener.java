/*
 * Callback reporting audio mixing playability, playing state, and playback positions.
 */
package com.video.voice.agora.impl;

public interface OnAudioMixingListener {
     void onAudioMixingChanged(boolean isCanPlay, boolean isPlaying, int currPos, int totalPos);
}
