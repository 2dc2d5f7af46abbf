// Stand-in for danikula AndroidVideoCache: a local HTTP proxy (127.0.0.1, random port) that serves a
// video from its cache folder, or fetches it from the source URL while writing it there; the folder
// is trimmed to maxCacheSize, oldest first.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpProxyCacheServer {
    private static final Pattern RANGE = Pattern.compile("[Rr]ange:\\s*bytes=(\\d+)-");
    private final File cacheRoot;
    private final long maxCacheSize;
    private final ServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "video-cache");
        t.setDaemon(true);
        return t;
    });

    private HttpProxyCacheServer(File cacheRoot, long maxCacheSize) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
        cacheRoot.mkdirs();
        ServerSocket s = null;
        try {
            s = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            ServerSocket ss = s;
            pool.execute(() -> {
                while (!ss.isClosed()) {
                    try {
                        Socket c = ss.accept();
                        pool.execute(() -> serve(c));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        } catch (IOException ignored) {
        }
        // If the socket cannot open, server stays null and getProxyUrl returns the source URL
        // unchanged; the library's constructor throws IllegalStateException instead.
        server = s;
    }

    public String getProxyUrl(String url) { return getProxyUrl(url, true); }

    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        // The cached file's modified time is not refreshed on this path, so trim, which removes
        // oldest first, may drop it; the library touches the file here.
        if (allowCachedFileUri && isCached(url)) return Uri.fromFile(cacheFile(url)).toString();
        // Only a closed socket is checked here; the library pings its server before handing out a
        // proxy URL and returns the source URL when the ping fails.
        if (server == null || server.isClosed()) return url;
        try {
            return "http://127.0.0.1:" + server.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    public boolean isCached(String url) { return cacheFile(url).exists(); }

    public void shutdown() {
        try { if (server != null) server.close(); } catch (IOException ignored) { }
        pool.shutdownNow();
    }

    File cacheFile(String url) {
        String path = Uri.parse(url).getLastPathSegment(), ext = "";
        if (path != null && path.lastIndexOf('.') > 0 && path.length() - path.lastIndexOf('.') <= 5) ext = path.substring(path.lastIndexOf('.'));
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return new File(cacheRoot, sb + ext);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(Socket c) {
        try (Socket socket = c; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            StringBuilder head = new StringBuilder();
            for (int b; (b = in.read()) != -1; ) {
                head.append((char) b);
                if (head.length() > 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) break;
            }
            String[] first = head.toString().split(" ");
            if (first.length < 2) return;
            String url = URLDecoder.decode(first[1].substring(1), "UTF-8");
            Matcher m = RANGE.matcher(head);
            long offset = m.find() ? Long.parseLong(m.group(1)) : 0;
            File f = cacheFile(url);
            if (!f.exists() && offset == 0) fetch(url, f, out);
            else if (f.exists()) sendFile(f, offset, out);
            else relay(url, offset, out);
        } catch (Exception ignored) {
        }
    }

    private void sendFile(File f, long offset, OutputStream out) throws IOException {
        long len = f.length();
        String status = offset > 0 ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n";
        String range = offset > 0 ? "Content-Range: bytes " + offset + "-" + (len - 1) + "/" + len + "\r\n" : "";
        out.write((status + "Accept-Ranges: bytes\r\nContent-Length: " + (len - offset) + "\r\n" + range + "\r\n").getBytes(StandardCharsets.UTF_8));
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            r.seek(offset);
            byte[] buf = new byte[8192];
            for (int n; (n = r.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        f.setLastModified(System.currentTimeMillis());
    }

    private void fetch(String url, File f, OutputStream out) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        File tmp = new File(f.getPath() + ".download");
        try (InputStream src = con.getInputStream(); OutputStream file = new FileOutputStream(tmp)) {
            long len = con.getContentLengthLong();
            out.write(("HTTP/1.1 200 OK\r\nAccept-Ranges: bytes\r\n" + (len >= 0 ? "Content-Length: " + len + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.UTF_8));
            byte[] buf = new byte[8192];
            boolean client = true;
            for (int n; (n = src.read(buf)) > 0; ) {
                file.write(buf, 0, n);
                if (client) try { out.write(buf, 0, n); } catch (IOException e) { client = false; }
            }
        } finally {
            con.disconnect();
        }
        if (tmp.renameTo(f)) trim();
    }

    private void relay(String url, long offset, OutputStream out) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestProperty("Range", "bytes=" + offset + "-");
        try (InputStream src = con.getInputStream()) {
            long len = con.getContentLengthLong();
            out.write(("HTTP/1.1 206 PARTIAL CONTENT\r\nAccept-Ranges: bytes\r\n" + (len >= 0 ? "Content-Length: " + len + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.UTF_8));
            byte[] buf = new byte[8192];
            for (int n; (n = src.read(buf)) > 0; ) out.write(buf, 0, n);
        } finally {
            con.disconnect();
        }
    }

    private synchronized void trim() {
        File[] files = cacheRoot.listFiles(x -> !x.getName().endsWith(".download"));
        if (files == null) return;
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File x : files) total += x.length();
        for (int i = 0; total > maxCacheSize && i < files.length - 1; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public static final class Builder {
        private final Context context;
        private File cacheRoot;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) { this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context; }

        public Builder cacheDirectory(File file) { cacheRoot = file; return this; }

        public Builder maxCacheSize(long bytes) { maxCacheSize = bytes; return this; }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot != null ? cacheRoot : new File(context.getCacheDir(), "video-cache"), maxCacheSize);
        }
    }
}
