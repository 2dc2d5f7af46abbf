/*
 * userId and walletType are public fields that the caller sets directly before sending.
 */
package com.obnotro.freecall.home.network.data;

import com.obnotro.freecall.common.user.BaseAo;

/** walletInfo request: whose wallet and which kind. */
public class QueryWalletInfoAo extends BaseAo {
    public String userId;
    public int walletType;
}
