/*
 * Builds the binary frame for each outgoing socket message. Subclasses supply a JSON body through
 * parseBody() and a type through getCode(). The final parse() encrypts the body unless it is an
 * auth message, then writes the header, the body and a CRC16 tail into one exactly sized buffer.
 * The sequence counter is static, so all message instances share it and every parse() call takes a
 * new number, even on the same object.
 */
package com.obnotro.freecall.message.protocol;

import com.obnotro.freecall.message.security.CRC16Util;
import com.obnotro.freecall.message.security.TeaUtil;
import com.ixdenex.live.up.socket.core.iocore.interfaces.ISendable;
import com.viva.live.up.socket.core.utils.BytesUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 每次发送socket消息的父类
 */
public abstract class AbsMessage implements ISendable {

    /**
     * Copied from Constants.TEA_KEY once, when this class is initialized, so later edits to that
     * constant do not reach it. Assigning this field changes the key for all later non-auth
     * frames.
     */
    public static String sEncryKey = Constants.TEA_KEY;
    //每个消息累加一次
    private static int id = 0;


    /**
     * 获取消息体在加密过后的byte数组
     *
     * @return
     */
    private byte[] encryptIfAbsent(byte[] body) {
        // Auth frames carry their JSON unencrypted; every other code goes through TEA with the
        // key's bytes in the platform default charset.
        if (getCode() == Constants.HEADER_BIT_CODE_AUTH) {
            return body;
        } else {
            return TeaUtil.encrypt(body, sEncryKey.getBytes());
        }
    }

    /**
     * 每个消息累加一次
     */
    private int plusId() {
        id++;
        // Sequence numbers stay in 1..65534: after 65534 the increment gives 65535, which resets
        // to 1, so 0 and 65535 are never sent.
        if (id < 0 || id > 65534) {
            id = 1;
        }
        return id;
    }

    /**
     * 往bytebuffer写入消息头
     *
     * @param byteBuffer
     * @param packageLength 包长度
     */
    private void writeHeader(ByteBuffer byteBuffer, int packageLength) {
        //写入包头
        byteBuffer.put((byte) Constants.HEADER_BIT_START);
        byteBuffer.put((byte) Constants.HEADER_BIT_START);
        //包长度
        byteBuffer.put(BytesUtils.intToBytes2(packageLength));
        //版本号
        byteBuffer.put((byte) Constants.HEADER_BIT_VERSION);
        //业务类型
        byteBuffer.put(intTo2Bytes(getCode()));
        //序列号
        byteBuffer.put((BytesUtils.intTo2Bytes(plusId())));
        //预留位
        byteBuffer.put((byte) Constants.HEADER_BIT_PLACE);
        byteBuffer.put((byte) Constants.HEADER_BIT_PLACE);
        byteBuffer.put((byte) Constants.HEADER_BIT_PLACE);
        byteBuffer.put((byte) Constants.HEADER_BIT_PLACE);
    }

    /**
     * 写入消息尾
     *
     * @param byteBuffer
     */
    private void writeTail(ByteBuffer byteBuffer) {
        // array() returns the whole backing array, including the two tail bytes that are still
        // empty and that the range below leaves out. This must therefore run after the header and
        // body are written.
        byte[] totalBytes = byteBuffer.array();
        //校验范围为去掉开头两个字节和末尾两个字节后的数据
        byteBuffer.put(CRC16Util.crcTbit(totalBytes, 2, totalBytes.length - 4));
    }

    @Override
    public final byte[] parse() {
        byte[] encryptBody = encryptIfAbsent(parseBody());
        // Example: a 40-byte encrypted body gives 15 + 40 + 2 = 57 bytes.
        int packageLength = Constants.HEADER_LENGTH + encryptBody.length + Constants.TAIL_LENGTH;
        ByteBuffer byteBuffer = ByteBuffer.allocate(packageLength);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        writeHeader(byteBuffer, packageLength);
        //往消息身体写数据
        byteBuffer.put(encryptBody);
        writeTail(byteBuffer);
        return byteBuffer.array();
    }

    /**
     * 解析消息体
     *
     * @return
     */
   public abstract byte[] parseBody();

    /**
     * 返回头部的code
     *
     * @return
     */
    public abstract int getCode();

    public static byte[] intTo2Bytes(int value) {
        byte[] src = new byte[2];
        // Keeps only the low 16 bits, high byte first: 32769 becomes {0x80, 0x01} and 3 becomes
        // {0x00, 0x03}.
        src[0] = (byte) ((value >> 8) & 0xFF);
        src[1] = (byte) ((value) & 0xFF);
        return src;
    }
}
