/*
 * User profile fields with one derived value. getAge parses the birthday string and returns the
 * age in whole years as a String. It compares the current year, month and day with the parsed
 * birth date and subtracts one when this year's birthday has not yet come.
 */
package io.agora.openlive.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UserInfo implements Serializable {
    public String birthday;
    public String nickname;
    public int sex;
    public int id;
    public int status;
    public String headImg;
    public String mobile;
    public String userId;
    public String email;
    public String vsId;
    public String role;
    public String source;
    public String device;
    public String lang;
    public int channel;
    public String gmtCreate;
    public String gmtModify;
    public String extendInfo;
    public int productId;
    public String appId;
    public String authInfo;
    public double lat;
    public double lng;
    public String area;
    public String name;
    public String countryCode;
    public int cityId;
    public String cityName;

    public boolean empty;
    public String getAge(){
        // A null or empty birthday returns "0" without any parsing.
        if(TextUtils.isEmpty(birthday)){
            return "0";
        }else{
            Date birthdayDate = null;
            // Parsing needs the full date-and-time pattern; a date-only string throws
            // ParseException, which is printed and leaves birthdayDate null.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            try {
                birthdayDate = sdf.parse(birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar now = Calendar.getInstance();
            // A birthday that fails to parse or lies in the future yields age 0
            if (birthdayDate == null || now.getTime().before(birthdayDate)) {
                return "0";
            }
            // Today's fields must be read here, before the same Calendar is reset to the birth
            // date below.
            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH);
            int day = now.get(Calendar.DATE);
            now.setTime(birthdayDate);
            int birthYear = now.get(Calendar.YEAR);
            int birthMonth = now.get(Calendar.MONTH);
            int birthDay = now.get(Calendar.DATE);
            int age = (year - birthYear);
            // Example: a year difference of 34, the same month as the birth month, and day 14
            // before birth day 15 give an age of 33. Calendar.MONTH is zero-based on both sides,
            // so the comparison still holds.
            if ((month < birthMonth) || (month == birthMonth && (day < birthDay))) {
                age = age - 1;
            }
            return String.valueOf(age);
        }



    }
}
