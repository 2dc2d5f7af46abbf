package com.obnotro.app.room.room.create.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obnotro.app.room.room.create.ChatRoomTypeBean;
import com.obnotro.app.room.room.create.RoomCreateProxy;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.TopicBean;
import com.obnotro.app.room.room.topic.TopicProxy;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.message.pojo.TopicDetailData;

import app.context.AppContextHolder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/** The older create screen's data: room types (the topics' tags), descriptions (the topics) and the create call. */
public class CreateRoomModel extends ViewModel {
    private final MutableLiveData<List<ChatRoomTypeBean>> topicBean = new MutableLiveData<>();
    private final MutableLiveData<List<TopicDetailData>> topicDetail = new MutableLiveData<>();
    private final MutableLiveData<Integer> position = new MutableLiveData<>();
    private final MutableLiveData<Integer> desPosition = new MutableLiveData<>(0);
    public final MutableLiveData<Boolean> createData = new MutableLiveData<>();
    public final MutableLiveData<String> createSuccess = new MutableLiveData<>();

    public CreateRoomModel() {
        TopicProxy.queryTopic("", new RetrofitCallback<List<TopicBean>>() {
            @Override
            public void onSuccess(List<TopicBean> beans) {
                List<TopicDetailData> details = new ArrayList<>();
                LinkedHashSet<String> tags = new LinkedHashSet<>();
                if (beans != null) for (TopicBean b : beans) if (b.topics != null) for (TopicDetailData d : b.topics) {
                    details.add(d);
                    if (d.tag != null) tags.add(d.tag);
                }
                List<ChatRoomTypeBean> types = new ArrayList<>();
                for (String t : tags) {
                    ChatRoomTypeBean type = new ChatRoomTypeBean();
                    type.typeId = types.size();
                    type.type = t;
                    types.add(type);
                }
                topicDetail.setValue(details.isEmpty() ? null : details);
                topicBean.setValue(types);
            }
        });
    }

    public MutableLiveData<List<ChatRoomTypeBean>> getTopicBean() {
        return topicBean;
    }

    public MutableLiveData<List<TopicDetailData>> getTopicDetail() {
        return topicDetail;
    }

    public MutableLiveData<Integer> getPosition() {
        return position;
    }

    public MutableLiveData<Integer> getDesPosition() {
        return desPosition;
    }

    public void createRoom(String name, String type, String description) {
        UserInfoBean user = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo;
        RoomAo roomAo = new RoomAo();
        roomAo.cover = user.headImg;
        roomAo.type = 0;
        roomAo.title = name;
        roomAo.userId = user.userId;
        roomAo.uid = user.id;
        roomAo.topic = description;
        roomAo.tag = type == null ? "" : type;
        RoomCreateProxy.createRoom(roomAo, new RetrofitCallback<Map>() {
            @Override
            public void onSuccess(Map map) {
                String cname = map == null ? null : (String) map.get("cname");
                if (cname != null && cname.contains("_")) createSuccess.setValue(cname);
                createData.setValue(cname != null);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                createData.setValue(false);
            }
        });
    }
}
