/*
 * Works like the orientation parser but for PushMessage: the content string becomes an instance of
 * the class registered for msgType, or null when none is registered.
 */
package com.obnotro.freecall.message.parser;

import com.google.gson.Gson;
import com.obnotro.freecall.message.pojo.PushMessage;

public class PushBusinessParser extends IBusinessParser<PushMessage> {
    public Gson mGson = new Gson();

    @Override
    public Object parse(PushMessage dataWraper) {

        Class template = getBusinessTemplate(dataWraper.getMsgType());
        if (template != null) {
            return mGson.fromJson(dataWraper.getContent(), template);
        }
        return null;
    }
}
