/*
 * Carries the badge request's fields on top of what BaseAo holds; every field is public and set
 * directly, lang also through its setter.
 */
package waka.badge.call.impl;

import com.obnotro.freecall.common.user.BaseAo;

/** Badge request body. */
public class BadgeAo extends BaseAo {
    public String userId;
    public String targetAppId;
    public String targetUserId;
    public Integer category;
    public Integer pageNo;
    public Integer pageSize;
    public String lang;

    public void setLang(String lang) {
        this.lang = lang;
    }
}
