/*
 * Shows the room tags fetched from TopicProxy and lets the user pick one for the room passed in
 * the "roomAo" extra. Tapping a row writes that tag's tag and tagId into the RoomAo and sends the
 * whole object through RoomServiceProxy.updateRoomInfo. On success the activity posts a
 * RoomInfoUpdateBean on the default EventBus and closes. The adapter shows the tick on the row
 * whose tag text matches roomAo.tag.
 */
package com.obnotro.app.room.room.updateinfo;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.EventBusBean.RoomInfoUpdateBean;
import com.obnotro.app.room.room.data.TopicBean;
import com.obnotro.app.room.room.topic.TopicProxy;
import com.obnotro.freecall.common.base.BaseActivity;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

public class RoomTagUpdateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This is set from the intent extras in afterInject and then read without a null check by both
     * the click handler and TagAdapter.convert, so the launching intent must carry it.
     */
    private RoomAo roomAo;
    private TagAdapter tagAdapter;
    private RecyclerView mRecyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.a_activity_room_tag_update;
    }

    @Override
    public void afterInject() {
        super.afterInject();
        if (null != getIntent() && null != getIntent().getExtras()) {
            // The value is cast directly, so a "roomAo" extra of another type throws
            // ClassCastException here.
            roomAo = (RoomAo) getIntent().getExtras().get("roomAo");
        }

        mRecyclerView = findViewById(R.id.rv_room_tag);

        findViewById(R.id.iv_back).setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with no data; rows appear only once refreshTag's query succeeds.
        tagAdapter = new TagAdapter(R.layout.a_room_update_tag_item, null);
        mRecyclerView.setAdapter(tagAdapter);

        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                final TopicBean tagBean = (TopicBean) adapter.getData().get(position);
                // The whole RoomAo from the extra is sent, not just the tag, so every other field
                // it carries goes to the server again with the new tag.
                roomAo.tag = tagBean.tag;
                roomAo.tagId = tagBean.tagId;
                RoomServiceProxy.updateRoomInfo(roomAo, new RetrofitCallback<Map>() {
                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // The server's message is shown as is, and the screen stays open so
                        // another tag can be tried.
                        ToastUtils.showToast(mContext, msg, 0);
                    }

                    @Override
                    public void onSuccess(Map map) {
                        ToastUtils.showToastRes(mContext, R.string.str_update_room_tag, 0);
                        RoomInfoUpdateBean roomInfoUpdateBean = new RoomInfoUpdateBean();
                        roomInfoUpdateBean.type = 3; // 3: tag update
                        roomInfoUpdateBean.roomTagName = tagBean.tag;
                        // Listeners receive only the type and the tag name; tagId is not put in
                        // the event.
                        EventBus.getDefault().post(roomInfoUpdateBean);
                        finish();
                    }
                });
            }
        });

        refreshTag();
    }

    private void refreshTag() {
        TopicProxy.queryTopic(null, new RetrofitCallback<List<TopicBean>>() {

            @Override
            public void onSuccess(List<TopicBean> topicBeans) {
                // A null or empty result leaves the list as it was, which on first load means no
                // rows are shown.
                if (null != topicBeans && topicBeans.size() > 0) {
                    if (tagAdapter != null)
                        tagAdapter.setNewData(topicBeans);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_back == v.getId()) {
            finish();
        }
    }


    public class TagAdapter extends BaseQuickAdapter<TopicBean, BaseViewHolder> {

        public TagAdapter(int layoutResId, List<TopicBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, TopicBean item) {
            ImageView viewSelect = (ImageView) helper.getView(R.id.iv_tag_select);

            TextView tvTag = (TextView) helper.getView(R.id.tv_room_tag);
            tvTag.setText(item.tag);
            // TextUtils.equals treats two nulls as equal, so when roomAo.tag is null, any row
            // whose tag is also null shows the tick.
            if (TextUtils.equals(item.tag, roomAo.tag)) {
                viewSelect.setVisibility(View.VISIBLE);
            } else {
                viewSelect.setVisibility(View.GONE);
            }
        }
    }
}
