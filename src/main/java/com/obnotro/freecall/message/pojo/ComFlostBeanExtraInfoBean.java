/*
 * Carries the details of a floating item: reward and goods count, goods image, nickname, barrage
 * image and text, and a style type, as public fields; toString prints all eight.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;
import java.util.List;

public class ComFlostBeanExtraInfoBean implements Serializable {
    public int reward;
    public int goodsNum;
    public String goodsUrl;
    public String nickname;
    public String barrageImageUrl;
    public String barrageDesc;
    /**
     * Sits beside the single barrageDesc string and is null until assigned; toString prints it
     * through the list's own toString.
     */
    public List<String> barrageDescList;
    public int styleType;

    @Override
    public String toString() {
        return "ComFlostBeanExtraInfoBean{" +
                "reward=" + reward +
                ", goodsNum=" + goodsNum +
                ", goodsUrl='" + goodsUrl + '\'' +
                ", nickname='" + nickname + '\'' +
                ", barrageImageUrl='" + barrageImageUrl + '\'' +
                ", barrageDesc='" + barrageDesc + '\'' +
                ", barrageDescList=" + barrageDescList +
                ", styleType=" + styleType +
                '}';
    }
}
