/*
 * Builds an ExoVideoPlayer for every request, ignoring type and passing maxType as its resize-mode
 * selector.
 */
package com.ixdenex.live.player.api;

import lib.video.player.core.base.VideoPlayer;
import lib.video.player.core.base.VideoPlayerFactory;

public class DefaultVideoPlayerFactory implements VideoPlayerFactory {


    @Override
    public VideoPlayer create(int type, int maxType) {
        return new ExoVideoPlayer(maxType);
    }


}
