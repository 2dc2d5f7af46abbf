/*
 * Observes one path for attribute changes, moves out, deletions, and the watched path itself being
 * deleted or moved, and hands each event to a FileEventListener on the main thread. onEvent is
 * called by FileObserver. It joins the watched path with the event's relative name and posts an
 * EventRunnable to a Handler on the main looper, and that runnable then calls the listener with
 * the full path.
 */
package app.filewatch;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class FileWatcher extends FileObserver {

    public interface FileEventListener {
        void onEvent(int event, String path);
    }

    public String path;
    public FileEventListener listener;
    public Handler handler = new Handler(Looper.getMainLooper());

    public FileWatcher(String path, FileEventListener listener) {
        super(path, FileObserver.ATTRIB | FileObserver.MOVED_FROM | FileObserver.DELETE
                | FileObserver.DELETE_SELF | FileObserver.MOVE_SELF);
        this.path = path;
        this.listener = listener;
    }

    /**
     * Joins with exactly one slash: "/sdcard/dir" plus "a.txt" gives "/sdcard/dir/a.txt", and
     * "/sdcard/dir/" is not doubled. A null or empty name yields the watched path alone.
     */
    private String buildFullPath(String relativePath) {
        StringBuffer sb = new StringBuffer();
        if (relativePath != null && relativePath.length() > 0) {
            sb.append(path);
            if ('/' != sb.charAt(sb.length() - 1)) {
                sb.append("/");
            }
            sb.append(relativePath);
        } else {
            sb.append(path);
        }

        return sb.toString();
    }

    public String getPath() {
        return path;
    }

    @Override
    public void onEvent(int event, String relativePath) {
        if (path == null || listener == null)
            return;

        // deliver the event on the main thread
        String fullPath = buildFullPath(relativePath);
        EventRunnable runnable = new EventRunnable(event, fullPath);
        handler.post(runnable);
    }

    public class EventRunnable implements Runnable {

        public int event;
        public String path;

        public EventRunnable(int event, String fullPath) {
            this.event = event;
            this.path = fullPath;
        }

        @Override
        public void run() {
            if (listener != null && !TextUtils.isEmpty(path)) {
                listener.onEvent(event, path);
            }
        }
    }
}
