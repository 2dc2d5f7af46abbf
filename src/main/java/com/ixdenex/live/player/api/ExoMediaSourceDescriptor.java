package com.ixdenex.live.player.api;

import lib.video.player.core.base.ResourceDescriptor;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;

public class ExoMediaSourceDescriptor extends ResourceDescriptor {

    private String mUrl;

    public Timeline timeline;

    /**
     * The URL is stored as given; no null check is made here.
     */
    public ExoMediaSourceDescriptor(String url) {
        this.mUrl = url;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public long curPositionMs() {
        // Position is never tracked here and always reads 0.
        return 0;
    }

    @Override
    public long size() {
        // -1 means the size is unknown.
        return -1;
    }

    public void setTimeline(Timeline timeline) {
        this.timeline = timeline;
    }


    /**
     * Sums durationUs over every period of known length, so the result is in microseconds, not milliseconds. For
     * example, two periods of 2,000,000 us give 4,000,000. Until a timeline arrives, the result is
     * 0.
     */
    @Override
    public long totalTime() {
        long fullTime = 0L;
        if (timeline != null){
            Timeline.Period period = new Timeline.Period();
            for (int i = 0; i < timeline.getPeriodCount(); i++) {
                timeline.getPeriod(i , period);
                // A period of unknown length reports C.TIME_UNSET, a large negative value, so it
                // is skipped.
                if (period.durationUs != C.TIME_UNSET) {
                    fullTime += period.durationUs;
                }
            }
        }
        return fullTime;
    }
}
