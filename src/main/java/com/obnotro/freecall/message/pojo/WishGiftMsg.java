/*
 * Pairs a room id with a public list of WishGiftBean entries for that room's wish-list gifts.
 */
package com.obnotro.freecall.message.pojo;

import com.obnotro.freecall.common.bean.WishGiftBean;

import java.io.Serializable;
import java.util.List;

/**
 * 心愿单礼物
 */
public class WishGiftMsg implements Serializable {

    public String roomId;
    public List<WishGiftBean> data;
}
