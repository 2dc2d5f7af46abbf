/*
 * Event object with public vip and status fields; constructors that omit a value leave it at false
 * or 0.
 */
package app.core.membership;

public class PayFinishEvent {
    public boolean vip;
    public int status;

    public PayFinishEvent() {
    }

    public PayFinishEvent(boolean vip) {
        this.vip = vip;
    }

    public PayFinishEvent(boolean vip, int status) {
        this.status = status;
        this.vip = vip;
    }
}
