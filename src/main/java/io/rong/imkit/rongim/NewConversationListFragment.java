/*
 * Lists conversations of the types the URI names, in a ListView built in code, and opens the
 * conversation screen on a row or portrait tap. initFragment picks the types from the URI's query
 * keys. refresh reloads the list but reuses existing row objects keyed by type and target, so
 * state kept on them survives. Refresh runs on resume and on every message or conversation event
 * from the shared event bus, delivered on the main thread.
 */
package io.rong.imkit.rongim;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.UriFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话列表基类：列出 uri 参数中给出类型的会话，点击打开会话页；消息到达时刷新。
 */
public class NewConversationListFragment extends UriFragment implements AdapterView.OnItemClickListener {
    private ConversationListAdapter adapter;
    /**
     * Empty until initFragment runs, and passed as is to getConversationList.
     */
    private Conversation.ConversationType[] types = new Conversation.ConversationType[0];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = onResolveAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        if (!RongContext.getInstance().getEventBus().isRegistered(this)) {
            RongContext.getInstance().getEventBus().register(this);
        }
        return listView;
    }

    @Override
    protected void initFragment(Uri uri) {
        List<Conversation.ConversationType> list = new ArrayList<>();
        // A type is selected when its getName() appears as a query key with any value, even
        // "false".
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (uri.getQueryParameter(type.getName()) != null) {
                list.add(type);
            }
        }
        types = list.toArray(new Conversation.ConversationType[0]);
        refresh();
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    /**
     * 重新读取会话；已有行的 extra 保留
     */
    public void refresh() {
        // Skipped before the view exists or before a URI is set.
        if (adapter == null || getUri() == null) {
            return;
        }
        // Keys join type and target with "/", so the same target under two types stays separate.
        // If a key repeats, the last row wins.
        Map<String, UIConversation> old = new HashMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            UIConversation item = adapter.getItem(i);
            old.put(item.getConversationType() + "/" + item.getConversationTargetId(), item);
        }
        // Rows follow the order getConversationList returns. Old rows it no longer returns are
        // dropped.
        adapter.clear();
        for (Conversation conversation : RongIMClient.getInstance().getConversationList(types)) {
            UIConversation item = old.get(conversation.getConversationType() + "/" + conversation.getTargetId());
            if (item == null) {
                item = UIConversation.obtain(conversation);
            } else {
                // A reused row is updated from the fresh conversation instead of being replaced.
                item.update(conversation);
            }
            adapter.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIConversation item = adapter.getItem(position);
        if (item != null) {
            RongIM.getInstance().startConversation(getActivity(), item.getConversationType(), item.getConversationTargetId(), item.getUIConversationTitle());
        }
    }

    public void onPortraitItemClick(View v, UIConversation data) {
        RongIM.getInstance().startConversation(getActivity(), data.getConversationType(), data.getConversationTargetId(), data.getUIConversationTitle());
    }

    /**
     * Any message, for any conversation, triggers a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message message) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Conversation conversation) {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen comes back to the foreground.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, whose isRegistered check prevents a second
        // registration when the view is recreated.
        RongContext.getInstance().getEventBus().unregister(this);
    }
}
