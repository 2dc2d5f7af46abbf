/*
 * Deep copy made by serializing the object into memory and reading it straight back.
 */
package com.obnotro.app.room.room.chat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Deep copies a Serializable object through serialization; null when it can't be copied. */
public class CloneObjectUtils {
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T cloneObject(T obj) {
        if (obj == null) return null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(obj);
            out.close();
            // The unchecked cast holds because deserialization rebuilds the same class that was
            // written; a non-serializable object reached inside obj makes writeObject throw, which
            // yields null.
            return (T) new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
        } catch (Exception e) {
            // Every failure is printed and turned into null, so callers cannot tell a failure from
            // null input.
            e.printStackTrace();
            return null;
        }
    }
}
