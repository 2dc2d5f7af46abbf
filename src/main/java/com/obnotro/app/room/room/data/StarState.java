/*
 * Serializable holder for one flag, set through the constructor and then read directly.
 */
package com.obnotro.app.room.room.data;

import java.io.Serializable;

public class StarState implements Serializable {
    public StarState(boolean hadDone) {
        this.hadDone = hadDone;
    }

    public boolean hadDone; //是否点过了

}
