/*
 * Plain Serializable holder for a game result, with its link, description, type and winner list.
 * Each winner entry holds only headImg.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 3015004: a room game's result, with its winners.
 */
public class GameResultMessage implements Serializable {
    public String gameUrl;
    public String desc;
    public int gameType;
    public List<WinUser> winUserList;

    public static class WinUser implements Serializable {
        public String headImg;

        public String getHeadImg() {
            return headImg;
        }
    }
}
