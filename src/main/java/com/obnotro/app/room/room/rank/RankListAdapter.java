/*
 * Pager adapter over prebuilt page views, paired with titles by index. Each page's view is its own
 * key object: it is added to the container when shown and removed when destroyed. getTabView
 * builds tab views with the daily and weekly icons for the first two positions.
 */
package com.obnotro.app.room.room.rank;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnotro.app.room.R;

import java.util.List;

public class RankListAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> titleList;
    private List<View> viewList;

    public RankListAdapter(Context context, List<String> titleList, List<View> views) {
        this.mContext = context;
        this.titleList = titleList;
        this.viewList = views;
    }

    @Override
    public int getCount() {
        // Zero pages when either list is null or empty, or when their sizes differ, e.g. 3 titles
        // with 2 views gives 0.
        if (titleList == null || titleList.size() == 0 || viewList == null || viewList.size() == 0) {
            return 0;
        }

        if (viewList.size() != titleList.size()) {
            return 0;
        }

        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same view instance is reused each time, so it must have no parent when added.
        View view = viewList.get(position);
        container.addView(view);
        return view;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }


    public View getTabView(int position) {
        View view;
        // Position 1 gets the unselected weekly icon; positions past 1 keep the layout's default
        // image.
        if (position == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.room_list_tab_item, null);
            ImageView tabImage = view.findViewById(R.id.rank_tab_item_image);
            tabImage.setImageResource(R.drawable.rank_list_daily_icon);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.room_list_tab_item, null);
            ImageView tabImage = view.findViewById(R.id.rank_tab_item_image);
            if (position == 1) {
                tabImage.setImageResource(R.drawable.rank_list_weekly_icon_unselect);
            }
        }
        TextView tabText = view.findViewById(R.id.rank_tab_item_text);
        // The text comes from titleList at the same index as the page.
        tabText.setText(titleList.get(position));
        return view;
    }
}
