/*
 * Keeps one process-wide caching proxy with a 512 MB on-disk cache under the app cache directory.
 * addPreloadTask reads the start of a video through the proxy on one background thread so that the
 * proxy stores it. getPlayUrl routes playback through the same proxy, so those stored bytes are
 * reused. The tasks map marks URLs that are being warmed so the same one isn't queued twice.
 */
package com.obnotro.freecall.home.utils.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Plays feed videos through the local caching proxy and warms the next one in the background. */
public class PreloadManager {
    private static final int PRELOAD_BYTES = 512 * 1024;
    private static volatile PreloadManager sInstance;
    private final HttpProxyCacheServer proxy;
    private final ExecutorService pool = Executors.newSingleThreadExecutor();
    private final Map<String, Integer> tasks = new ConcurrentHashMap<>();

    private PreloadManager(Context context) {
        proxy = new HttpProxyCacheServer.Builder(context)
                .cacheDirectory(new File(context.getApplicationContext().getCacheDir(), "video-cache"))
                .maxCacheSize(512L * 1024 * 1024).build();
    }

    public static PreloadManager getInstance(Context context) {
        // volatile plus a second check inside the lock keeps two threads from building two
        // proxies; the context from any later call is ignored.
        if (sInstance == null) {
            synchronized (PreloadManager.class) {
                if (sInstance == null) sInstance = new PreloadManager(context);
            }
        }
        return sInstance;
    }

    public void addPreloadTask(String rawUrl, int position) {
        // put runs last, so a URL is recorded only after the null, empty and cached checks pass; a
        // non-null previous value means the URL is already queued.
        if (rawUrl == null || rawUrl.isEmpty() || proxy.isCached(rawUrl) || tasks.put(rawUrl, position) != null) return;
        pool.execute(() -> {
            try (InputStream in = new URL(proxy.getProxyUrl(rawUrl, false)).openStream()) {
                byte[] buf = new byte[8192];
                // Stops once at least 512 KB have arrived; reads are up to 8 KB, so the total can
                // pass the limit by less than one buffer.
                int total = 0, n;
                while (total < PRELOAD_BYTES && (n = in.read(buf)) > 0) total += n;
            } catch (Exception ignored) {
            } finally {
                // Removed even when the read fails, so the same URL can be queued again later.
                tasks.remove(rawUrl);
            }
        });
    }

    public String getPlayUrl(String rawUrl) {
        return rawUrl == null ? null : proxy.getProxyUrl(rawUrl);
    }
}
