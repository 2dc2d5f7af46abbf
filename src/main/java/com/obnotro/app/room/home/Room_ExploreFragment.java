/*
 * Shows a three-column grid of at most six countries loaded through Room_HomeModel, plus a ranking
 * entry that appears once the list has arrived. afterInject binds the views and the ranking
 * listener before starting the query, which the query needs because it uses the bound views. mData
 * keeps the full downloaded list. The grid shows only its first six items, while the ranking entry
 * passes the whole list to Room_RoomCountryListActivity. Tapping a grid cell logs a country click
 * event and opens Room_RoomListActivity for that country.
 */
package com.obnotro.app.room.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.home.model.Room_HomeModel;
import com.obnotro.app.room.login.Room_CountryBean;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.ImageUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 探索页面
 */

public class Room_ExploreFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayout ll_item_room_country;
    private BaseQuickAdapter<Room_CountryBean, BaseViewHolder> adapter;
    public static final String TAG = Room_ExploreFragment.class.getSimpleName();

    private LinearLayout rl_room_ranking;
    /**
     * Holds the full list from the last successful query and stays null until then. Both click
     * paths read it.
     */
    private CopyOnWriteArrayList<Room_CountryBean> mData;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_explore;
    }

    @Override
    public void afterInject(View rootView) {
        super.afterInject(rootView);
        // Order matters here: initView sets rl_room_ranking and adapter, which initListener and
        // the query's callback both use.
        initView(rootView);
        initListener();
        queryExploreCountryList();
    }

    private void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        ll_item_room_country = rootView.findViewById(R.id.ll_item_room_country);
        rl_room_ranking = rootView.findViewById(R.id.room_ranking_layout);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Each cell gets the same rounded white background, the country image, and the country
        // name via String.valueOf. A null name therefore shows as the text "null".
        adapter = new BaseQuickAdapter<Room_CountryBean, BaseViewHolder>(R.layout.item_room_country_list) {
            @Override
            public void convert(BaseViewHolder helper, Room_CountryBean item) {
                LinearLayout ll_item_room_country = helper.itemView.findViewById(R.id.ll_item_room_country);
                ll_item_room_country.setBackground(getResources().getDrawable(R.drawable.shape_10r_ffffff));
                ImageView iv_country_img = helper.itemView.findViewById(R.id.iv_country_img);
                TextView tv_country = helper.itemView.findViewById(R.id.tv_country);
                ImageUtils.loadImg(iv_country_img, item.countryImg);
                tv_country.setText(String.valueOf(item.country));
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The grid shows a prefix of mData, so position n in the grid is also index n in
                // mData. This is why mData can be indexed directly here.
                if (mData != null && mData.size() > 0){
                    Room_CountryBean countryBean = mData.get(position);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("country",countryBean.countryCode);
                    // Reports the tapped country's code as the "country" value of the click event.
                    PelvobexUserBehaviorManager.getInstance().onKVEvent(getActivity(), "waka_explorepage_country_click",map);
                    Intent intent = new Intent(mContext, Room_RoomListActivity.class);
                    // Passes the RoomBean's country entry to the room list under the "countryBean"
                    // key. The receiving activity reads it with that key.
                    intent.putExtra("countryBean",countryBean);
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);;
    }

    /**
     * Factory used by hosts. It takes no arguments, so the fragment carries no state in its
     * arguments.
     */
    public static Fragment newInstance() {
        return new Room_ExploreFragment();
    }

    /**
     * 查询国家列表
     */
    private void queryExploreCountryList() {
        // Until initView has run, the ranking view is null. A refresh that arrives first just does
        // nothing, instead of failing later in the callback.
        if (rl_room_ranking == null){
            return;
        }
        Room_HomeModel.queryExploreCountryList(new RetrofitCallback<CopyOnWriteArrayList<Room_CountryBean>>() {

            @Override
            public void onSuccess(CopyOnWriteArrayList<Room_CountryBean> data) {
                // Ignores a null result, so any earlier list stays on screen.
                if (data == null || adapter == null)
                    return;
                mData = data;
                // Caps the grid at six cells, for example the first six of ten countries. The full
                // list of ten is still what mData holds and what the ranking entry passes on.
                if (data.size() >= 6) {
                    List<Room_CountryBean> countryBeans = data.subList(0, 6);
                    adapter.setNewData(countryBeans);
                } else {
                    adapter.setNewData(data);
                }
                // The ranking entry is revealed only after a non-null result, so it opens only
                // once a list is in hand.
                rl_room_ranking.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initListener() {
        rl_room_ranking.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.room_ranking_layout) {
            Intent intent = new Intent(mContext, Room_RoomCountryListActivity.class);
            // Passes the full list, not the six-item prefix, under "countryList". mData may still
            // be null if no query has succeeded yet.
            intent.putExtra("countryList",mData);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Repeats the country query. Each success replaces both mData and the grid contents.
     */
    public void refresh() {
        queryExploreCountryList();
    }
}
