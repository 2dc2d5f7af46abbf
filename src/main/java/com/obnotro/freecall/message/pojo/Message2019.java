/*
 * Holds linkAppId and linkUserId as public Strings, with no accessors or toString.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 *
 *  房主连麦
* */
public class Message2019 implements Serializable{

    public String linkAppId;
    public String linkUserId;

}
