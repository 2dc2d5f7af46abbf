/*
 * Serializable chip option that WeltaLixActivity parses from the ActivityBean chip JSON and shows
 * in its grid, with the id, count and type coming from that JSON.
 */
package com.app.activitylib.coins;

import java.io.Serializable;

public class CoinsConfigBean implements Serializable {
    private int chipId;

    private int chipNum;
    private int chipType;
    /**
     * UI selection state: the activity checks the first chip when it opens and moves the check to
     * whichever chip is tapped.
     */
    private boolean isChecked;

    public int getChipId() {
        return chipId;
    }

    public int getChipNum() {
        return chipNum;
    }

    public int getChipType() {
        return chipType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setChipId(int chipId) {
        this.chipId = chipId;
    }

    public void setChipNum(int chipNum) {
        this.chipNum = chipNum;
    }

    public void setChipType(int chipType) {
        this.chipType = chipType;
    }
}
