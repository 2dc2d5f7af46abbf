/*
 * BaseAo subclass wrapping a list of GetUserAo status entries.
 */
package com.obnotro.freecall.home.home.data;

import com.obnotro.freecall.common.user.BaseAo;

import java.util.List;

public class GetUserOnlineStatusAo extends BaseAo {
    public List<GetUserAo> users;
}
