/*
 * Shows a list of banner entries as a swipeable pager, with one page per entry built in code, and
 * advances it on a timer. setImages copies the list and installs a fresh adapter over that copy.
 * start jumps to a page and begins the timer chain, and stopAutoPlay ends it. The Runnable next
 * reposts itself on the main-thread handler after every step, so only removeCallbacks stops the
 * chain.
 */
package com.obnotro.freecall.home.vip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.obnotro.freecall.home.home.data.PelvobexBannerInfo;

import java.util.ArrayList;
import java.util.List;

/** The VIP benefits banner: one page per benefit (picture, title, text), auto-advancing in a loop. */
public class VipPagerBanner extends ViewPager {
    private static final long INTERVAL = 3000;
    private final List<PelvobexBannerInfo> items = new ArrayList<>();
    /**
     * Bound to the main looper, so page changes run on the UI thread wherever start is called
     * from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Wraps to page 0 after the last page: with 3 items, page 2 goes to (2+1)%3 = 0. With
            // one item or none, it only waits and reposts.
            if (items.size() > 1) setCurrentItem((getCurrentItem() + 1) % items.size(), true);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public VipPagerBanner(Context context) {
        this(context, null);
    }

    public VipPagerBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipPagerBanner setImages(List<PelvobexBannerInfo> list) {
        // The adapter reads this copy, so later changes to the caller's list don't show. A null
        // list leaves the pager empty.
        items.clear();
        if (list != null) items.addAll(list);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PelvobexBannerInfo info = items.get(position);
                LinearLayout page = new LinearLayout(container.getContext());
                page.setOrientation(LinearLayout.VERTICAL);
                page.setGravity(Gravity.CENTER_HORIZONTAL);
                ImageView iv = new ImageView(container.getContext());
                // A drawable resource id, when present, wins over the URL. With neither, the
                // picture stays empty but the title and text still show.
                if (info.configDrawable != null) iv.setImageResource(info.configDrawable);
                else if (info.configUrl != null) Glide.with(iv).load(info.configUrl).into(iv);
                // Height 0 with weight 1 lets the picture take the space left over after the two
                // text lines.
                page.addView(iv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
                for (String s : new String[]{info.configTitle, info.configDesc}) {
                    TextView tv = new TextView(container.getContext());
                    tv.setGravity(Gravity.CENTER);
                    tv.setText(s);
                    page.addView(tv);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    public void start(int position) {
        // An out-of-range position is ignored and the pager stays where it is, but the timer still
        // starts.
        if (position >= 0 && position < items.size()) setCurrentItem(position, false);
        // Removing first keeps repeated start calls from running two chains at once, which would
        // advance twice per interval.
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(next);
    }
}
