package com.obnotro.freecall.home.helper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnotro.freecall.common.bean.HttpResponseState;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0004\u0018\0 \u00042\u00020\u0001:\u0001\u0004B\u0007\u00a2\u0006\u0004\b\u0002\u0010\u0003\u00a8\u0006\u0005"}, d2 = {"Lcom/obnotro/freecall/home/helper/LoadFinishHHelper;", "", "<init>", "()V", "Companion", "pelvobex_home_release"}, k = 1, mv = {1, 5, 1})
public final class LoadFinishHHelper {
    @NotNull
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    @Metadata(bv = {1, 0, 3}, d1 = {"\0*\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\b\u0007\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0010\u0010\u0011J/\u0010\t\u001a\u00020\b2\u0006\u0010\u0003\u001a\u00020\u00022\u0010\u0010\u0005\u001a\f\u0012\u0002\b\u0003\u0012\u0002\b\u0003\u0018\u00010\u00042\u0006\u0010\u0007\u001a\u00020\u0006\u00a2\u0006\u0004\b\t\u0010\nJ7\u0010\u000e\u001a\u00020\b2\u000e\u0010\f\u001a\n\u0012\u0004\u0012\u00020\u0001\u0018\u00010\u000b2\u0010\u0010\u0005\u001a\f\u0012\u0002\b\u0003\u0012\u0002\b\u0003\u0018\u00010\u00042\u0006\u0010\r\u001a\u00020\u0006\u00a2\u0006\u0004\b\u000e\u0010\u000f\u00a8\u0006\u0012"}, d2 = {"Lcom/obnotro/freecall/home/helper/LoadFinishHHelper$Companion;", "", "Lcom/obnotro/freecall/common/bean/HttpResponseState;", "httpResponseState", "Lcom/chad/library/adapter/base/BaseQuickAdapter;", "mAdapter", "", "pageNo", "Lg/u1;", "loadFinishWithError", "(Lcom/obnotro/freecall/common/bean/HttpResponseState;Lcom/chad/library/adapter/base/BaseQuickAdapter;I)V", "", "dataList", "pageSize", "loadFinishWithData", "(Ljava/util/List;Lcom/chad/library/adapter/base/BaseQuickAdapter;I)V", "<init>", "()V", "pelvobex_home_release"}, k = 1, mv = {1, 5, 1})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void loadFinishWithData(@Nullable List<? extends Object> list, @Nullable BaseQuickAdapter<?, ?> baseQuickAdapter, int pageSize) {
            if (baseQuickAdapter != null) {
                baseQuickAdapter.loadMoreComplete();
            }
            if ((list == null ? 0 : list.size()) > 0) {
                if (baseQuickAdapter != null) {
                    baseQuickAdapter.setEnableLoadMore(true);
                }
            } else {
                if (baseQuickAdapter != null) {
                    baseQuickAdapter.setEnableLoadMore(false);
                }
                if (baseQuickAdapter != null) {
                    baseQuickAdapter.loadMoreEnd(true);
                }
            }
        }

        public final void loadFinishWithError(@NotNull HttpResponseState httpResponseState, @Nullable BaseQuickAdapter<?, ?> baseQuickAdapter, int pageNo) {
            if (httpResponseState.getListError() && baseQuickAdapter != null) {
                baseQuickAdapter.loadMoreComplete();
            }
            if (httpResponseState.getListEmpty()) {
                if (pageNo == 1) {
                    if (baseQuickAdapter != null) {
                        List data = baseQuickAdapter.getData();
                        if (data != null) {
                            data.clear();
                        }
                    }
                    if (baseQuickAdapter != null) {
                        baseQuickAdapter.notifyDataSetChanged();
                    }
                }
                if (baseQuickAdapter != null) {
                    baseQuickAdapter.setEnableLoadMore(false);
                }
                if (baseQuickAdapter != null) {
                    baseQuickAdapter.loadMoreEnd(true);
                }
            }
        }
    }
}
