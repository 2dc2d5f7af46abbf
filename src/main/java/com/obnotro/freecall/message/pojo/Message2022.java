/*
 * Holds a type code, a cname and a liveId, all as public Strings.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 *
 *  房主连麦模式
 *  type  0 普通模式  1竞拍模式
 * */
public class Message2022 implements Serializable{
    public String type;
    public String cname;
    public String liveId;
}
