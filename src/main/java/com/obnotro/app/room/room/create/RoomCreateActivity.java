/*
 * Room-creation screen that loads topic tags with TopicProxy and lets the user pick a tag and one
 * of its descriptions. afterInject fills the name with the user's name, wires the tag cloud and
 * buttons, fetches tags and sets the initial button state. State is shared through fields: defItem
 * is the chosen tag index, tag its text, topicBeanList the loaded tags, topicDetailDataList the
 * chosen tag's descriptions, and randomPosition the shown description. A tag click or the refresh
 * icon updates these and calls setTopicDesc; go-live checks title and tag, then createRoom sends
 * them to RoomCreateProxy and enters the room on success.
 */
package com.obnotro.app.room.room.create;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.fileutil.ViewHelper;
import app.fileutil.ClickGuard;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.TopicBean;
import com.obnotro.app.room.room.topic.TopicProxy;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.message.pojo.TopicDetailData;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomCreateActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvGoLive;
    private EditText etRoomName;
    private TagCloudLayout tagLayout;
    private TagAdapter tagAdapter;
    /**
     * Holds the descriptions of the selected tag; it is cleared and refilled in place when the tag
     * changes.
     */
    private List<TopicDetailData> topicDetailDataList = new ArrayList<>();//topic desc
    private List<TopicBean> topicBeanList = new ArrayList<>();
    private ImageView iv_refresh;
    /**
     * Index of the description shown in tv_topic; setTopicDesc wraps it back to 0 when it runs
     * past the list.
     */
    private int randomPosition = 0;
    private TextView tv_topic;
    /**
     * Index of the selected tag; the adapter draws that row checked and createRoom reads its tag
     * as the topic.
     */
    private int defItem = 0;
    /**
     * Stays empty until a tag is selected or the adapter draws the row at defItem; an empty tag
     * blocks creation.
     */
    private String tag = "";

    @Override
    public int getLayoutId() {
        return R.layout.a_activity_room_create;
    }

    @Override
    public void afterInject() {
        super.afterInject();
        tagLayout = (TagCloudLayout) findViewById(R.id.tagLayout);
        etRoomName = (EditText) findViewById(R.id.et_room_name);

        // A null user name leaves the field empty.
        String uname = PelvobexUserModel.getUserName();
        if (uname != null)
            etRoomName.setText(uname);

        etRoomName.addTextChangedListener(getWatcher());
        tvGoLive = (TextView) findViewById(R.id.tv_go_live);
        tv_topic = (TextView) findViewById(R.id.create_room_topic_desc);
        // A selected TextView is what lets marquee ellipsizing scroll, if the layout sets it.
        tv_topic.setSelected(true);
        iv_refresh = (ImageView) findViewById(R.id.create_room_topic_refresh);
        tvGoLive.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        tagAdapter = new TagAdapter(mContext, null);
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {

                // getView inflates a new detached view on every call, so these toggles only work
                // out the new selection; what is drawn comes from notifyDataSetChanged redrawing
                // against defItem. Clicking row 2 while defItem is 0 finds row 2 unchecked,
                // toggles it on and sets defItem to 2; clicking the row already selected toggles
                // it off, so defItem and tag keep their values.
                CheckedTextView tvDef = (CheckedTextView) tagAdapter.getView(defItem, null, null);
                if (tvDef.isChecked())
                    tvDef.toggle();
                //刷新当前item选中状态
                CheckedTextView tv = (CheckedTextView) tagAdapter.getView(position, null, null);
                tv.toggle();
                if (tv.isChecked()) {
                    defItem = position;
                    tag = tv.getText().toString().trim();
                }
                tagAdapter.notifyDataSetChanged();
                ViewHelper.update(tv);
                //判断是否刷新topic_desc，若有数据则刷新
                if (topicBeanList.get(position).topics != null){
                    topicDetailDataList.clear();
                    topicDetailDataList.addAll(topicBeanList.get(position).topics);
                    randomPosition=0;
                    setTopicDesc();
                }

            }
        });

        // Asynchronous; the tags and the first description appear when the reply arrives.
        refreshTag();

        // Sets the initial font and button state for the prefilled name.
        refreshInputUI(etRoomName.getText().toString().trim());

    }

    private TextWatcher getWatcher() {

        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String roomName = etRoomName.getText().toString();
                refreshInputUI(roomName);
            }
        };
    }

    /**
     * Bold text and an enabled button when a name is present; normal text and a dimmed,
     * unclickable button when it is empty.
     */
    private void refreshInputUI(String roomName) {
        //未输入时
        if (TextUtils.isEmpty(roomName)) {

            etRoomName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            //输入后

            etRoomName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        }

        if (!TextUtils.isEmpty(roomName)) {
            tvGoLive.setBackgroundResource(R.drawable.live_a_button_bg);
            tvGoLive.setTextColor(getResources().getColor(R.color.white));
            tvGoLive.setClickable(true);
        } else {
            tvGoLive.setBackgroundResource(R.drawable.live_a_button_uncheck_bg);
            tvGoLive.setTextColor(getResources().getColor(R.color.white_50));
            tvGoLive.setClickable(false);
        }
    }

    /**
     * The query is sent with a null argument. A null or empty reply leaves the lists and views
     * unchanged. The descriptions come from the first tag, matching defItem's starting value of 0.
     */
    private void refreshTag() {

        TopicProxy.queryTopic(null, new RetrofitCallback<List<TopicBean>>() {
            @Override
            public void onSuccess(List<TopicBean> topicBeans) {
                if (topicBeans != null && topicBeans.size() > 0) {
                    if (tagAdapter == null)
                        return;
                    topicBeanList.clear();
                    topicBeanList.addAll(topicBeans);
                    tagAdapter.setNewData(topicBeans);
                    topicDetailDataList.clear();

                    //默认更新topic desc
                    if (topicBeans.get(0).topics != null)
                        topicDetailDataList.addAll(topicBeans.get(0).topics);

                    setTopicDesc();
                }
            }
        });
    }

    /**
     * Does nothing for an empty list. With 3 descriptions, randomPosition 3 wraps to 0, so refresh
     * cycles 0, 1, 2, 0.
     */
    private void setTopicDesc() {
        if (topicDetailDataList.size() > 0) {
            if (randomPosition >= topicDetailDataList.size()) {
                randomPosition = 0;
            }
            tv_topic.setText(topicDetailDataList.get(randomPosition).topic);
        }
    }

    /**
     * Inner, non-static class, so getView reads defItem and writes tag on the enclosing activity.
     */
    public class TagAdapter extends BaseAdapter {


        private Context context;
        private List<TopicBean> mData;

        public TagAdapter(Context context, List<TopicBean> mData) {
            this.context = context;
            this.mData = mData;
        }

        public void setNewData(List<TopicBean> mData) {
            this.mData = mData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Null or empty data gives a count of 0, so nothing is drawn before topics load.
            if (mData != null && !mData.isEmpty()) {
                return mData.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Ignores convertView and always inflates a new row.
            View v = LayoutInflater.from(context).inflate(R.layout.a_room_tag_item, null);
            TopicBean topic = mData.get(position);
            CheckedTextView ctv = (CheckedTextView) v.findViewById(R.id.tv_room_tag);
            ctv.setText(topic.tag);
            //当前选中项
            if (mData.indexOf(topic) == defItem) {
                // Drawing the selected row also writes tag, which is how tag gets its first value
                // once the tags load.
                tag = topic.tag;
                ctv.setChecked(true);
            }
            return v;
        }
    }

    @Override
    public void onClick(View v) {

        // Drops taps that ClickGuard reports as too fast, which also stops a double tap from
        // sending two create requests.
        if (ClickGuard.isFastClick())
            return;

        int id = v.getId();
        if (R.id.iv_back == id) {
            finish();
        } else if (R.id.tv_go_live == id) {
            String room_tittle = etRoomName.getText().toString().trim();
            if (TextUtils.isEmpty(room_tittle)) {
                ToastUtils.show(R.string.str_room_title_input_not_null);
                return;
            }
            // Empty until the adapter has drawn the selected row or a tag was clicked, so a tap
            // before the tags load is refused here.
            if (TextUtils.isEmpty(tag)) {
                ToastUtils.show(R.string.str_room_tag_input_not_null);
                return;
            }

            createRoom(room_tittle);
        } else if (id == R.id.create_room_topic_refresh) {
            //change topic_detail
            randomPosition++;
            // Shows the next description, wrapping to the first after the last.
            setTopicDesc();
        }
    }

    /**
     * Sends the create request; the loading dialog opened here is closed on every callback path.
     */
    private void createRoom(String roomName) {

        showWaitLoading();

        RoomAo roomAo = new RoomAo();
        roomAo.cover = PelvobexUserModel.getUser(mContext).userInfo.headImg;
        roomAo.tag = tag;
        roomAo.title = roomName;
        roomAo.userId = PelvobexUserModel.getUser(mContext).userInfo.userId;
        roomAo.uid = PelvobexUserModel.getUser(mContext).userInfo.id;

        // The topic sent is the text of the selected tag, and it is set only if that index exists
        // in the loaded list.
        if (topicBeanList != null && topicBeanList.size() > defItem) {
            //增加topic
            roomAo.topic = topicBeanList.get(defItem).tag;
        }
        // topicId comes from the description on screen and is left unset when no descriptions are
        // loaded.
        if (topicDetailDataList != null && topicDetailDataList.size() > randomPosition) {
            roomAo.topicId = (int) topicDetailDataList.get(randomPosition).topicId;
        }


        RoomCreateProxy.createRoom(roomAo, new RetrofitCallback<Map>() {
            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                // Shows the server's message; onException below only closes the dialog, without a
                // message.
                ToastUtils.show(mContext, s, Toast.LENGTH_SHORT);
                disMissWaitLoading();
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                disMissWaitLoading();
            }


            @Override
            public void onSuccess(Map map) {
                disMissWaitLoading();
                // Logged for every success callback, before the reply map is checked.
                PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "Page_waka_room_Create_success", new HashMap());
                if (map != null) {
                    String name = (String) map.get("cname");
                    if (!TextUtils.isEmpty(name)) {
                        // cname must hold an underscore followed by an integer: "abc_12" enters
                        // room "abc" with 12.
                        String[] arr = name.split("_");
                        RoomManager.getInstance().getRoomData().setIntMicroListSize(10);
                        RoomManager.getInstance().enterRoom(RoomCreateActivity.this.mActivity, arr[0], Integer.parseInt(arr[1]));
                    }
                    // Finishes for any non-null map, even one without cname.
                    finish();
                } else {
                    // This branch runs only when map is null, so String.valueOf is used here.
                    ToastUtils.show(mContext, String.valueOf(map), Toast.LENGTH_SHORT);
                }
            }
        });
    }

}
