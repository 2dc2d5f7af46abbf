/*
 * Serializable type with no fields; it carries no data of its own.
 */
package com.obnotro.app.room.rook_pk.bean;

import java.io.Serializable;

public class RoomPkViewTag implements Serializable {
}
