/*
 * Serializable holder of one game address; RoomGameHelper skips showing a game when it is null.
 */
package com.obnotro.app.room.game;

import java.io.Serializable;

/** A room game's config (JSON): the H5 address it opens. */
public class GameParamsBean implements Serializable {
    private String gameUrl;

    public String getGameUrl() {
        return gameUrl;
    }
}
