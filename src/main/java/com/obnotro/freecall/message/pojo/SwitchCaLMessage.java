/*
 * Carries a room's switch state, the seconds left and a list of user points, all held in private
 * fields behind accessors.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SwitchCaLMessage implements Serializable {

    private String roomId;
    private int state;
    private long leftSeconds;
    /**
     * Starts as an empty list, so getUsers on a new instance returns an empty list rather than
     * null. setUsers replaces it with whatever reference it is given, including null.
     */
    private List<UserPoints> users = new ArrayList<>();

    public long getLeftSeconds() {
        return leftSeconds;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getState() {
        return state;
    }

    public List<UserPoints> getUsers() {
        return users;
    }

    public void setLeftSeconds(long leftSeconds) {
        this.leftSeconds = leftSeconds;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUsers(List<UserPoints> users) {
        this.users = users;
    }

    public SwitchCaLMessage() {

    }

    /**
     * Prints only roomId and state, leaving out leftSeconds and users.
     */
    @Override
    public String toString() {
        return "SwitchCaLMessage{" +
                "roomId='" + roomId + '\'' +
                ", state=" + state +
                '}';
    }
}
