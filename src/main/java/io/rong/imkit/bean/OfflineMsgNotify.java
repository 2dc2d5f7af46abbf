/*
 * Serializable pair of an integer message type and its content text.
 */
package io.rong.imkit.bean;

import java.io.Serializable;

public class OfflineMsgNotify implements Serializable {
    public int  msgType ;
    public String content ;
}
