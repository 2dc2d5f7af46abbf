/*
 * Serializable holder for a level detail response: current and next grade, experience counters, a
 * cover image and a list of per-channel experience entries. Room_RoomLevelFragment reads it,
 * deriving earned experience as totalExp minus upgradeExp and showing channel entries 0 and 1.
 * Every field is set only through its setter and read through its getter, with no checks on the
 * values.
 */
package com.obnotro.app.room.level;

import java.io.Serializable;
import java.util.List;

public class Room_RoomLevelBean implements Serializable {

    private String roomId;
    private int grade;
    private int nextGrade;
    /**
     * The fragment does not read this top-level value; its experience figures come from totalExp
     * and upgradeExp.
     */
    private int curExp;
    /**
     * The fragment treats this as the experience still needed, subtracting it from totalExp.
     */
    private int upgradeExp;
    private int totalExp;
    private String cover;

    private List<ChannelBean> channels;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getNextGrade() {
        return nextGrade;
    }

    public void setNextGrade(int nextGrade) {
        this.nextGrade = nextGrade;
    }

    public int getCurExp() {
        return curExp;
    }

    public void setCurExp(int curExp) {
        this.curExp = curExp;
    }

    public int getUpgradeExp() {
        return upgradeExp;
    }

    public void setUpgradeExp(int upgradeExp) {
        this.upgradeExp = upgradeExp;
    }

    public int getTotalExp() {
        return totalExp;
    }

    public void setTotalExp(int totalExp) {
        this.totalExp = totalExp;
    }

    public List<ChannelBean> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelBean> channels) {
        this.channels = channels;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public String toString() {

        // The text leaves out cover, so two beans differing only in cover print the same.
        return "Room_RoomLevelBean{" +
                "roomId='" + roomId + '\'' +
                ", grade=" + grade +
                ", nextGrade=" + nextGrade +
                ", curExp=" + curExp +
                ", upgradeExp=" + upgradeExp +
                ", totalExp=" + totalExp +
                ", channels=" + channels +
                '}';
    }

    /**
     * One channel's experience: the fragment shows curExp/expLimit for channel codes 0 and 1 and
     * skips entries whose expLimit is 0.
     */
    public static class ChannelBean implements Serializable {

        private int channel;
        private int curExp;
        private int expLimit;

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public int getCurExp() {
            return curExp;
        }

        public void setCurExp(int curExp) {
            this.curExp = curExp;
        }

        public int getExpLimit() {
            return expLimit;
        }

        public void setExpLimit(int expLimit) {
            this.expLimit = expLimit;
        }
    }
}
