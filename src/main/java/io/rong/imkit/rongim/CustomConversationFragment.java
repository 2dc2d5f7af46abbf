/*
 * Shows one conversation: it inflates the message list and input bar, loads the history of the
 * target named in the URI, sends typed text and keeps the list in step with message events from
 * the shared event bus. onCreateView must run before initFragment, which returns early while
 * getView() is null and uses the adapter made there. targetId and conversationType, set in
 * initFragment, filter incoming events and address every send and unread clear. Subclasses can
 * supply their own adapter, handle voice touches, and use startTimer with mCustomServiceConfig to
 * insert tip messages.
 */
package io.rong.imkit.rongim;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.UriFragment;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.CustomServiceConfig;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话页基类：消息列表、输入栏与收发。uri 形如 rong://{包名}/conversation/private?targetId=..&title=..
 */
public class CustomConversationFragment extends UriFragment {
    protected int mNewMessageCount;
    /**
     * Supplies userTipWord to startTimer. It is read when the timer fires, and while it is null
     * the timer inserts nothing.
     */
    protected CustomServiceConfig mCustomServiceConfig;
    protected boolean robotType;

    private String targetId;
    private Conversation.ConversationType conversationType;
    private AutoRefreshListView listView;
    private MessageListAdapter adapter;
    private EditText editText;
    /**
     * Bound to the main looper, so timer callbacks run on the UI thread. startTimer removes all of
     * its pending callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The generic cast lets callers assign the result to any View subtype. A wrong type fails with
     * ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(View view, int id) {
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        listView = findViewById(view, R.id.rc_list);
        // Taken from onResolveAdapter so a subclass can supply its own adapter, such as
        // MyMessageListAdapter.
        adapter = onResolveAdapter(getActivity());
        listView.setAdapter(adapter);
        editText = findViewById(view, R.id.rc_edit_text);
        findViewById(view, R.id.rc_send_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // 空内容不发送
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                onSendToggleClick(v, text);
                editText.setText("");
            }
        });
        findViewById(view, R.id.rc_voice_toggle).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onVoiceInputToggleTouch(v, event);
                // Returning true consumes the whole gesture, so the view keeps getting move and up
                // events and subclasses see every touch.
                return true;
            }
        });
        // The check avoids a second registration when the view is created again. The fragment
        // stays registered until onDestroy, even while it has no view.
        if (!RongContext.getInstance().getEventBus().isRegistered(this)) {
            RongContext.getInstance().getEventBus().register(this);
        }
        return view;
    }

    @Override
    public void initFragment(Uri uri) {
        // Nothing happens without a URI, a view or a targetId parameter, because the adapter
        // created with the view is needed below.
        if (uri == null || getView() == null || uri.getQueryParameter("targetId") == null) {
            return;
        }
        // If the target is already loaded, the method stops here, so a repeated call does not
        // reload history.
        if (uri.getQueryParameter("targetId").equals(targetId)) {
            return;
        }
        targetId = uri.getQueryParameter("targetId");
        // The last path segment names the type: .../conversation/private gives PRIVATE. An unknown
        // segment makes valueOf throw IllegalArgumentException. Locale.US keeps the upper-casing
        // independent of the device language, for example the Turkish dotless i.
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        // Cleared first so the previous target's messages do not mix with the new history.
        adapter.clear();
        for (Message message : RongIMClient.getInstance().getHistoryMessages(conversationType, targetId)) {
            adapter.add(UIMessage.obtain(message));
        }
        adapter.notifyDataSetChanged();
        // Opening the conversation marks its messages read.
        RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
    }

    /**
     * Hook for the list adapter, called once per onCreateView.
     */
    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    public String getTargetId() {
        return targetId;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Maps an adapter index to the on-screen child by adding header rows and subtracting the first
     * visible position. For example, index 10 with 1 header and first visible position 8 gives
     * child 3. An index that is off screen gives null from getChildAt.
     */
    public View getListViewChildAt(int adapterIndex) {
        return listView.getChildAt(adapterIndex + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
    }

    /**
     * Judged only by direction: true for messages this device sent.
     */
    public boolean isSelfSendMessage(Message message) {
        return message.getMessageDirection() == Message.MessageDirection.SEND;
    }

    /**
     * 发送文本消息
     */
    public void onSendToggleClick(View v, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        TextMessage content = TextMessage.obtain(text);
        // Any mention info from the mention manager is attached. Null means the message carries no
        // mention.
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            content.setMentionedInfo(mentionedInfo);
        }
        // Requires initFragment to have set targetId and conversationType, since they address the
        // message.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, content), null, null, null);
    }

    /**
     * 语音输入：本机无录音，按下与抬起只交给子类处理
     */
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
    }

    /**
     * 本会话的消息到达或状态变化时刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message message) {
        // Both target and type must match, because the same target id can exist under different
        // conversation types.
        if (!TextUtils.equals(targetId, message.getTargetId()) || message.getConversationType() != conversationType) {
            return;
        }
        // A known message id means a status change, so that row's message is replaced in place. A
        // new message is inserted at the position its send time gives, which keeps the list in
        // time order.
        int index = adapter.findPosition(message.getMessageId());
        if (index >= 0) {
            adapter.getItem(index).setMessage(message);
        } else {
            adapter.add(UIMessage.obtain(message), adapter.getPositionBySendTime(message.getSentTime()));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 客服会话：interval 毫秒后插入提示语
     */
    public void startTimer(int event, int interval) {
        // Removing every pending callback restarts the countdown, so only the latest call's tip is
        // inserted.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCustomServiceConfig != null) {
                    // The tip is inserted locally as an incoming information notice, with targetId
                    // as both target and sender.
                    RongIM.getInstance().insertIncomingMessage(conversationType, targetId, targetId, new Message.ReceivedStatus(1),
                            new InformationNotificationMessage(mCustomServiceConfig.userTipWord), null);
                }
            }
        }, interval);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unread is cleared on both resume and pause, so messages that arrive while the screen is
        // shown are not left unread. The clear is skipped until a target is set.
        if (targetId != null) {
            RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (targetId != null) {
            RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, which runs again when the view is
        // recreated.
        RongContext.getInstance().getEventBus().unregister(this);
    }
}
