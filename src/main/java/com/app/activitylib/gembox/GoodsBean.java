/*
 * Holds one reward entry parsed from a box's JSON content: image URL, value text, count text, type
 * and id.
 */
package com.app.activitylib.gembox;

import java.io.Serializable;

public class GoodsBean implements Serializable {

    public String goodsUrl;
    /**
     * 商品价值
     */
    public String goodsValue;

    /**
     * 商品数量
     */
    public String goodsNum;

    /**
     * 商品类型
     */
    public int goodsType;

    /**
     * 礼物id
     */
    public String goodsId;


}
