/*
 * Common base of the local and remote call stats: video size, frame rate, and send and receive
 * quality text. The fields are protected so subclasses can read them, and the setters store values
 * without checks.
 */
package live.call.app.stats;

public class StatsData {
    protected int width, height, framerate;
    protected String sendQuality, recvQuality;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public void setSendQuality(String quality) {
        sendQuality = quality;
    }

    public void setRecvQuality(String quality) {
        recvQuality = quality;
    }
}
