package com.obnotro.app.room.room.create;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

/** The room type chips of the older create screen; the chosen one is kept in desPosition. */
public class TypeAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChatRoomTypeBean> data = new ArrayList<>();
    private final MutableLiveData<Integer> desPosition;

    public TypeAdapter(Context context, List<ChatRoomTypeBean> data, MutableLiveData<Integer> desPosition) {
        this.context = context;
        this.desPosition = desPosition;
        if (data != null) this.data.addAll(data);
    }

    public void setNewData(List<ChatRoomTypeBean> list) {
        data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    private int selected() {
        Integer p = desPosition.getValue();
        return p == null ? 0 : p;
    }

    public String getType() {
        int p = selected();
        return p >= 0 && p < data.size() ? data.get(p).type : null;
    }

    public TagCloudLayout.TagItemClickListener getTagListener() {
        return position -> {
            desPosition.setValue(position);
            notifyDataSetChanged();
        };
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ChatRoomTypeBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setText(data.get(position).type);
        tv.setPadding(24, 12, 24, 12);
        tv.setSelected(position == selected());
        return tv;
    }
}
