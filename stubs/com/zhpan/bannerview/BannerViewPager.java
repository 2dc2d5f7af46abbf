// Stand-in for zhpan bannerview: a ViewPager2 banner that pages through its items (with the
// adapter's layouts, or empty pages when none is set), loops on a timer and drives an IndicatorView.
package com.zhpan.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T> extends FrameLayout {
    public static final int PAGE_STYLE_NORMAL = 0, PAGE_STYLE_MULTI_PAGE = 2, PAGE_STYLE_MULTI_PAGE_OVERLAP = 4, PAGE_STYLE_MULTI_PAGE_SCALE = 8;
    private final ViewPager2 pager;
    private final CompositePageTransformer transformers = new CompositePageTransformer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> data = new ArrayList<>();
    private BaseBannerAdapter<T> adapter;
    private IndicatorView indicator;
    private int interval = 3000, pageStyle, slideMode, normalColor = 0x88FFFFFF, checkedColor = 0xFFFFFFFF;
    private float sliderRadius = -1;
    private boolean looping;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last page to the first by a smooth scroll back across every page,
            // while the library's banner loops endlessly by default through a large virtual page
            // count.
            if (data.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size(), true);
            handler.postDelayed(this, interval);
        }
    };

    public BannerViewPager(Context context) { this(context, null); }

    public BannerViewPager(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(-1, -1));
        pager.setPageTransformer(transformers);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) indicator.onPageSelected(position);
            }
        });
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) { this.adapter = adapter; return this; }

    public BannerViewPager<T> addPageTransformer(ViewPager2.PageTransformer transformer) {
        transformers.addTransformer(transformer);
        return this;
    }

    public BannerViewPager<T> setPageStyle(int pageStyle) { this.pageStyle = pageStyle; return this; }

    /**
     * Only stored: nothing here reads slideMode, so the indicator always jumps between pages,
     * unlike the library, which animates it by this mode.
     */
    public BannerViewPager<T> setIndicatorSlideMode(int slideMode) { this.slideMode = slideMode; return this; }

    public BannerViewPager<T> setIndicatorView(IndicatorView indicatorView) { indicator = indicatorView; return this; }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        this.normalColor = normalColor;
        this.checkedColor = checkedColor;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderRadius(int radius) { sliderRadius = radius; return this; }

    public BannerViewPager<T> setInterval(int interval) { this.interval = interval; return this; }

    public BannerViewPager<T> setRTLMode(boolean rtl) {
        pager.setLayoutDirection(rtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
        if (indicator != null) indicator.setLayoutDirection(rtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
        return this;
    }

    public void create(List<T> list) {
        data.clear();
        if (list != null) data.addAll(list);
        // Every multi-page style gets the same padding and margin here, while the library also
        // shrinks the side pages for MULTI_PAGE_SCALE and overlaps them for MULTI_PAGE_OVERLAP.
        if (pageStyle != PAGE_STYLE_NORMAL) {
            int reveal = (int) (getResources().getDisplayMetrics().density * 20);
            RecyclerView rv = (RecyclerView) pager.getChildAt(0);
            rv.setPadding(reveal * 2, 0, reveal * 2, 0);
            rv.setClipToPadding(false);
            pager.setOffscreenPageLimit(2);
            transformers.addTransformer(new MarginPageTransformer(reveal / 2));
        }
        pager.setAdapter(new Pages());
        if (indicator != null) {
            indicator.setSliderColor(normalColor, checkedColor);
            if (sliderRadius >= 0) indicator.setSliderRadius(sliderRadius);
            indicator.setPageSize(data.size());
            indicator.onPageSelected(0);
        }
        startLoop();
    }

    public void startLoop() {
        if (looping || data.size() <= 1) return;
        looping = true;
        handler.postDelayed(next, interval);
    }

    public void stopLoop() {
        looping = false;
        handler.removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    private class Pages extends RecyclerView.Adapter<BaseBannerAdapter.BaseViewHolder<T>> {
        @Override
        public int getItemViewType(int position) { return adapter == null ? 0 : adapter.getViewType(position); }

        @Override
        public BaseBannerAdapter.BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = adapter == null ? new FrameLayout(parent.getContext())
                    : LayoutInflater.from(parent.getContext()).inflate(adapter.getLayoutId(viewType), parent, false);
            v.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            return new BaseBannerAdapter.BaseViewHolder<>(v);
        }

        @Override
        public void onBindViewHolder(BaseBannerAdapter.BaseViewHolder<T> holder, int position) {
            if (adapter != null) adapter.bindData(holder, data.get(position), position, data.size());
        }

        @Override
        public int getItemCount() { return data.size(); }
    }
}
