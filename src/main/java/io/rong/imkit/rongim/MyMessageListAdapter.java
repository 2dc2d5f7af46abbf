/*
 * Adds nothing to MessageListAdapter. It is a separate type that the conversation screen can
 * return from onResolveAdapter.
 */
package io.rong.imkit.rongim;

import android.content.Context;

import io.rong.imkit.widget.adapter.MessageListAdapter;

/**
 * 会话页消息列表的适配器
 */
public class MyMessageListAdapter extends MessageListAdapter {
    public MyMessageListAdapter(Context context) {
        super(context);
    }
}
