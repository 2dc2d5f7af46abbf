/*
 * Outgoing entity that turns itself into bytes through parse().
 */
package com.ixdenex.live.up.socket.core.iocore.interfaces;

import java.io.Serializable;

/**
 * 发送的数据实体类型
 */
public interface ISendable extends Serializable {

    byte[] parse();
}
