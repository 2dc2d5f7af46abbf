/* Stand-in for the AWS Android S3 SDK and S3 (which cannot be reached here): uploads are copied into a local folder (system property freecall.s3Dir), which it serves over http on 127.0.0.1. */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3Client;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final Map<Integer, TransferObserver> transfers = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger();
    private static HttpServer server;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static File storageDir() {
        return new File(System.getProperty("freecall.s3Dir", new File(System.getProperty("java.io.tmpdir"), "s3-standin").getPath()));
    }

    /** The http address (on 127.0.0.1) at which the stored object key of bucket is served; the server starts with the first call. */
    public static synchronized String url(String bucket, String key) {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", ex -> {
                File f = new File(storageDir(), ex.getRequestURI().getPath());
                try (OutputStream out = ex.getResponseBody()) {
                    if (!f.isFile()) {
                        ex.sendResponseHeaders(404, -1);
                        return;
                    }
                    ex.sendResponseHeaders(200, f.length());
                    Files.copy(f.toPath(), out);
                }
            });
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + bucket + "/" + key;
    }

    public static Builder builder() {
        return new Builder();
    }

    public TransferObserver upload(String bucket, String key, File file) {
        TransferObserver o = new TransferObserver(ids.incrementAndGet(), bucket, key, file);
        transfers.put(o.id, o);
        start(o);
        return o;
    }

    public TransferObserver resume(int id) {
        TransferObserver o = transfers.get(id);
        if (o == null) throw new IllegalArgumentException("no transfer " + id);
        start(o);
        return o;
    }

    public boolean pause(int id) {
        TransferObserver o = transfers.get(id);
        if (o == null) return false;
        o.state = TransferState.PAUSED;
        return true;
    }

    public TransferObserver getTransferById(int id) {
        return transfers.get(id);
    }

    /**
     * The type is ignored and completed transfers are left out, while the AWS SDK filters by type.
     */
    public List<TransferObserver> getTransfersWithType(TransferType type) {
        List<TransferObserver> list = new ArrayList<>();
        for (TransferObserver o : transfers.values()) if (o.state != TransferState.COMPLETED) list.add(o);
        return list;
    }

    /**
     * A resume here always copies the file again from its first byte, where the AWS SDK keeps the
     * parts of a multipart upload already sent.
     */
    private void start(final TransferObserver o) {
        o.state = TransferState.IN_PROGRESS;
        new Thread(() -> {
            File dest = new File(new File(storageDir(), o.bucket == null ? "bucket" : o.bucket), o.key);
            long total = o.file.length();
            try {
                dest.getParentFile().mkdirs();
                long done = 0;
                try (InputStream in = new FileInputStream(o.file); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buf = new byte[64 * 1024];
                    for (int n; (n = in.read(buf)) > 0 && o.state == TransferState.IN_PROGRESS; ) {
                        out.write(buf, 0, n);
                        done += n;
                        final long d = done;
                        main.post(() -> o.deliver(l -> l.onProgressChanged(o.id, d, total)));
                    }
                }
                if (o.state != TransferState.IN_PROGRESS) return;
                o.state = TransferState.COMPLETED;
                main.post(() -> o.deliver(l -> l.onStateChanged(o.id, TransferState.COMPLETED)));
            } catch (final Exception e) {
                o.state = TransferState.FAILED;
                main.post(() -> o.deliver(l -> l.onError(o.id, e)));
            }
        }, "s3-standin-" + o.id).start();
    }

    public static class Builder {
        /**
         * The client and context are ignored, while the AWS SDK's builder throws if either is
         * missing.
         */
        public Builder s3Client(AmazonS3Client client) { return this; }
        public Builder context(Context context) { return this; }
        public TransferUtility build() { return new TransferUtility(); }
    }
}
