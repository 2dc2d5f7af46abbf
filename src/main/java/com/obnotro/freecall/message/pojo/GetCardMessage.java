/*
 * Holds two card counts, mix and link, as public ints defaulting to 0.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class GetCardMessage implements Serializable {

    public int mixCardNum;

    public int linkCardNum;

}
