/*
 * Supplies listeners for each message class; dispatch skips any provider whose valid returns
 * false.
 */
package com.obnotro.freecall.message.parser;

import app.core.socket.MessageListener;

import java.util.List;

public interface IReceiverProvider {
    List<MessageListener> optReceiver(Class msgType);

    boolean valid();
}
