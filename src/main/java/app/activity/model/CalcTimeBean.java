/*
 * Mutable holder pairing a long time value with an integer state; the constructor sets both, and
 * setters can change them later.
 */
package app.activity.model;

public class CalcTimeBean {
    private long time;
    private int state;

    public CalcTimeBean(long time, int state) {
        this.time = time;
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public long getTime() {
        return time;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
