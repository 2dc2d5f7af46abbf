package com.obnotro.freecall.message.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable event pairing an int type with a UserPoints list; the constructor stores both and
 * keeps the caller's list reference.
 */
public class CalLowestEvent implements Serializable {
    public int type;
    public List<UserPoints> userPoints;

    public CalLowestEvent(int type, List<UserPoints> userPoints) {
        this.type = type;
        this.userPoints = userPoints;
    }
}
