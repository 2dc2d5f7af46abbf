/*
 * Serializable holder pairing a count label with its chosen flag.
 */
package com.obnotro.app.room.gift;

import java.io.Serializable;

public class ChooseGiftNumBean implements Serializable {

    public String num;

    public boolean chooseNum;
}
