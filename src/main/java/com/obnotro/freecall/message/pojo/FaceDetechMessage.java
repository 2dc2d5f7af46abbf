/*
 * Reports for one user id whether a face was detected and whether a mosaic is needed, set together
 * by the only constructor and changeable later through setters.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class FaceDetechMessage implements Serializable {
    private boolean faceDeteched; //人脸识别
    private String userId;
    private boolean mosaic; //是否需要打码

    /**
     * Argument order is userId, faceDeteched, mosaic, unlike the field order; the two booleans are
     * adjacent, so swapping them still compiles.
     */
    public FaceDetechMessage(String userId, boolean faceDeteched, boolean mosaic) {
        this.faceDeteched = faceDeteched;
        this.userId = userId;
        this.mosaic = mosaic;
    }

    public boolean isFaceDeteched() {
        return faceDeteched;
    }

    public void setFaceDeteched(boolean faceDeteched) {
        this.faceDeteched = faceDeteched;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isMosaic() {
        return mosaic;
    }

    public void setMosaic(boolean mosaic) {
        this.mosaic = mosaic;
    }
}
