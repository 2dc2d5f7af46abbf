/*
 * Feeds a list of tags to an adapter-backed view, showing each tag as its name and count. A new
 * row view is inflated on every getView call, without reusing convertView. setNewData swaps in a
 * new list and triggers a redraw.
 */
package com.obnotro.freecall.home.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.obnotro.freecall.common.bean.TagBean;
import com.obnotro.freecall.home.R;

import java.util.List;

public class TagAdapter extends BaseAdapter {

    private Context context;
    private List<TagBean> mData;


    public TagAdapter(Context context, List<TagBean> list) {
        this.context = context;
        this.mData = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for rows.
        if (mData == null || mData.isEmpty()) {
            return 0;
        }
        return mData.size();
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
        View view = LayoutInflater.from(context).inflate(R.layout.home_room_tag_item, null);
        TagBean tagBean = mData.get(position);
        CheckedTextView textView = (CheckedTextView) view.findViewById(R.id.tv_room_tag);
        // For example, tag "music" with num 12 shows "music 12".
        textView.setText(tagBean.tag + " " + tagBean.num);
        return view;
    }


    public void setNewData(List<TagBean> mList){
        this.mData = mList;
        notifyDataSetChanged();
    }

}
