/*
 * Callback receiving sex, birthday, city, country and lat, each passed as a String.
 */
package app.core.callback.user;

public interface UserInfoCallback {
    void getUserInfo(String sex, String birthday, String city, String country, String lat);

}
