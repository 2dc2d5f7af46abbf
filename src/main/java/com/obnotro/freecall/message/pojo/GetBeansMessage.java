/*
 * Pairs a room id with an int bean count as public fields.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * @desc :广播消息，获取到了金币
 */
public class GetBeansMessage implements Serializable {
    public String roomId;
    public int beans;
}
