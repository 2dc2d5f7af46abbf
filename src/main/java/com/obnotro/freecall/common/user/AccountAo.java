package com.obnotro.freecall.common.user;

import com.obnotro.app.room.purchase.data.Room_AccountAo;

/** Account query body; the fields are those of Room_AccountAo. */
public class AccountAo extends Room_AccountAo {
}
