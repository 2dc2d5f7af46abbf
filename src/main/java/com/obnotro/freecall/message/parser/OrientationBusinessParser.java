/*
 * Deserializes an OrientationMessage's content string into the class registered for its msgType;
 * an unregistered msgType gives null, which the dispatcher then logs and drops.
 */
package com.obnotro.freecall.message.parser;

import com.google.gson.Gson;
import com.obnotro.freecall.message.protocol.OrientationMessage;

public class OrientationBusinessParser extends IBusinessParser<OrientationMessage> {

    public Gson mGson = new Gson();

    @Override
    public Object parse(OrientationMessage dataWraper) {

        Class template = getBusinessTemplate(dataWraper.getMsgType());
        if (template != null) {
            return mGson.fromJson(dataWraper.getContent(), template);
        }
        return null;
    }
}
