/*
 * Adds VIP status and expiry fields to the inherited account detail.
 */
package com.obnotro.freecall.common.user;

import com.obnotro.app.room.purchase.data.Room_AccountDetail;

/** The user's account detail: Room_AccountDetail plus the VIP state. */
public class AccountDetail extends Room_AccountDetail {
    public int vipStatus;
    public String vipExpire;
}
