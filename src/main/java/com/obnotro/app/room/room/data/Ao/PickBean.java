/*
 * Serializable bean of five private int fields reached only through plain getters and setters; no
 * setter validates or converts its value.
 */
package com.obnotro.app.room.room.data.Ao;

import java.io.Serializable;

/**
 * Unlike most classes in this package it does not extend BaseAo, and every field defaults to 0 on
 * a new instance.
 */
public class PickBean implements Serializable {


    private int paddingTime;
    private int pickId;
    private int pickTime;
    private int roomId;
    private int state;

    public int getPaddingTime() {
        return paddingTime;
    }

    public int getPickId() {
        return pickId;
    }

    public int getPickTime() {
        return pickTime;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getState() {
        return state;
    }

    public void setPaddingTime(int paddingTime) {
        this.paddingTime = paddingTime;
    }

    public void setPickId(int pickId) {
        this.pickId = pickId;
    }

    public void setPickTime(int pickTime) {
        this.pickTime = pickTime;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setState(int state) {
        this.state = state;
    }

}
