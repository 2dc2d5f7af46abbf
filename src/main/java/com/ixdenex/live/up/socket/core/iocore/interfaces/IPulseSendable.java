package com.ixdenex.live.up.socket.core.iocore.interfaces;

/**
 * 心跳发送的数据类型
 */
public interface IPulseSendable extends ISendable {

}
