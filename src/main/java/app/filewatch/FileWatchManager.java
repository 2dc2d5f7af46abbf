/*
 * Keeps a list of FileWatcher instances and relays their file events to one EventListener.
 * watchPath builds a watcher wired to the shared private watchListener and starts it through
 * addWatcher, and removePath finds a watcher by exact path and stops it. The public stopped flag
 * is shared by pause/resume and the relay, and while it is true any event that still arrives is
 * dropped before reaching the listener.
 */
package app.filewatch;

import android.text.TextUtils;

import java.util.ArrayList;

public class FileWatchManager {

    public interface EventListener {
        void onEvent(int event, String fullPath);
    }

    public boolean stopped;
    public EventListener listener;
    public ArrayList<FileWatcher> watchers = new ArrayList<>();

    public FileWatchManager() {
    }

    public void addWatcher(FileWatcher watcher) {
        if (watcher == null)
            return;

        // Clearing stopped lets events flow again after a pause, but only this watcher is started;
        // the others stay stopped until resume().
        stopped = false;
        watchers.add(watcher);
        watcher.startWatching();
    }

    public void watchPath(String path) {
        if (TextUtils.isEmpty(path))
            return;

        FileWatcher watcher = new FileWatcher(path, watchListener);
        addWatcher(watcher);
    }

    /**
     * Linear scan with exact path comparison; the first match wins and null is returned when
     * nothing matches.
     */
    public FileWatcher findWatcher(String path) {
        for (FileWatcher watcher : watchers) {
            if (TextUtils.equals(path, watcher.getPath())) {
                return watcher;
            }
        }
        return null;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Watchers are stopped before being dropped so they don't keep observing; stopped stays true
     * until a later add or resume.
     */
    public void clearWatchers() {
        pause();
        watchers.clear();
    }

    public void removePath(String path) {
        if (TextUtils.isEmpty(path))
            return;

        removeWatcher(findWatcher(path));
    }

    public void removeWatcher(FileWatcher watcher) {
        if (watcher == null)
            return;

        watchers.remove(watcher);
        watcher.stopWatching();
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public void resume() {
        stopped = false;
        for (FileWatcher watcher : watchers) {
            watcher.startWatching();
        }
    }

    public void pause() {
        stopped = true;
        for (FileWatcher watcher : watchers) {
            watcher.stopWatching();
        }
    }

    //-- private --------------------------------------

    private FileWatcher.FileEventListener watchListener = new FileWatcher.FileEventListener() {
        @Override
        public void onEvent(int event, String fullPath) {
            // The relay runs on the main thread, so events already posted there before pause() are
            // still discarded.
            if (stopped)
                return;

            if (listener != null && !TextUtils.isEmpty(fullPath)) {
                listener.onEvent(event, fullPath);
            }
        }
    };
}
