// Stand-in for the app's push server (a TCP server that can't be had), on 127.0.0.1.
package standin.push;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obnotro.freecall.message.protocol.Constants;
import com.obnotro.freecall.message.security.CRC16Util;
import com.obnotro.freecall.message.security.SocketChecker;
import com.obnotro.freecall.message.security.TeaUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

/**
 * Stand-in for the app's push server (a TCP server that can't be had), on 127.0.0.1, port from
 * the setting freecall.socketPort (default 8888; 0 = any free port). It speaks the frame protocol
 * as the app's socket code writes and reads it: CC CC | whole length (4) | version | cmd (2) |
 * seq (2) | 4 reserved | JSON body | CRC16 (2); bodies are XXTEA (the app's TeaUtil) with the key
 * its auth reply carries, except the auth request (1) and the auth and pulse replies (0x8001,
 * 0x8002). It answers auth (code 0 and a key, or 2 when the token check fails) and pulse, keeps
 * the acks (0x8999), and pushes (0x0999) to an authenticated user what push() is given.
 */
public class PushServer {
    private static final int AUTH = 1, PULSE = 2, ACK = 0x8999, AUTH_RES = 0x8001, PULSE_RES = 0x8002, PUSH = 0x0999;
    private final Gson gson = new Gson();
    private final ServerSocket server;
    private final Map<String, Conn> users = new ConcurrentHashMap<>();
    private final Set<String> acked = ConcurrentHashMap.newKeySet();
    private volatile BiPredicate<String, String> tokenCheck = (userId, token) -> token != null && !token.isEmpty();

    public PushServer() throws IOException {
        this(Integer.getInteger("freecall.socketPort", 8888));
    }

    public PushServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(this::accept, "push-accept");
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Decides whether (userId, token) of an auth request is accepted; by default any non-empty token. */
    public void setTokenCheck(BiPredicate<String, String> check) {
        tokenCheck = check;
    }

    /** Sends msgType with its JSON to userId; returns the msgId, or null when userId is not connected and authenticated. */
    public String push(String userId, int msgType, String jsonContent) {
        Conn conn = users.get(userId);
        if (conn == null) return null;
        JsonObject body = new JsonObject();
        String msgId = UUID.randomUUID().toString();
        body.addProperty("msgId", msgId);
        body.addProperty("msgType", msgType);
        body.addProperty("content", jsonContent);
        body.addProperty("droppable", false);
        return conn.send(PUSH, body.toString()) ? msgId : null;
    }

    public boolean isOnline(String userId) {
        return users.containsKey(userId);
    }

    /** True once the client acknowledged the push msgId. */
    public boolean isAcked(String msgId) {
        return acked.contains(msgId);
    }

    /** Closes userId's connection as a network drop would. */
    public void drop(String userId) {
        Conn conn = users.get(userId);
        if (conn != null) conn.close();
    }

    public void close() throws IOException {
        server.close();
        for (Conn conn : users.values()) conn.close();
    }

    private void accept() {
        try {
            while (true) {
                Conn conn = new Conn(server.accept());
                daemon(conn::read, "push-conn");
            }
        } catch (IOException closed) {
        }
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private class Conn {
        final Socket socket;
        volatile String key, userId;
        int seq;

        Conn(Socket socket) {
            this.socket = socket;
        }

        void read() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] head = new byte[Constants.HEADER_LENGTH];
                    in.readFully(head);
                    int length = ByteBuffer.wrap(head).getInt(2);
                    if (length < Constants.HEADER_LENGTH + Constants.TAIL_LENGTH) break;
                    byte[] bodyWithCrc = new byte[length - Constants.HEADER_LENGTH];
                    in.readFully(bodyWithCrc);
                    if (SocketChecker.checkCrc(head, bodyWithCrc)) handle(SocketChecker.optCmd(head), Arrays.copyOf(bodyWithCrc, bodyWithCrc.length - 2));
                }
            } catch (IOException | RuntimeException e) {
            }
            close();
        }

        void handle(int cmd, byte[] body) {
            if (cmd != AUTH) {
                if (key == null) return;
                body = TeaUtil.decrypt(body, key.getBytes(StandardCharsets.UTF_8));
            }
            JsonObject json = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            if (cmd == AUTH) {
                String id = json.has("userId") ? json.get("userId").getAsString() : null;
                String token = json.has("token") ? json.get("token").getAsString() : null;
                JsonObject res = new JsonObject();
                if (id == null || !tokenCheck.test(id, token)) {
                    res.addProperty("code", 2);
                    send(AUTH_RES, res.toString());
                    return;
                }
                String newKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                res.addProperty("code", Constants.CODE_SUCCESS);
                res.addProperty("encryKey", newKey);
                send(AUTH_RES, res.toString());
                key = newKey;
                userId = id;
                users.put(id, this);
            } else if (cmd == PULSE) {
                send(PULSE_RES, "{}");
            } else if (cmd == ACK && json.has("msgId")) {
                acked.add(json.get("msgId").getAsString());
            }
        }

        synchronized boolean send(int cmd, String json) {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            if (cmd != AUTH_RES && cmd != PULSE_RES) body = TeaUtil.encrypt(body, key.getBytes(StandardCharsets.UTF_8));
            int length = Constants.HEADER_LENGTH + body.length + Constants.TAIL_LENGTH;
            seq = seq >= 65534 ? 1 : seq + 1;
            ByteBuffer frame = ByteBuffer.allocate(length);
            frame.put((byte) Constants.HEADER_BIT_START).put((byte) Constants.HEADER_BIT_START).putInt(length)
                    .put((byte) Constants.HEADER_BIT_VERSION).putShort((short) cmd).putShort((short) seq).putInt(0).put(body);
            frame.put(CRC16Util.crcTbit(frame.array(), 2, length - 4));
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame.array());
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            if (userId != null) users.remove(userId, this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
