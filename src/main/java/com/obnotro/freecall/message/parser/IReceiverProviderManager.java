/*
 * An ordered, mutable collection of receiver providers that the dispatcher walks for every
 * message.
 */
package com.obnotro.freecall.message.parser;

import java.util.List;

public interface IReceiverProviderManager {
    void addProvider(IReceiverProvider provider);

    List<IReceiverProvider> getProviders();

    void removeProvider(IReceiverProvider provider);
}
