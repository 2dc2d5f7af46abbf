/*
 * Holds one badge's image address, which every badge view reads through getImgUrl.
 */
package waka.badge.call.impl;

import java.io.Serializable;

/** One badge of a list. */
public class BadgeListBean implements Serializable {
    public String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
