package app.channel.reader;

import android.content.Context;

import app.channel.ChannelInfo;

public class ChannelReader {
    public static String getChannel(Context context) {
        return ChannelInfo.getChannelKey(context);
    }
}
