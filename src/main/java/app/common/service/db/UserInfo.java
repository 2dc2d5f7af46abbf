/*
 * A plain holder for one cached IM user's id, avatar and name.
 */
package app.common.service.db;

/**
 * A cached IM user: id, avatar and name.
 */
public class UserInfo {
    public String vsId;
    public String headImg;
    public String nickName;
}
