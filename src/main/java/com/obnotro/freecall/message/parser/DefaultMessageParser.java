/*
 * Turns raw socket frames and connection events into objects for the dispatcher. For a frame,
 * parse reads the command code from the header, looks up the class registered for that code, and
 * strips the last two body bytes. It decrypts the body unless it is an auth or heartbeat response,
 * then deserializes it with Gson. Push messages are acknowledged and deduplicated by msgId, and a
 * business parser registered for the same code may replace the result. Connection callbacks are
 * wrapped as SocketConnectMessage with their action, and written packets are dispatched unchanged.
 */
package com.obnotro.freecall.message.parser;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.message.client.ITcpConnectorImp;
import com.obnotro.freecall.message.dispatcher.MessageDispatcher;
import com.obnotro.freecall.message.pojo.SocketConnectMessage;
import com.obnotro.freecall.message.protocol.AbsMessage;
import com.obnotro.freecall.message.protocol.Constants;
import com.obnotro.freecall.message.protocol.ResMessage;
import com.obnotro.freecall.message.security.SocketChecker;
import com.obnotro.freecall.message.security.TeaUtil;
import com.viva.live.up.socket.client.sdk.client.ConnectionInfo;
import com.viva.live.up.socket.client.sdk.client.action.ISocketActionListener;
import com.ixdenex.live.up.socket.core.iocore.interfaces.IPulseSendable;
import com.ixdenex.live.up.socket.core.iocore.interfaces.ISendable;
import com.ixdenex.live.up.socket.core.pojo.OriginalData;
import com.viva.live.up.socket.core.utils.SLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultMessageParser extends MessageParser<OriginalData> implements ISocketActionListener, IMessageRegister {
    /**
     * Maps a command code to its target class and is filled through registeMessageTemplate; a code
     * with no entry is logged and dropped in parse.
     */
    public SparseArray<Class> mMessageTemplate = new SparseArray<>();
    public Gson parser = new Gson();
    /**
     * Keyed by the same command code as mMessageTemplate; when it is null, acknowledgement,
     * deduplication and business parsing are all skipped.
     */
    public SparseArray<IBusinessParser> mBusinessParsers;


    /**
     * Holds the msgIds of push messages already handled; this class only ever adds to it.
     */
    private Set hashSet = new HashSet();
    /**
     * Instantiates a new Default message parser.
     *
     * @param dispatcher the dispatcher
     */
    public DefaultMessageParser(MessageDispatcher dispatcher, SparseArray<IBusinessParser> businessParserSparseArray) {
        super(dispatcher);
        mBusinessParsers = businessParserSparseArray;
    }

    private Object convertToObject(int sixteenCode, Class clazz, byte[] body) {
        // A null body yields null, which the dispatcher logs and drops.
        if (body == null) {
            return null;
        }

        String content = new String(decryptIfAbsent(sixteenCode, body), Charset.defaultCharset());
        /*
        parseObject 消息-parseObject结束时间
         */
        DataHandler.parseObjectTime = System.currentTimeMillis();
        Object response = parser.fromJson(content, clazz);
        if (mBusinessParsers != null) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // Unless a push payload sets droppable to true, an acknowledgement carrying its
                // msgId is sent before the duplicate check. A repeated push is therefore
                // acknowledged again but is not passed to the business parser.
                if (sixteenCode == Constants.HEADER_BIT_CODE_PUSH_FROM_SERVER) {

                    String msgId = jsonObject.optString("msgId");
                    ResMessage resMessage = new ResMessage(msgId);
                    boolean droppable = jsonObject.optBoolean("droppable");
                    if (!droppable) {
                        ITcpConnectorImp.createTcpConnector().send(resMessage);
                        SLog.e("send: msgId" + msgId);
                    }
                    // Example: the first push with msgId m goes on to the business parser, while a
                    // second push with the same m returns the plain Gson object, which is still
                    // dispatched.
                    if (!hashSet.contains(msgId)) {
                        hashSet.add(msgId);
                    } else {
                        return response;
                    }


                    IBusinessParser businessParser = mBusinessParsers.get(sixteenCode);
                    if (businessParser != null) {
                        return businessParser.parse(response);
                    }
                } else {
                    IBusinessParser businessParser = mBusinessParsers.get(sixteenCode);
                    if (businessParser != null) {
                        return businessParser.parse(response);
                    }
                }
            } catch (JSONException e) {
                // Content that is not a JSON object skips business parsing and falls back to the
                // Gson result.
                e.printStackTrace();
            }
        }


        return response;
    }

    /**
     * Auth and heartbeat responses pass through unchanged. Every other body is decrypted by
     * TeaUtil with AbsMessage.sEncryKey, which is set when an auth response succeeds.
     */
    private byte[] decryptIfAbsent(int sixteenCode, byte[] body) {
        if (sixteenCode == Constants.HEADER_BIT_CODE_AUTH_RESPONSE || sixteenCode == Constants.HEADER_BIT_CODE_PLUSE_RESPONSE) {
            if (sixteenCode == Constants.HEADER_BIT_CODE_AUTH_RESPONSE) {
                System.out.println("parseObject login response");
            } else {
                System.out.println("parseObject heart response");
            }
            return body;
        }
        return TeaUtil.decrypt(body, AbsMessage.sEncryKey.getBytes());
    }

    /**
     * 返回消息体的一份完整拷贝
     *
     * @param bodyWith2Crc 消息体
     * @return 拷贝后的消息体
     */
    private byte[] remove2CrcBit(byte[] bodyWith2Crc) {
        // Copies all but the final two bytes; for example, a 10-byte body yields its first 8. A
        // body shorter than two bytes makes allocate throw IllegalArgumentException.
        ByteBuffer byteBuffer = ByteBuffer.allocate(bodyWith2Crc.length - 2);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put(bodyWith2Crc, 0, bodyWith2Crc.length - 2);
        return byteBuffer.array();
    }

    @Override
    public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
        /*
        心跳
         */
        SLog.w("onPulseSend " + data);
    }

    @Override
    public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
        SLog.w("onSocketConnectionFailed " + e.getMessage());
        // Connection events reach listeners as SocketConnectMessage objects, and the action string
        // decides which branch the permanent provider's listener takes.
        dispatcher.dispatch(new SocketConnectMessage(action));
    }

    @Override
    public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
        SLog.w("onSocketConnectionSuccess " + action);
        dispatcher.dispatch(new SocketConnectMessage(action));
    }

    @Override
    public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
        SLog.w("onSocketDisconnection " + e.getMessage());
        dispatcher.dispatch(new SocketConnectMessage(action));
    }

    @Override
    public void onSocketIOThreadShutdown(String action, Exception e) {
        SLog.w("onSocketIOThreadShutdown " + e.getMessage());
        dispatcher.dispatch(new SocketConnectMessage(action));
    }

    @Override
    public void onSocketIOThreadStart(String action) {
        SLog.w("onSocketIOThreadStart " + action);
        dispatcher.dispatch(new SocketConnectMessage(action));
    }

    @Override
    public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
        parse(data);
    }

    @Override
    public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
        SLog.w("onSocketWriteResponse " + data);
        LogUtil.loge("OkSocket", "sendData  " + data);
        // Dispatched under the sendable's own runtime class, so only listeners looked up for that
        // class receive it.
        dispatcher.dispatch(data);
    }

    @Override
    public void parse(OriginalData originalData) {

        // The command code selects the target class here, and later decides whether the body is
        // decrypted and which business parser applies.
        int sixteenCode = SocketChecker.optCmd(originalData.getHeadBytes());
        Class targetClass = mMessageTemplate.get(sixteenCode);
        if (targetClass == null) {
            SLog.e("targetClass is null when parsing " + "And cmd is " + sixteenCode);
            return;
        }
        SLog.w("parse: sixteen code " + Integer.toHexString(sixteenCode) + " object " + targetClass);
        Object object = convertToObject(sixteenCode, targetClass, remove2CrcBit(originalData.getBodyBytes()));
        dispatcher.dispatch(object);
    }

    @Override
    public void registeMessageTemplate(int parseMessgeId, Class clazz) {
        mMessageTemplate.put(parseMessgeId, clazz);
    }
}
