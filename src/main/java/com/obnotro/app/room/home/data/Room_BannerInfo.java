/*
 * One entry in the banner list that getBanner returns; it extends BaseAo.
 */
package com.obnotro.app.room.home.data;

import com.obnotro.freecall.common.user.BaseAo;

public class Room_BannerInfo extends BaseAo {

    public String gameId;

    public String url;

    public int type;

    public String configUrl;
    public String configTitle;

}
