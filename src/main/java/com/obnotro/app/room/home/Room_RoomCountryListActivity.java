/*
 * Lists the countries passed in the countryList intent extra as a four-column grid of names and
 * flag images, and opens the room list for the tapped country. The adapter is created empty and
 * filled once from the extra. A click passes the chosen bean on as the countryBean extra to
 * Room_RoomListActivity.
 */
package com.obnotro.app.room.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.login.Room_CountryBean;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.util.ImageUtils;

import java.util.List;

public class Room_RoomCountryListActivity extends BaseActivity {

    private List<Room_CountryBean> countryBeans;

    @Override
    public int getLayoutId() {
        return R.layout.activity_country_list;
    }

    @Override
    public void afterInject() {
        super.afterInject();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        recyclerView.setLayoutManager(manager);
        BaseQuickAdapter mAdapter = new BaseQuickAdapter<Room_CountryBean, BaseViewHolder>(R.layout.item_room_country_list_2, null) {
            @Override
            public void convert(BaseViewHolder helper, Room_CountryBean item) {
                // String.valueOf turns a null country or image into the text null rather than
                // throwing.
                helper.setText(R.id.tv_country, String.valueOf(item.country));
                ImageView ivImg = helper.getView(R.id.iv_country_img);
                ImageUtils.loadImgThumb(ivImg, String.valueOf(item.countryImg));
            }
        };
        recyclerView.setAdapter(mAdapter);
        // The list is whatever the caller serialized; if the extra is absent it is null and the
        // grid stays empty.
        countryBeans = (List<Room_CountryBean>) getIntent().getSerializableExtra("countryList");
        mAdapter.setNewData(countryBeans);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The guard skips clicks when there is no list, and position indexes the same list
                // that was given to the adapter.
                if (countryBeans != null && countryBeans.size() > 0) {
                    Room_CountryBean countryBean = countryBeans.get(position);
                    Intent intent = new Intent(mContext, Room_RoomListActivity.class);
                    intent.putExtra("countryBean", countryBean);
                    startActivity(intent);
                }
            }
        });
    }
}
