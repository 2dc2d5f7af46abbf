// Stand-in for the Agora RTC SDK: an audio frame handed to an IAudioFrameObserver.
package io.agora.rtc;

/**
 * Empty here; the SDK's frame carries the samples and their format.
 */
public class AudioFrame {
}
