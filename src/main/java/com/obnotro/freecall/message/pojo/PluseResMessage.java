/*
 * A Serializable message type with no fields, so an instance carries meaning only through its
 * class.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

public class PluseResMessage implements Serializable {
}
