/*
 * Maps effect URLs to files in the app's external files directory. getDestPath supplies the
 * directory, getNameFromUrl supplies the last path segment, and getFileByUrl joins both to tell
 * whether a download already finished.
 */
package com.obnotro.freecall.common.svga;

import androidx.annotation.NonNull;

import android.text.TextUtils;

import app.context.AppContextHolder;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownUtils {
    /**
     * 文件下载完成后，存放的目录
     * @return 文件目录
     */
    public static String getDestPath(String effectUrl) {
        // The argument is ignored, so every URL shares one directory. The result ends with a
        // separator so callers can append a name; it is null when Android gives no external files
        // directory.
        File f = AppContextHolder.getContext().getApplicationContext().getExternalFilesDir("");
        if (f != null) {
            return f.getAbsolutePath() + File.separator;
        } else {
            return null;
        }
    }

    // 判断文件是否已经存在
    public static File getFileByUrl(String effect) {
        File f = null;
        String saveDir = DownUtils.getDestPath(effect);
        if (saveDir != null) {
            f = new File(saveDir, getNameFromUrl(effect));
            // An empty file counts as missing, so a zero-length leftover leads to a new download.
            if (!(f.exists() && f.length() > 0)) {
                f = null;
            }
        }
        return f;
    }

    @NonNull
    public static String getNameFromUrl(String effect) {
        return TextUtils.isEmpty(effect)? "" : effect.substring(effect.lastIndexOf("/") + 1);
    }

    private static boolean isVideoUrl(String url) {
        Pattern p = Pattern.compile("(mp4|flv|avi|rm|rmvb|wmv)");
        Matcher m = p.matcher(url);
        return m.find();
    }

}
