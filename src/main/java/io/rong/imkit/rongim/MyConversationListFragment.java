/*
 * Extends the conversation list screen to fetch each conversation partner's state through a batch
 * HTTP query and pass it to MyConversationListAdapter. batchQueryRoleAndStateInfo gathers the
 * target ids from the adapter and splits them into pages of at most 20; requestHttp sends one
 * request per page. Each response updates DataHandler.anchorStateMap, attaches the matching state
 * JSON to each conversation's extra, deletes conversations whose state is "3", then refreshes the
 * adapter. Queries run 500 ms after the adapter is resolved, on every resume and on some EventBus
 * events; other events only refresh rows whose ids the adapter has recorded.
 */
package io.rong.imkit.rongim;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.context.AppContextHolder;

import com.google.gson.Gson;
import com.obnotro.freecall.common.bean.BatchQueryRoleAndStateInfoAo;
import com.obnotro.freecall.common.bean.BatchQueryRoleAndStateInfoBean;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.rongim.IRongIMService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.rong.imkit.RongIM;
import io.rong.imkit.helper.IMDataHelper;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyConversationListFragment extends NewConversationListFragment {
    /**
     * Main-looper handler that delays the query after the adapter is resolved.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Does nothing until an adapter exists. Ids that are empty, the literal string "null" or the
     * system id are skipped.
     */
    private void batchQueryRoleAndStateInfo() {
        if (mAdapter == null) {
            return;
        }
        List<String> targetIds = new ArrayList<>();
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            UIConversation uiConversation = mAdapter.getItem(i);
            String id = uiConversation.getConversationTargetId();
            if (!TextUtils.isEmpty(id) && !"null".equals(id) && !TextUtils.equals(id, IRongIMService.systemId)) {
                try {
                    targetIds.add(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        targetIds.clear();
        for (int i = 0; i < count; i++) {
            UIConversation uiConversation = mAdapter.getItem(i);
            String id = uiConversation.getConversationTargetId();
            if (!TextUtils.isEmpty(id) && !"null".equals(id) && !TextUtils.equals(id, IRongIMService.systemId)) {
                try {
                    targetIds.add(id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Paging example: 45 ids give pageCount 2, so pages [0,20), [20,40) and [40,45) go out as
        // three requests. With exactly 40 ids the last page is [40,40), which requestHttp skips
        // because it is empty. With fewer than 20 ids, pageCount is 0 and the whole list goes in
        // one request.
        int pageCount = targetIds.size() / 20;
        List<List<String>> lists = new ArrayList<>();
        if (pageCount > 0) {
            for (int i = 0; i <= pageCount; i++) {
                if (i != pageCount) {
                    // subList gives views backed by targetIds. Nothing changes targetIds after this,
                    // so the views stay valid.
                    lists.add(targetIds.subList(i * 20 + 0, 20 + (i * 20)));
                } else {
                    lists.add(targetIds.subList(20 * i + 0, targetIds.size()));
                }
            }
            for (int i = 0; i < lists.size(); i++) {
                requestHttp(lists.get(i));
            }
        } else {
            requestHttp(targetIds);
        }
    }

    private void requestHttp(List<String> targetIds) {
        // An empty page sends nothing.
        if (targetIds.size() > 0) {
            BatchQueryRoleAndStateInfoAo batchQueryRoleAndStateInfoAo = new BatchQueryRoleAndStateInfoAo();
            // time is always sent as "0", and userId is the current user's id.
            batchQueryRoleAndStateInfoAo.time = String.valueOf(0);
            batchQueryRoleAndStateInfoAo.userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;
            StringBuffer stringBuffer = new StringBuffer();
            // Joins the ids with commas and leaves no trailing comma, e.g. [a, b, c] becomes
            // "a,b,c".
            for (int i = 0; i < targetIds.size(); i++) {
                if (i == targetIds.size() - 1) {
                    stringBuffer.append(targetIds.get(i));
                } else {
                    stringBuffer.append(targetIds.get(i)).append(",");
                }
            }
            batchQueryRoleAndStateInfoAo.ids = stringBuffer.toString();
            CommonProxy.batchQueryRoleAndStateInfo(batchQueryRoleAndStateInfoAo, new RetrofitCallback<List<BatchQueryRoleAndStateInfoBean>>() {
                @Override
                public void onSuccess(final List<BatchQueryRoleAndStateInfoBean> stateInfos) {
                    // The response may arrive after the screen is gone; in that case the adapter
                    // is not touched.
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                        return;
                    }
                    // States build up in the shared map across pages and calls, and a later entry
                    // for the same id overwrites an earlier one.
                    for (BatchQueryRoleAndStateInfoBean stateInfo : stateInfos) {
                        DataHandler.anchorStateMap.put(stateInfo.id, stateInfo.state);
                    }
                    // Walks the whole adapter, not just this page, but only ids found in this
                    // response get a new extra; the others keep what they had.
                    int count = mAdapter.getCount();
                    for (int i = 0; i < count; i++) {
                        UIConversation uiConversation = mAdapter.getItem(i);
                        String id = uiConversation.getConversationTargetId();
                        if (!TextUtils.isEmpty(id) && !"null".equals(id) && !TextUtils.equals(id, IRongIMService.systemId)) {
                            // Scanning from the end means that if the response lists an id twice,
                            // the last entry's JSON is used.
                            for (int j = stateInfos.size() - 1; j >= 0; j--) {
                                if (TextUtils.equals(id, stateInfos.get(j).id)) {
                                    String value = new Gson().toJson(stateInfos.get(j));
                                    uiConversation.setExtra(value);
                                    break;
                                }
                            }
                        }
                    }
                    // Iterates backwards so that removing an item does not shift the indices still
                    // to be visited. The test reads the shared map, so a "3" state from an earlier
                    // response also counts.
                    for (int i = count - 1; i >= 0; i--) {
                        UIConversation uiConversation = mAdapter.getItem(i);
                        String id = uiConversation.getConversationTargetId();
                        if (!TextUtils.isEmpty(id) && !"null".equals(id) && !TextUtils.equals(id, IRongIMService.systemId)) {
                            try {
                                if (TextUtils.equals(DataHandler.anchorStateMap.get(id), "3")) {
                                    // Removes the conversation from the IM conversation store and
                                    // from the adapter's backing list. The catch keeps one failed
                                    // removal from stopping the loop.
                                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, id, null);
                                    mAdapter.getList().remove(uiConversation);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    // This refresh also pins the system conversation again and records the
                    // remaining ids again.
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Created lazily in onResolveAdapter or replaced through setAdapter;
     * batchQueryRoleAndStateInfo returns early while it is null.
     */
    private MyConversationListAdapter mAdapter;

    /**
     * Delivered on the main thread, so the adapter changes made here run on the UI thread.
     * Status-update events refresh only when the id is one the adapter has recorded in
     * imListHashMap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusData(EventBusBaseData eventBusBaseData) {
        if (eventBusBaseData.KEY.equals(EventBusBaseData.anchorStatusUpdate)) {
            String userId = eventBusBaseData.map.get("userId");
            String status = eventBusBaseData.map.get("status");
            String id = eventBusBaseData.map.get("id");
            if (IMDataHelper.imListHashMap.containsKey(id)) {
                mAdapter.notifyDataSetChanged();
            }
        } else if (eventBusBaseData.KEY.equals(EventBusBaseData.RobotStateUpDate)) {
            try {
                // Exceptions from the query are swallowed for this event.
                batchQueryRoleAndStateInfo();
            } catch (Exception e) {
            }
        } else if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.RongIMListRefresh)) {
            // Starts the async state query before refresh(); its results arrive later and trigger
            // their own adapter refresh.
            batchQueryRoleAndStateInfo();
            refresh();
        } else if (eventBusBaseData.KEY.equals(EventBusBaseData.anchorInRoomStatusUpdate)) {
            // This event carries the id under "uid", where status updates use "id".
            String uid = eventBusBaseData.map.get("uid");
            if (IMDataHelper.imListHashMap.containsKey(uid)) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again for the same fragment instance when its view is recreated.
        // EventBus throws when a subscriber that is already registered registers again, which is
        // why this check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only in onDestroy, so events keep arriving between view teardown and
        // fragment destruction.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Logs a click event with the target id and, when available, the sender name. The base
        // click handling runs whether or not the conversation has message content.
        UIConversation uiConversation = mAdapter.getItem(position);
        if (uiConversation == null) {
            return;
        }
        {
            Map<String, String> keyValue = new HashMap<>();
            keyValue.put("anchorid", uiConversation.getConversationTargetId());
            if (uiConversation.getMessageContent() != null && uiConversation.getMessageContent().getUserInfo() != null) {
                keyValue.put("anchorname", uiConversation.getMessageContent().getUserInfo().getName());
            }
            PelvobexUserBehaviorManager.getInstance().onKVEvent(getActivity(), "Pelvobex_im_message_click", keyValue);
        }
        MessageContent messageContent = uiConversation.getMessageContent();
        if (messageContent == null) {
            super.onItemClick(parent, view, position, id);
            return;
        }
        UserInfo userInfo = messageContent.getUserInfo();

        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onPortraitItemClick(View v, UIConversation data) {
        // Sends the same click event name as a row click, then passes to the base handler. The log
        // line at the end runs only when message content is present.
        MessageContent messageContent = data.getMessageContent();
        {
            Map<String, String> keyValue = new HashMap<>();
            keyValue.put("anchorid", data.getConversationTargetId());
            if (messageContent != null && messageContent.getUserInfo() != null) {
                keyValue.put("anchorname", messageContent.getUserInfo().getName());
            }
            PelvobexUserBehaviorManager.getInstance().onKVEvent(getActivity(), "Pelvobex_im_message_click", keyValue);
        }
        if (messageContent == null) {
            super.onPortraitItemClick(v, data);
            return;
        }
        UserInfo userInfo = messageContent.getUserInfo();

        super.onPortraitItemClick(v, data);
        LogUtil.loge("hadClickRongItemSize", "啦啦啦啦  " + data.getConversationTargetId());
    }

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        // Reuses one adapter across calls; each call schedules a batch query 500 ms later on the
        // main looper.
        if (mAdapter == null) {
            mAdapter = new MyConversationListAdapter(context);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                batchQueryRoleAndStateInfo();
            }
        }, 500);
        return mAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queries the states again each time the screen resumes.
        batchQueryRoleAndStateInfo();
    }

    /**
     * Replaces the adapter used by later queries, event refreshes and clicks.
     */
    public void setAdapter(MyConversationListAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }


}
