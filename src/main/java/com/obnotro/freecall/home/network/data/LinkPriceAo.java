package com.obnotro.freecall.home.network.data;

import com.obnotro.freecall.common.user.BaseAo;

/** getLinkPrice request. */
public class LinkPriceAo extends BaseAo {
}
