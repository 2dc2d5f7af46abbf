/*
 * Static helpers for local audio files: a file-existence check, and a MediaStore query that turns
 * external music entries into NativeSong items with a formatted duration. loadLocalSongs drops
 * small files and splits dash-separated display names into a singer and a title.
 */
package app.music;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.app.activitylib.music.bean.NativeSong;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicScanner {
    /**
     * Throwing here means the class can only be used through its static methods.
     */
    private MusicScanner() {
        throw new IllegalStateException("no contructor");
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String strFile) {
        // Returns false when the file is missing or when building or checking the File throws. For
        // example, a null path makes new File throw, which gives false.
        boolean fileExists = true;
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            fileExists = false;
        }
        return fileExists;
    }

    /**
     * 时间格式化
     */
    private static String formatDuration(int time) {
        // Converts milliseconds to m:ss. For example, 185000 gives 185 seconds, which is minute 3
        // and second 5, so the result is "3:05". Minutes are never split into hours.
        time = time / 1000;
        int minute = time / 60;
        int second = time % 60;
        if (second < 10) {
            return minute + ":0" + second;
        }
        return minute + ":" + second;
    }

    /**
     * 读取本地音乐
     */
    public static List<NativeSong> loadLocalSongs(Context context) {
        List<NativeSong> data = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        // The IS_MUSIC column is used as the selection, so only music audio is returned.
        Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
        // When the query returns no cursor, the result is an empty list.
        if (cursor == null) {
            return data;
        }
        while (cursor.moveToNext()) {
            NativeSong item = new NativeSong();

            item.song = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
            item.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
            item.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            // MediaStore reports DURATION in milliseconds, which is what formatDuration expects.
            item.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
            item.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
            item.songtime = formatDuration(item.duration);

            // Only files larger than 800000 bytes are kept. A name with a dash is split into
            // singer and title at the first dash; e.g. "A-B-C" gives singer "A" and title "B-C".
            if (item.size > 1000 * 800) {
                if (!TextUtils.isEmpty(item.song) && item.song.contains("-")) {
                    String[] str = item.song.split("-", 2);
                    item.singer = str[0];
                    item.song = str[1];
                }
                data.add(item);
            }
        }
        // The cursor is closed once every row has been read.
        cursor.close();

        return data;
    }
}
