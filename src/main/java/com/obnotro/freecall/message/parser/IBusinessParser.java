/*
 * Second-stage parser: subclasses turn an already deserialized wrapper into a business object,
 * using a per-parser table from business code to class that is filled through
 * registeMessageTemplate.
 */
package com.obnotro.freecall.message.parser;

import android.util.SparseArray;

public abstract class IBusinessParser<T> implements IMessageRegister {
    private SparseArray<Class> mBusinessMessageTemplate = new SparseArray();

    public abstract Object parse(T dataWraper);

    public Class getBusinessTemplate(int businessCode) {
        return mBusinessMessageTemplate.get(businessCode);
    }

    @Override
    public void registeMessageTemplate(int parseMessageId, Class clazz) {
        mBusinessMessageTemplate.put(parseMessageId, clazz);
    }
}
