/*
 * Runs a small HTTP/1.0 server on a background thread for viewing event logs. start registers a
 * listener with the logger in EventLogHolder, which turns each event into a JSON string and
 * appends it to messageQueue. The accept loop in run hands one queued string to each non-root
 * request, and the root path gets the web.html asset. Clients are served one at a time, and stop
 * closes the socket to end the loop.
 */
package app.debug;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugServer implements Runnable {
    private static final String TAG = "DebugServer";
    private Context context;

    /**
     * Unbounded queue shared by two threads: the listener adds and the server thread removes, so
     * each message goes to exactly one request, oldest first.
     */
    private BlockingQueue messageQueue = new LinkedBlockingDeque<>();
    private ServerSocket serverSocket;
    private final int port;
    private final AssetManager assets;

    private boolean running;

    public DebugServer(Context context, int port) {
        assets = context.getResources().getAssets();
        this.context = context;
        this.port = port;
    }

    /**
     * Returns the same queue instance, so outside code that removes items takes them away from
     * HTTP clients.
     */
    public static BlockingQueue getMessageQueue(DebugServer debugServer) {
        return debugServer.messageQueue;
    }

    /**
     * Chooses the type by extension only, so a log request such as "events" gets
     * application/octet-stream.
     */
    private String getMimeType(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else if (url.endsWith(".html")) {
            return "text/html";
        } else if (url.endsWith(".js")) {
            return "application/javascript";
        } else if (url.endsWith(".css")) {
            return "text/css";
        } else {
            return "application/octet-stream";
        }
    }

    // The root path serves the web.html asset; any other path gets the next queued event log as its body.
    private void handleClient(Socket client) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
        byte[] response = null;
        String fileName = null;

        // Stops at a blank line, at end of stream (readLine returns null, which isEmpty treats as
        // empty), or at the first GET line.
        while (true) {
            String line = reader.readLine();
            if (TextUtils.isEmpty(line)) {
                break;
            }
            if (line.startsWith("GET /")) {
                int index = line.indexOf('/');
                // Takes the text between the first slash and the next space: "GET /events
                // HTTP/1.0" gives index 4 and fileName "events", and "GET / HTTP/1.0" gives an
                // empty name.
                fileName = line.substring(index + 1, line.indexOf(' ', index));
                break;
            }
        }

        PrintStream output = new PrintStream(client.getOutputStream());
        if (fileName == null || fileName.isEmpty()) {
            fileName = "web.html";
            response = readAsset(fileName);
        } else if (!messageQueue.isEmpty()) {
            response = ((String) messageQueue.remove()).getBytes();
        }

        if (response == null) {
            sendError(output, "");
            return;
        }

        output.println("HTTP/1.0 200 OK");
        output.println("Content-Type: " + getMimeType(fileName));
        // For a log message the length counts bytes from String.getBytes in the default charset,
        // not characters.
        output.println("Content-Length: " + response.length);
        output.println();
        output.write(response);
        output.flush();
    }

    private byte[] readAsset(String assetName) throws IOException {
        ByteArrayOutputStream byteStream = null;
        InputStream input = null;
        try {
            byteStream = new ByteArrayOutputStream();
            input = assets.open(assetName);

            int bytesRead;
            byte[] buffer = new byte[1024];
            while (-1 != (bytesRead = input.read(buffer))) {
                byteStream.write(buffer, 0, bytesRead);
            }
            byteStream.flush();
            return byteStream.toByteArray();
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    /**
     * Writes only a status line, with no blank line or body; run closes the socket afterwards.
     */
    private void sendError(PrintStream output, String message) {
        output.println("HTTP/1.0 500 Internal Server Error :" + message);
        output.flush();
    }

    public void start() {
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // EventLogHolder.setLogger must have been called before start, because getLogger
                // is dereferenced directly here.
                EventLogHolder.getLogger().onEventLog(new EventLogger.EventListener() {
                    @Override
                    public void onEvent(String id, String createTime, Map<String, String> params) {
                        String model = id + params;
                        String logMessage = "log:" + model;
                        JSONObject json = new JSONObject();

                        try {
                            json.put("eventId", id);
                            json.put("createTime", createTime);
                            final JSONObject paramsJson = new JSONObject();
                            for (String key : params.keySet()) {
                                paramsJson.put(key, params.get(key));
                            }
                            json.put("params", paramsJson);
                        } catch (JSONException e) {
                        }
                        messageQueue.add(json.toString());
                    }
                });
            }
        }).start();
        new Thread(this).start();
    }

    public void stop() {
        try {
            // Clearing the flag alone would not wake a blocked accept; closing the socket makes
            // accept throw, which exits run.
            running = false;
            if (serverSocket != null) {
                serverSocket.close();
                serverSocket = null;
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public void run() {
        try {
            serverSocket = new ServerSocket(port);
            // The flag is checked only between clients; an IOException from accept or handleClient
            // ends the loop and the thread.
            while (running) {
                Socket clientSocket = serverSocket.accept();
                handleClient(clientSocket);
                clientSocket.close();
            }
        } catch (IOException e) {
        }
    }
}
