/*
 * Recognises video files by the text after the last dot, lowercased with Locale.US, so clip.MP4
 * matches and a name with no dot never does.
 */
package com.obnotro.freecall.home.widget.photohelper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaFile {
    private static final List<String> VIDEO = Arrays.asList("mp4", "m4v", "3gp", "3gpp", "3g2", "webm", "mkv", "avi", "mov", "wmv", "ts", "flv");

    public static boolean isVideoFileType(String path) {
        if (path == null) return false;
        int dot = path.lastIndexOf('.');
        return dot >= 0 && VIDEO.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}
