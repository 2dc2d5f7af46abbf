// Stand-in for the Agora RTC SDK: audio format asked for by an IAudioFrameObserver.
package io.agora.rtc.audio;

/**
 * No fields here, unlike the SDK's, which holds sample rate and channel settings.
 */
public class AudioParams {
}
