/*
 * Delivers each parsed inbound object to listeners. It asks the shared provider manager for its
 * providers in list order, and every valid provider returns the listeners registered for the
 * object's runtime class. Each of those listeners is called in turn, synchronously, on the calling
 * thread.
 */
package com.obnotro.freecall.message.dispatcher;

import app.core.socket.MessageListener;

import com.google.gson.Gson;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.message.parser.IReceiverProvider;
import com.obnotro.freecall.message.parser.IReceiverProviderManager;

import java.util.List;

public class DefaultMessageDispatcher extends MessageDispatcher {

    public DefaultMessageDispatcher(IReceiverProviderManager receiverProviderManager) {
        super(receiverProviderManager);
    }

    @Override
    public void dispatch(Object o) {
        // A null object has no class to match, so it is logged and dropped.
        if (o == null) {
            LogUtil.logMethodLastLvel(getClass().getSimpleName(), "dispatch failed Because O is \n" + new Gson().toJson(o));
            return;
        }
        List<IReceiverProvider> providers = receiverProviderManager.getProviders();
        if (providers == null || providers.isEmpty()) {
            LogUtil.logMethodLastLvel(getClass().getSimpleName(), "providers is null When dispath \n" + new Gson().toJson(o));
            return;
        }
        for (IReceiverProvider provider : providers) {
            // An invalid provider is skipped with a log line, and later providers are still
            // consulted.
            if (provider.valid()) {
                List<MessageListener> messageReceivers = provider.optReceiver(o.getClass());
                // A provider with no listeners for this class returns null or an empty list and is
                // passed over.
                if (messageReceivers != null && !messageReceivers.isEmpty()) {
                    for (MessageListener messageReceiver : messageReceivers) {
                        messageReceiver.onMessageReceived(o);
                    }
                }
            } else {
                LogUtil.logMethodLastLvel(getClass().getSimpleName(), "provider is invalid When dispath \n" + new Gson().toJson(o));
            }
        }

    }
}
