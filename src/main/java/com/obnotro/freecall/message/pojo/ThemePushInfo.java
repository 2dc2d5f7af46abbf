/*
 * Payload of a theme change: the constructor sets the new theme URL, and the field stays public as
 * well.
 */
package com.obnotro.freecall.message.pojo;

import java.io.Serializable;

/**
 * 2313: the room's theme changed.
 */
public class ThemePushInfo implements Serializable {
    public String themeUrl;

    public ThemePushInfo(String themeUrl) {
        this.themeUrl = themeUrl;
    }

    public String getThemeUrl() {
        return themeUrl;
    }
}
