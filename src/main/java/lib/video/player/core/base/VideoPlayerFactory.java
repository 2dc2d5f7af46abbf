/*
 * Builds a VideoPlayer for a type, given together with maxType.
 */
package lib.video.player.core.base;

public interface VideoPlayerFactory {
    VideoPlayer create(int type, int maxType);
}
