/*
 * Holds a country value and its code as two public strings set by the constructor.
 */
package com.obnotro.freecall.home.login;

public class PelvobexPhoneNumber {

    public String country;

    public String code;

    public PelvobexPhoneNumber(String country, String code) {
        this.country = country;
        this.code = code;
    }
}
