/*
 * Local call stats added to StatsData's video fields: network delay, loss, audio and video
 * bitrates and CPU use. The setters store values as given, with no checks on units or ranges.
 */
package live.call.app.stats;

public class LocalStatsData extends StatsData {
    private int lastMileDelay, recvLoss, sendLoss, audioRecvBitrate, audioSendBitrate, videoSendBitrate, videoRecvBitrate;
    private double cpuApp, cpuTotal;

    public void setLastMileDelay(int v) { lastMileDelay = v; }
    public void setRecvLoss(int v) { recvLoss = v; }
    public void setSendLoss(int v) { sendLoss = v; }
    public void setAudioRecvBitrate(int v) { audioRecvBitrate = v; }
    public void setAudioSendBitrate(int v) { audioSendBitrate = v; }
    public void setVideoSendBitrate(int v) { videoSendBitrate = v; }
    public void setVideoRecvBitrate(int v) { videoRecvBitrate = v; }
    public void setCpuApp(double v) { cpuApp = v; }
    public void setCpuTotal(double v) { cpuTotal = v; }
}
