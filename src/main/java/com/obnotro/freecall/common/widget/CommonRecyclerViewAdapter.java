/*
 * Generic RecyclerView adapter that inflates one layout for every row and leaves binding to
 * subclasses. Row count and items are read from the given list on each call, so changes to it show
 * once the adapter is notified.
 */
package com.obnotro.freecall.common.widget;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    //布局资源
    public int layoutRes;
    //上下文对象
    public Context context;
    //需要展示的数据集合
    public List<T> list;

    public CommonRecyclerViewAdapter(Context context, int layoutId, List<T> list) {
        this.layoutRes = layoutId;
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return list.size();
    }

    //绑定ViewHolder对象实现填充数据
    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        //暴露给孩子数据
        bindindViewHolder(holder, position, list.get(position));
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root's layout attributes are not applied from its
        // XML.
        View view = View.inflate(context, layoutRes, null);
        CommonViewHolder holder = new CommonViewHolder(view);
        return holder;
    }

    //暴露绑定ViewHolder对象抽象方法给孩子实现
    public abstract void bindindViewHolder(CommonViewHolder holder, int position, T t);
}
