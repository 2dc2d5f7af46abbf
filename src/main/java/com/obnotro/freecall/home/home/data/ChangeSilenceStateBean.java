/*
 * Serializable holder of one int, silenceState, which is zero until assigned.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

public class ChangeSilenceStateBean implements Serializable {

    public int silenceState;
}
