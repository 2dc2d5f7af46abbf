/*
 * One entry from getRobotCommentList: author name, avatar, text, timestamp string and an int
 * recommend value.
 */
package com.obnotro.freecall.home.mine.data;

import java.io.Serializable;

public class PelvobexCommentBean implements Serializable {

    public String nickname;
    public String headImg;
    public String content;
    public String timestamp;
    public int recommend;

}
