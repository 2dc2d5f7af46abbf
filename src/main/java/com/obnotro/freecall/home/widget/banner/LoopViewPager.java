/*
 * Shows banner pictures in a pager that, when looping, reports a near-endless page count and maps
 * each page back to a banner by position modulo the banner count. init copies the list, installs
 * the adapter, moves to a start page and starts the timer. next advances one page and reposts
 * itself while autoPlay is set. initIndicator builds one dot per banner and moves the focus dot as
 * pages change, so it must run after init. All timed steps share one main-thread handler, which
 * init and detaching clear.
 */
package com.obnotro.freecall.home.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.obnotro.freecall.home.home.data.PelvobexBannerInfo;

import java.util.ArrayList;
import java.util.List;

/** A banner pager: one image per banner, endless when looping, auto-advancing, with dot indicators. */
public class LoopViewPager extends ViewPager {
    private static final long INTERVAL = 3000;
    private final List<PelvobexBannerInfo> banners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loop;
    private boolean autoPlay;
    private ClickListener clickListener;

    public interface ClickListener {
        void clickView(PelvobexBannerInfo pelvobexBannerInfo);
    }

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void init(List<PelvobexBannerInfo> list, boolean loop, boolean autoPlay) {
        banners.clear();
        // list must be non-null.
        banners.addAll(list);
        // Looping needs at least two banners; with one, the pager shows a single fixed page.
        this.loop = loop && banners.size() > 1;
        this.autoPlay = autoPlay;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return LoopViewPager.this.loop ? Integer.MAX_VALUE : banners.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // In loop mode the position is huge, so the modulo picks the banner: with 3
                // banners, page 3001 shows banner 1.
                PelvobexBannerInfo info = banners.get(position % banners.size());
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A drawable resource id wins; otherwise Glide loads configUrl.
                if (info.configDrawable != null) iv.setImageResource(info.configDrawable);
                else Glide.with(iv).load(info.configUrl).into(iv);
                iv.setOnClickListener(v -> {
                    if (clickListener != null) clickListener.clickView(info);
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Starts far from page 0 so the user can also swipe backwards: with 3 banners it starts at
        // 3000, and 3000 % 3 = 0 is the first banner.
        if (this.loop) setCurrentItem(banners.size() * 1000, false);
        // Drops any chain left from an earlier init, so repeated init calls don't advance twice
        // per interval.
        handler.removeCallbacksAndMessages(null);
        if (autoPlay && banners.size() > 1) handler.postDelayed(this::next, INTERVAL);
    }

    private void next() {
        if (getAdapter() == null || banners.size() < 2) return;
        // In loop mode it steps forward without end; otherwise the last page wraps to page 0.
        setCurrentItem(loop ? getCurrentItem() + 1 : (getCurrentItem() + 1) % banners.size());
        if (autoPlay) handler.postDelayed(this::next, INTERVAL);
    }

    public void initIndicator(int focusRes, int normalRes, LinearLayout dotLayout) {
        dotLayout.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            ImageView dot = new ImageView(getContext());
            // The first dot starts focused, matching the start page, whose modulo is 0.
            dot.setImageResource(i == 0 ? focusRes : normalRes);
            dotLayout.addView(dot);
        }
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page's modulo selects the focus dot, so the dots follow banners in loop mode
                // too.
                for (int i = 0; i < dotLayout.getChildCount(); i++)
                    ((ImageView) dotLayout.getChildAt(i)).setImageResource(i == position % banners.size() ? focusRes : normalRes);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops auto-advance so no step runs on a detached view. It restarts only with another
        // init.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
