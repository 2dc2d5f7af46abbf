/*
 * Callback that receives a user id together with a vsId value.
 */
package app.core.callback.user;

public interface UserIdCallback {

    void getUserId(String userId, String vsId);

}
