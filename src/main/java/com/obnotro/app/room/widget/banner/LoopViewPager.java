/*
 * A ViewPager that shows banner images from init, with an optional near-endless loop and an
 * optional timer that moves one page every four seconds. The page-change listener added in the
 * constructor maps each page back to a banner index, then updates the dots built by initIndicator
 * and the caller's listener. The timer runnable reposts itself on a main-looper handler. init,
 * attach and detach each remove it before deciding whether to post it again, so at most one copy
 * is ever pending.
 */
package com.obnotro.app.room.widget.banner;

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

import app.service.ServiceLocator;

import com.obnotro.app.room.home.data.Room_BannerInfo;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.service.pelvobex.PelvobexService;

import java.util.ArrayList;
import java.util.List;

/** Room banner pager: banner images, looping and turning by itself, dots, a tap opens the banner's page. */
public class LoopViewPager extends ViewPager {
    private static final long TURN_MS = 4000;
    private final List<Room_BannerInfo> banners = new ArrayList<>();
    private final List<ImageView> dots = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loop;
    private boolean autoPlay;
    private int focusRes, normalRes;
    private OnMyPageChangeListener pageListener;
    /**
     * Runs on the main thread and turns only when there are at least two pages. It reschedules
     * itself every time, even when it did not turn, until its callbacks are removed.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) setCurrentItem(getCurrentItem() + 1);
            handler.postDelayed(this, TURN_MS);
        }
    };

    public interface OnMyPageChangeListener {
        void onPageSelected(int position);
    }

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page numbers are folded back with modulo: with 3 banners, page 3001 selects
                // banner 1. An empty list maps to 0.
                int real = banners.isEmpty() ? 0 : position % banners.size();
                for (int i = 0; i < dots.size(); i++) dots.get(i).setImageResource(i == real ? focusRes : normalRes);
                if (pageListener != null) pageListener.onPageSelected(real);
            }
        });
    }

    public void setOnMyPageChangeListener(OnMyPageChangeListener listener) {
        pageListener = listener;
    }

    /**
     * Replaces the banners and the adapter; call initIndicator after this, since the dots are
     * built from the banner list held at that moment.
     */
    public void init(List<Room_BannerInfo> list, boolean autoPlay, boolean loop, String clickEvent) {
        banners.clear();
        if (list != null) banners.addAll(list);
        this.loop = loop;
        this.autoPlay = autoPlay;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Looping needs at least two banners, and then the count is a huge fixed number,
                // so swiping either way practically never reaches an end; otherwise the count
                // equals the banner count.
                return LoopViewPager.this.loop && banners.size() > 1 ? Integer.MAX_VALUE / 2 : banners.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // ViewPager asks for items only when the count is above zero, so the modulo never
                // divides by zero; looping pages reuse the same banner objects.
                final Room_BannerInfo info = banners.get(position % banners.size());
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageUtils.loadImg(iv, info.url);
                iv.setOnClickListener(v -> {
                    // Banners without a page address ignore taps; otherwise a web view opens
                    // through the service locator with the banner's title and address.
                    if (info.configUrl != null && !info.configUrl.isEmpty()) {
                        ServiceLocator.getService(PelvobexService.class).startWebView(v.getContext(), info.configTitle, info.configUrl);
                    }
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Starting at a multiple of the banner count leaves a thousand rounds before page zero and
        // lands on banner 0: 3 banners start at page 3000, and 3000 % 3 is 0. The jump is not
        // animated.
        if (this.loop && banners.size() > 1) setCurrentItem(banners.size() * 1000, false);
        handler.removeCallbacks(turn);
        if (autoPlay && banners.size() > 1) handler.postDelayed(turn, TURN_MS);
    }

    public void initIndicator(int focusRes, int normalRes, LinearLayout dotLayout) {
        this.focusRes = focusRes;
        this.normalRes = normalRes;
        dotLayout.removeAllViews();
        dots.clear();
        // The focused dot follows the current page, so calling this after init marks the banner
        // actually on screen.
        int current = banners.isEmpty() ? 0 : getCurrentItem() % banners.size();
        for (int i = 0; i < banners.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(i == current ? focusRes : normalRes);
            dotLayout.addView(dot);
            dots.add(dot);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so a detached view does not keep turning pages.
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching restarts the timer using the last autoPlay flag and banner count.
        handler.removeCallbacks(turn);
        if (autoPlay && banners.size() > 1) handler.postDelayed(turn, TURN_MS);
    }
}
