/*
 * Remote user's stats added to StatsData's video fields: audio delay, jitter, loss, video delay
 * and a text audio quality. Values are stored as given.
 */
package live.call.app.stats;

public class RemoteStatsData extends StatsData {
    private int audioNetDelay, audioNetJitter, audioLoss, videoDelay;
    private String audioQuality;

    public void setAudioNetDelay(int v) { audioNetDelay = v; }
    public void setAudioNetJitter(int v) { audioNetJitter = v; }
    public void setAudioLoss(int v) { audioLoss = v; }
    public void setVideoDelay(int v) { videoDelay = v; }
    public void setAudioQuality(String v) { audioQuality = v; }
}
