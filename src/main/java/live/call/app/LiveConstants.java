/*
 * Video encoder sizes ordered from 320x240 up to 1280x720. An index outside 0 to 4 throws
 * ArrayIndexOutOfBoundsException.
 */
package live.call.app;

import io.agora.rtc.video.VideoEncoderConfiguration;

public class LiveConstants {
    // indexed by EngineConfig's profile index (the default 2 is 640x360)
    public static final VideoEncoderConfiguration.VideoDimensions[] VIDEO_DIMENSIONS = {
            VideoEncoderConfiguration.VD_320x240,
            VideoEncoderConfiguration.VD_480x360,
            VideoEncoderConfiguration.VD_640x360,
            VideoEncoderConfiguration.VD_640x480,
            VideoEncoderConfiguration.VD_1280x720
    };
}
