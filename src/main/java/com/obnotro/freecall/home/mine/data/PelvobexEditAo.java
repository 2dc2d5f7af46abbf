/*
 * Shared request body for the device, album, profile and robot-comment calls in UserProxy; each
 * endpoint reads only the fields it needs and the rest go out at their defaults. page and pageSize
 * are boxed, so they stay null unless set, while allAction defaults to 0.
 */
package com.obnotro.freecall.home.mine.data;

import com.obnotro.freecall.common.user.BaseAo;

public class PelvobexEditAo extends BaseAo {
    public String userId;
    public String token;
    public String consumerUserId;
    public String consumerAppId;
    public int allAction;
    public String uid;
    public String deleteId;
    public String newAddress;
    public String device;
    public Integer page;
    public Integer pageSize;

    /**
     * Per-picture entry whose numeric fields are boxed and stay null until assigned.
     */
    public static class PicAO {
        public String address;
        public String id;
        public Integer sort;
        public Integer type;
        public String videoAddress;
        public String title;
        public Integer price;
        public PicAO() {
            // Every new PicAO starts with type 0 and a fixed title; all other fields remain null.
            type = 0;
            title = "cece";
        }

    }
}
