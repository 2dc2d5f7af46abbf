package com.obnotro.app.room.room.data;

/**
 * description ：RankInfo4CharmBean
 */
public class RankInfo4CharmBean {

    // 周排名
    public int weekRank;
    // 用户排名
    public int rank;
}
