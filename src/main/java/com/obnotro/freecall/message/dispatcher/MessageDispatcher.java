/*
 * Base for dispatchers; it keeps the provider manager that subclasses read in dispatch to find
 * listeners for each parsed object.
 */
package com.obnotro.freecall.message.dispatcher;

import com.obnotro.freecall.message.parser.IReceiverProviderManager;

public abstract class MessageDispatcher {
    public IReceiverProviderManager receiverProviderManager;

    public MessageDispatcher(IReceiverProviderManager receiverProviderManager) {
        this.receiverProviderManager = receiverProviderManager;
    }

    /**
     * 将消息分发给已注册的接收者
     */
    public abstract void dispatch(Object o);
}
