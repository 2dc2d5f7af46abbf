package com.video.voice.agora.service;

import com.video.voice.agora.message.StreamEvent;

/**
 * 事件监听
 */
public interface EventListener {

    /**
     * 收到 stream 包
     * @param event 事件
     */
    void onReceivedStreamEvent(StreamEvent event);
}
