package waka.badge.call.impl;

/** One badge of a user: its image. */
public class BadgeListBean {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
