/*
 * Holds one country entry parsed from the asset list. Gson fills country from either the "country"
 * or the "countryName" key, and the other fields from keys of the same name.
 */
package com.obnotro.app.room.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Room_CountryBean implements Serializable
{
    /**
     * country : Saudi Arabia
     * countryCode : +966
     * countryIso : SA
     * countryImg: http://xxx.yyy/zzz/sa.png
     */
    
    @SerializedName(value = "country", alternate = "countryName")
    public String country;
    public String countryCode;
    public String countryIso;
    public String countryImg;
}
