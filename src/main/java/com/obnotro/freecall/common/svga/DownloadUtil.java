/*
 * Downloads a URL into a directory with one shared OkHttp client and reports progress, success or
 * failure through OnDownloadListener. download queues the call asynchronously, so it returns at
 * once and every listener method runs on an OkHttp worker thread. The body is streamed in
 * 2048-byte chunks into a file named after the URL's last path segment. On errors the listener
 * gets that file name rather than the full URL, and any partly written file is deleted.
 */
package com.obnotro.freecall.common.svga;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载
 */
public class DownloadUtil {

    private final OkHttpClient okHttpClient;

    /**
     * Lazy singleton: the holder class, and with it the client, is initialised on the first call.
     * JVM class initialisation makes that happen once.
     */
    public static DownloadUtil get() {
        return DownloadUtilHolder.INSTANCE;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url      下载连接
     * @param saveDir  储存下载文件的SDCard目录
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // A null directory ends the call silently: no request is sent and the listener hears
        // nothing.
        if(saveDir == null){
            return;
        }

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                if (listener != null) {
                    listener.onDownloadFailed(DownUtils.getNameFromUrl(url));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 檢測文件路徑
                String savePath = isExistDir(saveDir);
                File file = null;
                try {
                    // A non-2xx status is turned into an exception so it reaches the same catch as
                    // I/O errors. The file is still null at that point, so nothing is deleted.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    file = new File(savePath, DownUtils.getNameFromUrl(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage of contentLength, e.g. 1024 of 2048 bytes gives 50.
                        // contentLength is -1 when the server sends no length, and the value is
                        // then not a percentage.
                        int progress = (int) (sum * 1.0f / total * 100);
                        //下载中
                        if (listener != null) {
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    //下载完成
                    if (listener != null) {
                        listener.onDownloadSuccess(file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onDownloadFailed(DownUtils.getNameFromUrl(url));
                    }
                    if (file != null) {
                        // Removes whatever part of the file was written before the error.
                        AttachmentStore.delete(file.getAbsolutePath());
                    }
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 判断下载目录是否存在
     * @throws IOException
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(saveDir);
        // mkdirs returns false when the directory already exists; createNewFile then finds the
        // path taken and changes nothing.
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        String savePath = downloadFile.getAbsolutePath();
        return savePath;
    }

    public void cancelAll() {
        // Cancels both queued and running calls made through the shared client, including those
        // started by other callers of get().
        okHttpClient.dispatcher().cancelAll();
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(String savePath);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(String url);
    }


    public static class DownloadUtilHolder {
        private static final DownloadUtil INSTANCE = new DownloadUtil();

        private DownloadUtilHolder() {
        }
    }
}
