/*
 * Receives a player's state changes after registeStateListener. Errors carry a code and a message.
 */
package lib.video.player.core.base;

public interface PlayerStateListener {
    void onReady();

    void onLoadding();

    void onLoaded();

    void onStart();

    void onError(int code, String msg);

    void onFinish();
}
