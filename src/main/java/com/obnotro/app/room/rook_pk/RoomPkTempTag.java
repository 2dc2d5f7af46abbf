/*
 * Empty Serializable type with no fields or behaviour of its own.
 */
package com.obnotro.app.room.rook_pk;

import java.io.Serializable;

public class RoomPkTempTag implements Serializable {
}
