/*
 * Builds a black full-screen ViewPager in code from the "secrets" list and the "position" int
 * passed in the Intent. Each page is a fit-centre ImageView, and only photos whose isUnlock is
 * true get their url loaded, so locked ones show as black pages. Tapping any page closes the
 * activity.
 */
package com.obnotro.freecall.home.vip;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;

import java.util.ArrayList;
import java.util.List;

/** A host's album full screen, opened at the tapped photo; locked photos stay hidden. */
public class SecretPicturePagerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast checks only that the extra is a List; element types are checked when list.get
        // hands back each item, so wrong contents fail while a page is being built.
        @SuppressWarnings("unchecked")
        List<PelvobexSecretPicBean> pics = (List<PelvobexSecretPicBean>) getIntent().getSerializableExtra("secrets");
        // A missing extra gives an empty list and therefore a pager with no pages.
        final List<PelvobexSecretPicBean> list = pics == null ? new ArrayList<>() : pics;
        ViewPager pager = new ViewPager(this);
        // Gives the pager an id, since Android saves and restores a view's state only when it has
        // one.
        pager.setId(View.generateViewId());
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                PelvobexSecretPicBean pic = list.get(position);
                if (pic.isUnlock()) Glide.with(iv).load(pic.url).into(iv);
                iv.setOnClickListener(v -> finish());
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // The adapter is set first so this jump has pages to go to; without a "position" extra the
        // pager opens at the first photo.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
        setContentView(pager);
    }
}
