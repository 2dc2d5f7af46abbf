/*
 * Base for handlers of message types that show no chat bubble; the dispatcher sets message before
 * each getData call.
 */
package io.rong.imkit.unuiprovider;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public abstract class UnUIProvider<T extends MessageContent> {
    public Message message;

    public abstract void getData(T messageContent);
}
