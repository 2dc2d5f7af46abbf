// Stand-in for BaseRecyclerViewAdapterHelper 2.x: a RecyclerView adapter over a list, with header, footer,
// empty view, load-more footer and item / child click listeners.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int HEADER_VIEW = 0x111, LOADING_VIEW = 0x222, FOOTER_VIEW = 0x333, EMPTY_VIEW = 0x555;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private RecyclerView mRecyclerView;
    private LinearLayout mHeaderLayout, mFooterLayout;
    private FrameLayout mEmptyLayout;
    private int mEmptyLayoutRes;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnItemChildLongClickListener mOnItemChildLongClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private LoadMoreView mLoadMoreView = new PlainLoadMoreView();
    private boolean mLoadMoreEnable, mNextLoadEnable, mLoading;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        if (layoutResId != 0) mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---- data ----
    public List<T> getData() { return mData; }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        if (mLoadMoreListener != null) { mNextLoadEnable = true; mLoadMoreEnable = true; mLoading = false; mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT); }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        notifyItemInserted(mData.size() + getHeaderLayoutCount());
        compatibilityDataSizeChanged(1);
    }

    public void addData(int position, T data) {
        mData.add(position, data);
        notifyItemInserted(position + getHeaderLayoutCount());
        compatibilityDataSizeChanged(1);
    }

    public void addData(Collection<? extends T> data) {
        mData.addAll(data);
        notifyItemRangeInserted(mData.size() - data.size() + getHeaderLayoutCount(), data.size());
        compatibilityDataSizeChanged(data.size());
    }

    public void setData(int index, T data) {
        mData.set(index, data);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public void remove(int position) {
        mData.remove(position);
        int p = position + getHeaderLayoutCount();
        notifyItemRemoved(p);
        compatibilityDataSizeChanged(0);
        notifyItemRangeChanged(p, mData.size() - p);
    }

    private void compatibilityDataSizeChanged(int size) {
        if ((mData == null ? 0 : mData.size()) == size) notifyDataSetChanged();
    }

    // ---- listeners ----
    public void setOnItemClickListener(OnItemClickListener l) { mOnItemClickListener = l; }

    public void setOnItemChildClickListener(OnItemChildClickListener l) { mOnItemChildClickListener = l; }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener l) { mOnItemChildLongClickListener = l; }

    public final OnItemChildClickListener getOnItemChildClickListener() { return mOnItemChildClickListener; }


    // ---- recycler ----
    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Binding a second time just rebinds here; the library throws a RuntimeException when a
        // RecyclerView is already bound.
        recyclerView.setAdapter(this);
    }

    protected RecyclerView getRecyclerView() { return mRecyclerView; }

    // ---- header / footer / empty ----
    public int addHeaderView(View header) {
        if (mHeaderLayout == null) mHeaderLayout = block(header);
        mHeaderLayout.addView(header);
        if (mHeaderLayout.getChildCount() == 1) notifyItemInserted(0);
        return mHeaderLayout.getChildCount() - 1;
    }

    public int addFooterView(View footer) {
        if (mFooterLayout == null) mFooterLayout = block(footer);
        mFooterLayout.addView(footer);
        if (mFooterLayout.getChildCount() == 1) {
            int p = getFooterViewPosition();
            if (p != -1) notifyItemInserted(p);
        }
        return mFooterLayout.getChildCount() - 1;
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() == 0) return;
        mFooterLayout.removeAllViews();
        int p = getFooterViewPosition();
        if (p != -1) notifyItemRemoved(p);
    }

    private LinearLayout block(View first) {
        Context c = first.getContext();
        LinearLayout l = new LinearLayout(c);
        l.setOrientation(LinearLayout.VERTICAL);
        l.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return l;
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void setEmptyView(View emptyView) {
        boolean insert = false;
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            insert = true;
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        if (insert && getEmptyViewCount() == 1) notifyItemInserted(0);
    }

    public void setEmptyView(int layoutResId) {
        // With no RecyclerView yet, the layout id is kept and inflated later in
        // onCreateViewHolder; the library instead throws a RuntimeException asking to bind the
        // RecyclerView first.
        if (mRecyclerView != null) setEmptyView(LayoutInflater.from(mRecyclerView.getContext()).inflate(layoutResId, mRecyclerView, false));
        else { mEmptyLayoutRes = layoutResId; notifyDataSetChanged(); }
    }

    private int getEmptyViewCount() {
        if ((mEmptyLayout == null || mEmptyLayout.getChildCount() == 0) && mEmptyLayoutRes == 0) return 0;
        return mData.size() == 0 ? 1 : 0;
    }

    private int getFooterViewPosition() {
        if (getEmptyViewCount() == 1) return getHeaderLayoutCount() + 1;
        return getHeaderLayoutCount() + mData.size();
    }

    // ---- load more ----
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMoreListener = listener;
        mNextLoadEnable = true;
        mLoadMoreEnable = true;
        mLoading = false;
        if (getRecyclerView() == null) mRecyclerView = recyclerView;
    }

    public void setLoadMoreView(LoadMoreView loadingView) { mLoadMoreView = loadingView; }

    public int getLoadMoreViewCount() {
        if (mLoadMoreListener == null || !mLoadMoreEnable) return 0;
        if (!mNextLoadEnable && mLoadMoreView.isLoadEndMoreGone()) return 0;
        return mData.size() == 0 ? 0 : 1;
    }

    private int getLoadMoreViewPosition() {
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    public boolean isLoading() { return mLoading; }

    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) return;
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) return;
        mLoading = false;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMoreViewPosition());
    }

    public void loadMoreEnd() { loadMoreEnd(false); }

    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) return;
        mLoading = false;
        mNextLoadEnable = false;
        mLoadMoreView.setLoadMoreEndGone(gone);
        if (gone) notifyItemRemoved(getLoadMoreViewPosition());
        else { mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END); notifyItemChanged(getLoadMoreViewPosition()); }
    }

    public void setEnableLoadMore(boolean enable) {
        int old = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int now = getLoadMoreViewCount();
        if (old == 1 && now == 0) notifyItemRemoved(getLoadMoreViewPosition());
        else if (old == 0 && now == 1) {
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - 1) return;
        if (mLoadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) return;
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        if (!mLoading) {
            mLoading = true;
            if (mRecyclerView != null) mRecyclerView.post(() -> mLoadMoreListener.onLoadMoreRequested());
            else mLoadMoreListener.onLoadMoreRequested();
        }
    }

    // ---- RecyclerView.Adapter ----
    @Override
    public int getItemCount() {
        // Header and footer always sit next to the empty view here, so one header and one footer
        // give a count of 3; the library by default shows the empty view alone and counts them
        // only after setHeaderAndEmpty or setHeaderFooterEmpty, which this stub lacks.
        if (getEmptyViewCount() == 1) return 1 + getHeaderLayoutCount() + getFooterLayoutCount();
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int h = getHeaderLayoutCount();
        if (getEmptyViewCount() == 1) {
            if (position < h) return HEADER_VIEW;
            return position == h ? EMPTY_VIEW : FOOTER_VIEW;
        }
        if (position < h) return HEADER_VIEW;
        int p = position - h;
        if (p < mData.size()) return getDefItemViewType(p);
        p -= mData.size();
        return p < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        switch (viewType) {
            case HEADER_VIEW: holder = createBaseViewHolder(detach(mHeaderLayout)); break;
            case FOOTER_VIEW: holder = createBaseViewHolder(detach(mFooterLayout)); break;
            case EMPTY_VIEW:
                if (mEmptyLayoutRes != 0 && (mEmptyLayout == null || mEmptyLayout.getChildCount() == 0)) {
                    int res = mEmptyLayoutRes;
                    mEmptyLayoutRes = 0;
                    setEmptyView(mLayoutInflater.inflate(res, parent, false));
                }
                holder = createBaseViewHolder(detach(mEmptyLayout));
                break;
            case LOADING_VIEW: {
                holder = createBaseViewHolder(mLoadMoreView.getLayoutId() == 0
                        ? PlainLoadMoreView.build(mContext) : getItemView(mLoadMoreView.getLayoutId(), parent));
                K h = holder;
                holder.itemView.setOnClickListener(v -> {
                    if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                        notifyItemChanged(getLoadMoreViewPosition());
                    }
                });
                break;
            }
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                bindViewClickListener(holder);
        }
        holder.adapter = this;
        return holder;
    }

    private static View detach(View v) {
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        return v;
    }

    /**
     * Only the item click is wired here; the library also wires an item long-click listener, which
     * this stub has no setter for.
     */
    private void bindViewClickListener(final K holder) {
        View view = holder.itemView;
        if (mOnItemClickListener != null) view.setOnClickListener(v -> {
            int p = holder.getLayoutPosition() - getHeaderLayoutCount();
            if (p >= 0 && mOnItemClickListener != null) mOnItemClickListener.onItemClick(this, v, p);
        });
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(mLayoutResId, parent));
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    @SuppressWarnings("unchecked")
    /** A holder of the adapter's own holder type K (a nested or inner class taking the item view), else a plain BaseViewHolder. */
    protected K createBaseViewHolder(View view) {
        for (Class<?> c = getClass(); c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            java.lang.reflect.Type t = c.getGenericSuperclass();
            if (!(t instanceof java.lang.reflect.ParameterizedType)) continue;
            for (java.lang.reflect.Type a : ((java.lang.reflect.ParameterizedType) t).getActualTypeArguments()) {
                if (!(a instanceof Class) || !BaseViewHolder.class.isAssignableFrom((Class<?>) a) || a == BaseViewHolder.class) continue;
                Class<?> k = (Class<?>) a;
                try {
                    if (k.isMemberClass() && !java.lang.reflect.Modifier.isStatic(k.getModifiers())) {
                        java.lang.reflect.Constructor<?> ctor = k.getDeclaredConstructor(k.getEnclosingClass(), View.class);
                        ctor.setAccessible(true);
                        return (K) ctor.newInstance(this, view);
                    }
                    java.lang.reflect.Constructor<?> ctor = k.getDeclaredConstructor(View.class);
                    ctor.setAccessible(true);
                    return (K) ctor.newInstance(view);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    break;
                }
            }
        }
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        holder.adapter = this;
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case HEADER_VIEW: case FOOTER_VIEW: case EMPTY_VIEW: break;
            case LOADING_VIEW: mLoadMoreView.convert(holder); break;
            default: convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    protected boolean isFixedViewType(int type) {
        return type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW || type == LOADING_VIEW;
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (isFixedViewType(holder.getItemViewType()) && lp instanceof StaggeredGridLayoutManager.LayoutParams)
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mRecyclerView == null) mRecyclerView = recyclerView;
        RecyclerView.LayoutManager m = recyclerView.getLayoutManager();
        if (m instanceof GridLayoutManager) {
            final GridLayoutManager g = (GridLayoutManager) m;
            final GridLayoutManager.SpanSizeLookup old = g.getSpanSizeLookup();
            g.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Normal items take the span the manager's earlier lookup gives; the library
                    // gives them 1, or asks its own setSpanSizeLookup with the header count
                    // subtracted.
                    return isFixedViewType(getItemViewType(position)) ? g.getSpanCount() : old.getSpanSize(position);
                }
            });
        }
    }

    // ---- listener interfaces ----
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** Footer used when the caller sets none: a spinner, a retry line and an end line, built in code. */
    static final class PlainLoadMoreView extends LoadMoreView {
        static final int LOADING = View.generateViewId(), FAIL = View.generateViewId(), END = View.generateViewId();

        static View build(Context c) {
            FrameLayout f = new FrameLayout(c);
            f.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar p = new ProgressBar(c);
            p.setId(LOADING);
            f.addView(p, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            f.addView(line(c, FAIL, "Load failed, tap to retry"));
            f.addView(line(c, END, "No more data"));
            return f;
        }

        private static TextView line(Context c, int id, String s) {
            TextView t = new TextView(c);
            t.setId(id);
            t.setText(s);
            t.setGravity(Gravity.CENTER);
            t.setLayoutParams(new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
            return t;
        }

        /**
         * A layout id of 0 makes onCreateViewHolder build this footer in code; the library's
         * default footer inflates its own layout resource.
         */
        @Override public int getLayoutId() { return 0; }
        @Override protected int getLoadingViewId() { return LOADING; }
        @Override protected int getLoadFailViewId() { return FAIL; }
        @Override protected int getLoadEndViewId() { return END; }
    }
}
