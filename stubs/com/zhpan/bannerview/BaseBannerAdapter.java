// Stand-in for zhpan bannerview: binds one banner item into the page layout it names.
package com.zhpan.bannerview;

import android.view.View;

/**
 * A plain class here, unlike bannerview's, which is a RecyclerView adapter itself.
 */
public abstract class BaseBannerAdapter<T> {
    public abstract int getLayoutId(int viewType);

    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    public int getViewType(int position) { return 0; }

    public static class BaseViewHolder<T> extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) { super(itemView); }

        @SuppressWarnings("unchecked")
        public <V extends View> V findViewById(int id) { return (V) itemView.findViewById(id); }
    }
}
