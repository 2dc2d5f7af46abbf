/*
 * Serializable record of one system message: title, content, target user, image, link, language
 * and three timestamps kept as plain strings.
 */
package com.obnotro.app.room.room.data;

import java.io.Serializable;

public class SystemMessageBean implements Serializable {

    public int id;
    public String title;
    public String content;
    public int type;
    public String toUserId;
    public String imgSrc;
    public String state;
    public String gmtCreate;
    public String gmtModify;
    public String gmtOut;
    public String link;
    public String language;
}
