/*
 * Mutable settings for the RTC engine: profile index, stats switch and channel name, each set
 * through a setter. The stats flag is private and has no getter, so nothing outside this class can
 * read it.
 */
package io.agora.openlive.rtc;

public class EngineConfig {
    private int mProfileIndex;
    private boolean mEnableStats;
    private String mChannelName;

    public void setProfileIndex(int index) {
        mProfileIndex = index;
    }

    // the profile index chooses the video dimensions (LiveConstants.VIDEO_DIMENSIONS)
    public int getVideoDimenIndex() {
        // Returns the same field that setProfileIndex writes, with no mapping or range check.
        return mProfileIndex;
    }

    public void setEnableStats(boolean enable) {
        mEnableStats = enable;
    }

    public void setChannelName(String name) {
        mChannelName = name;
    }

    public String getChannelName() {
        return mChannelName;
    }
}
