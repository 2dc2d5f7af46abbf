package com.obnotro.freecall.home.network.data;

/** getLinkPrice answer. */
public class LinkPriceBean {
}
