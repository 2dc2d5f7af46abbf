/*
 * Shows PelvobexSecretPicBean URLs as centre-cropped ImageViews, built per page by the adapter
 * made in setImages. A single Runnable posted on a main-looper Handler moves one page forward
 * every 3000 ms. start schedules it and stopAutoPlay removes it, and because it reschedules itself
 * on each tick it runs until removed. Taps call the OnBannerClickListener with the page position.
 */
package com.obnotro.freecall.home.vip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.home.widget.banner.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

/** The profile's photo pager: one picture per album entry, auto-advancing, a tap reports its position. */
public class SecretPicPager extends ViewPager {
    private static final long INTERVAL = 3000;
    private final List<PelvobexSecretPicBean> pics = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnBannerClickListener listener;
    /**
     * With 3 pics on index 2, (2 + 1) % 3 gives 0, so it scrolls back to the first; with 0 or 1
     * pics it only reschedules.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (pics.size() > 1) setCurrentItem((getCurrentItem() + 1) % pics.size(), true);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public SecretPicPager(Context context) {
        this(context, null);
    }

    public SecretPicPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies the list into pics and builds a fresh adapter, so later changes to the caller's list
     * don't show; it returns this for chaining.
     */
    public SecretPicPager setImages(List<PelvobexSecretPicBean> list) {
        pics.clear();
        if (list != null) pics.addAll(list);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pics.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(iv).load(pics.get(position).url).into(iv);
                // listener is read at tap time, so a listener set after setImages still gets the
                // call.
                iv.setOnClickListener(v -> {
                    if (listener != null) listener.OnBannerClick(position);
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    public void start(int position) {
        // An out-of-range position keeps the current page but still restarts the timer.
        if (position >= 0 && position < pics.size()) setCurrentItem(position, false);
        // Clearing first ensures that repeated start calls leave only one pending tick.
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL);
    }

    public void setMargin() {
        // Converts 8 dp to pixels, truncated; at density 2.75 that is 22 px.
        setPageMargin((int) (8 * getResources().getDisplayMetrics().density));
    }

    public void setOnBannerClickListener(OnBannerClickListener l) {
        listener = l;
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(next);
    }
}
