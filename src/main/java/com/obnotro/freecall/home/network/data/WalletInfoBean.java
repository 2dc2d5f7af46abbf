/*
 * balance is an int and reads 0 until it is filled.
 */
package com.obnotro.freecall.home.network.data;

/** A wallet (walletInfo): its balance. */
public class WalletInfoBean {
    public int balance;
}
