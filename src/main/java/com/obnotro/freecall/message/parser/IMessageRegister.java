/*
 * Registers the class that messages with a given numeric code deserialize into.
 */
package com.obnotro.freecall.message.parser;

public interface IMessageRegister {
    void registeMessageTemplate(int parseMessgeId, Class clazz);
}
