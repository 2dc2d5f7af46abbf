/*
 * Memoizes ChannelReader's channel in a static field; a null result triggers another read next
 * call.
 */
package app.channel;

import android.content.Context;

import app.channel.reader.ChannelReader;

public class ChannelCache {
    private static String channel;

    public static String getChannel(Context context) {
        if (channel == null) {
            channel = ChannelReader.getChannel(context);
        }

        return channel;
    }
}
