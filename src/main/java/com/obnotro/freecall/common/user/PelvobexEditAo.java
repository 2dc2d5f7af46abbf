/*
 * Request fields for editing or paging a user's album, extending BaseAo; PicAO describes one album
 * item.
 */
package com.obnotro.freecall.common.user;

public class PelvobexEditAo extends BaseAo {

    public String userId;
    public int allAction;//0直接展示，1服务器返回 给我的，2我用的，3给家人的
    public String deleteId;//要删除的userAlbum Id
    public String device;
    public String consumerUserId;
    public String consumerAppId;
    public String token;
    public Integer page;
    public Integer pageSize;
    public String newAddress;

    /**
     * PicAO starts with type 0 and title "cece", and its other boxed Integer fields stay null
     * until set.
     */
    public static class PicAO{
        public String id;
        public Integer sort;
        public Integer type = 0;
        public String address;
        public String videoAddress;
        public String title = "cece";
        public Integer price;
    }

}
