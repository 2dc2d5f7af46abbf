/*
 * Pages a fixed set of prebuilt views, one per topic group, with each group's tag as the page
 * title. updateTopicInfo swaps in both lists together and refreshes the pager. The page count
 * stays zero unless both lists are present, non-empty and of equal length, so titles and pages
 * always line up by index.
 */
package com.obnotro.app.room.room.topic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.obnotro.app.room.room.data.TopicBean;

import java.util.List;

public class TopicPagerAdapter extends PagerAdapter {

    private List<TopicBean> topicBeanList;
    private List<View> contentViewList;


    @Override
    public int getCount() {
        if (contentViewList == null || contentViewList.size() == 0
                || topicBeanList == null || topicBeanList.size() == 0)  {
            return 0;
        }
        if (contentViewList.size() != topicBeanList.size()) {
            return 0;
        }
        return contentViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view without discarding it, so instantiateItem can add the same instance
        // back later.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes the pager drop and rebuild every page on each refresh, since the views are
        // replaced as a whole list.
        return POSITION_NONE;
    }

    public void updateTopicInfo(List<TopicBean> data, List<View> viewList) {
        // A null group list is ignored, keeping the current pages; the view list is taken as
        // given.
        if (data != null) {
            topicBeanList = data;
            contentViewList = viewList;
            notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return topicBeanList.get(position).tag;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is reused from the prebuilt list rather than inflated, so it must not still be
        // attached to the container.
        View view = contentViewList.get(position);
        container.addView(view);
        return view;
    }
}
