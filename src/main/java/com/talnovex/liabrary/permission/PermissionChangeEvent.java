/*
 * Serializable event carrying a single int type, created only through the static factory.
 */
package com.talnovex.liabrary.permission;

import java.io.Serializable;

public class PermissionChangeEvent implements Serializable {
    public int type;

    private PermissionChangeEvent(int type) {
        this.type = type;
    }

    public static PermissionChangeEvent newUpdateInstance(int type) {
        return new PermissionChangeEvent(type);
    }
}
