/*
 * Routes a received Message to the provider registered for its content class, keeping one provider
 * per class in a static map.
 */
package io.rong.imkit.unuiprovider;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.HashMap;

public class RongCustomMessageManager {

    public static HashMap<Class, UnUIProvider> hashMap = new HashMap<>();

    public static void getDate(Message message) {
        // Lookup uses the exact runtime class, so a subclass matches nothing, and unregistered
        // types are ignored.
        UnUIProvider unUIProvider = hashMap.get(message.getContent().getClass());
        if (unUIProvider!=null){
            unUIProvider.message = message;
            unUIProvider.getData(message.getContent());
        }
    }

    public static void register(Class<? extends MessageContent> classLoad, UnUIProvider unUIProvider) {
        hashMap.put(classLoad, unUIProvider);
    }

}
