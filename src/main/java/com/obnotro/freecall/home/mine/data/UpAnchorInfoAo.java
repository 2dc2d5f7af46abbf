/*
 * Body for updateAngleInfo, carrying a covers string, a list of strings and a description.
 */
package com.obnotro.freecall.home.mine.data;

import com.obnotro.freecall.common.user.BaseAo;

import java.util.List;

public class UpAnchorInfoAo extends BaseAo {

    public String userId;
    public String covers;
    public List<String> mLists;
    public String description;
}
