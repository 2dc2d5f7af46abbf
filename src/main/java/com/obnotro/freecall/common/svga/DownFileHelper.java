/*
 * Starts at most one background download per effect URL and tells an optional listener on the UI
 * thread when the file is ready. downAnimFile records the URL in a shared static set and starts a
 * DownLoadTask thread. The task reuses a non-empty file already in the destination directory, or
 * filters the URL with checkEffectValid and hands it to the shared DownloadUtil. The success and
 * failure callbacks remove the URL from the set again, so a later call can start a fresh download.
 * On failure the partial file is deleted and no listener is called.
 */
package com.obnotro.freecall.common.svga;

import android.text.TextUtils;

import com.obnotro.freecall.common.util.ThreadUtils;

import java.io.File;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 下载动画资源的封装类
 */

public class DownFileHelper {
    public static final String TAG = "DownGiftHelper";
    public static final String SVGA = "svga";
    public static final String WEBP = "webp";
    public static final String MP3 = "mp3";
    public static final String VIDEO = "Video";
    /**
     * URLs with a download in progress. downAnimFile reads and adds to it under the class lock,
     * but download threads remove entries without that lock, so a copy-on-write set keeps those
     * concurrent changes consistent.
     */
    private static Set<String> loadingEffect = new CopyOnWriteArraySet<>();

    public static boolean checkEffectValid(String effect) {
        if (TextUtils.isEmpty(effect))
            return false;
        if (!(effect.startsWith("http") || effect.startsWith("https")))
            return false;
        if (effect.endsWith(WEBP))
            return true;
        if (effect.endsWith(SVGA))
            return true;
        if (effect.endsWith(MP3))
            return true;
        return false;
    }

    public interface FileDownLoadListener {
        void onDownloadSuccess();
    }

    /**
     * Same as the listener overload below, but with no listener. The contains-then-add pair runs
     * under the class lock, so two callers with the same URL start only one task while it is
     * pending.
     */
    public synchronized static void downAnimFile(String effect) {
        if (!loadingEffect.contains(effect)) {
            loadingEffect.add(effect);
            String saveDir = DownUtils.getDestPath(null);
            if (!TextUtils.isEmpty(saveDir))
                new DownLoadTask(effect, saveDir).start();
        }
    }

    public synchronized static void downAnimFile(String effect, FileDownLoadListener listener) {
        if (!loadingEffect.contains(effect)) { //防止同一个文件被下载多次
            loadingEffect.add(effect);
            String saveDir = DownUtils.getDestPath(null);
            if (!TextUtils.isEmpty(saveDir))
                new DownLoadTask(effect, saveDir, listener).start();
        }
    }


    /**
     * One thread per requested URL. The listener may be null and is called only on success.
     */
    public static class DownLoadTask extends Thread {
        private String downloadUrl;
        private String savePath;
        private FileDownLoadListener fileDownLoadListener;

        public DownLoadTask(String downloadUrl, String savePath) {
            super();
            this.downloadUrl = downloadUrl;
            this.savePath = savePath;
        }

        public DownLoadTask(String downloadUrl, String savePath, FileDownLoadListener listener) {
            super();
            this.downloadUrl = downloadUrl;
            this.savePath = savePath;
            this.fileDownLoadListener = listener;
        }

        /**
         * Runs either on the task thread or on the HTTP callback thread. It frees the URL first,
         * then posts the listener call to the UI thread so listeners can touch views.
         */
        private void succeed() {
            loadingEffect.remove(downloadUrl);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fileDownLoadListener != null) {
                        fileDownLoadListener.onDownloadSuccess();
                    }
                }
            });
        }

        @Override
        public void run() {
            File file = DownUtils.getFileByUrl(downloadUrl);
            if (file != null) {
                // An existing file counts as a success; returning early below leaves the URL in
                // the set and never calls the listener.
                succeed();
                return;
            }

            if (!DownFileHelper.checkEffectValid(downloadUrl)) {
                return;
            }

            DownloadUtil.get().download(downloadUrl, savePath, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(String savePath) {
                    succeed();

                }

                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadFailed(String url) {
                    loadingEffect.remove(downloadUrl);
                    // Deletes the file at the same directory and name the download wrote to, so
                    // getFileByUrl does not later take a partial non-empty file for a finished
                    // one.
                    AttachmentStore.delete(DownUtils.getDestPath(null) + DownUtils.getNameFromUrl(downloadUrl));
                }
            });
        }
    }
}
