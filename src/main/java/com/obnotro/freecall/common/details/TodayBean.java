package com.obnotro.freecall.common.details;

/** Reply of the today's-PK-earnings query. */
public class TodayBean {
}
