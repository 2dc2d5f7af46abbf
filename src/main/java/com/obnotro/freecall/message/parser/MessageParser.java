/*
 * Base for parsers of raw socket data; subclasses implement parse and hand each result to the
 * shared dispatcher stored here.
 */
package com.obnotro.freecall.message.parser;

import com.obnotro.freecall.message.dispatcher.MessageDispatcher;
import com.ixdenex.live.up.socket.core.pojo.OriginalData;

public abstract class MessageParser<T extends OriginalData> {
    public MessageDispatcher dispatcher;

    public MessageParser(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Parse.
     *
     * @param originalData the original data
     */
    public abstract void parse(T originalData);
}
