package com.obnotro.freecall.home.network.data;

/** The following and fans counts. */
public class FansFollowCountBean {
}
