// Stand-in for the Agora RTC SDK: beauty filter levels (0-1) of the local video.
package io.agora.rtc.video;

public class BeautyOptions {
    public float lighteningLevel;
    public float smoothnessLevel;
}
