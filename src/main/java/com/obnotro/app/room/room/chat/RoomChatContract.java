/*
 * Contract for room chat: the view refreshes its list and resets its input box, and the presenter
 * sends messages.
 */
package com.obnotro.app.room.room.chat;

import com.obnotro.app.room.room.data.Ao.RoomChatCommentAo;

public interface RoomChatContract<M, V> {
    public interface IView {
        //添加数据到列表
        public void setChatListData();
        //重置消息输入框状态
        public void resetEditText();
    }

    public interface IPresenter {
        //发送消息
        public void sendMsg(RoomChatCommentAo roomChatCommentAo);

    }
}
