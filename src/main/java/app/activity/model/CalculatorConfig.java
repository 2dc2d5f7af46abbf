/*
 * Mutable calculator option holding a mode code, a duration in seconds and a checked flag; the
 * list adapter treats mode 1 as a timed option.
 */
package app.activity.model;

public class CalculatorConfig {


    private int mode;
    private long seconds;
    private boolean checked;

    /**
     * The arguments come as seconds, then mode, the reverse of the field order; checked starts as
     * false.
     */
    public CalculatorConfig(long seconds, int mode) {
        this.seconds = seconds;
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public long getSeconds() {
        return seconds;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }
}
