package com.obnotro.app.room.room.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obnotro.freecall.message.pojo.ChatResMessage;

/** A chat line of the room's list with the item type its adapter draws. */
public class ChatResMessageMultiItem implements MultiItemEntity {
    private ChatResMessage chatResMessage;
    private int itemType;

    public ChatResMessageMultiItem() {
    }

    public ChatResMessageMultiItem(int itemType, ChatResMessage chatResMessage) {
        this.itemType = itemType;
        this.chatResMessage = chatResMessage;
    }

    public ChatResMessage getChatResMessage() {
        return chatResMessage;
    }

    public void setChatResMessage(ChatResMessage chatResMessage) {
        this.chatResMessage = chatResMessage;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
