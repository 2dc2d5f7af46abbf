/*
 * Shows the current user's room themes in a two-column grid and lets them switch to an unlocked
 * one. afterInject binds the views, builds the adapter around the shared roomThemeBeanList, and
 * only then requests the theme list; the query callback refills that same list in place and
 * refreshes the adapter. Tapping an unlocked theme that is not in use sends a use request, and on
 * success the in-use flags are rewritten across the whole list so that entries with the tapped
 * theme id are marked and all others cleared.
 */
package com.obnotro.app.room.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.app.room.R;
import com.obnotro.app.room.mine.data.Room_RoomThemeAo;
import com.obnotro.app.room.mine.data.Room_RoomThemeBean;
import com.obnotro.app.room.mine.helper.ThemeItemDecoration;
import com.obnotro.app.room.room.updateinfo.RoomServiceProxy;
import com.obnotro.app.room.widget.TitleBarLayout;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.RadiusImageView;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.List;

public class ThemeSetActivity extends BaseActivity {
    public static final String SELECT_THEME = "select_theme";
    private ThemeSetAdapter themeSetAdapter;
    private TitleBarLayout titleBarLayout;
    /**
     * The adapter is built on this exact list object, so it is never reassigned; updates clear and
     * refill it, then notify the adapter.
     */
    private List<Room_RoomThemeBean> roomThemeBeanList = new ArrayList<>();
    private RecyclerView rv_theme;

    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void createActivity(Context context) {
        Intent intent = new Intent(context, ThemeSetActivity.class);
        context.startActivity(intent);
    }


    /**
     * 获取主题列表
     */
    private void getRoomTheme() {
        // The query carries only the logged-in user's id; no error handler is overridden here, so
        // a failed request leaves the grid as it was.
        Room_RoomThemeAo ao = new Room_RoomThemeAo();
        ao.userId = PelvobexUserModel.getUserId();
        RoomServiceProxy.queryRoomTheme(ao, new RetrofitCallback<List<Room_RoomThemeBean>>() {
            @Override
            public void onSuccess(List<Room_RoomThemeBean> data) {
                // A null response keeps whatever list is already displayed instead of emptying the
                // grid.
                if (data != null) {
                    // Refill in place rather than assign a new list, because the adapter still
                    // points at this instance.
                    roomThemeBeanList.clear();
                    roomThemeBeanList.addAll(data);
                    themeSetAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initListener() {
        titleBarLayout.setBackListener(new TitleBarLayout.OnBackListener() {
            @Override
            public void clickBack(View mView) {
                finish();
            }
        });

        // The adapter is created in this method, so initListener must run before getRoomTheme,
        // whose callback calls notifyDataSetChanged on it.
        rv_theme.setLayoutManager(new GridLayoutManager(this, 2));
        rv_theme.addItemDecoration(new ThemeItemDecoration(this));
        themeSetAdapter = new ThemeSetAdapter(roomThemeBeanList);
        themeSetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's data is roomThemeBeanList, so the bean read here is the same
                // object later updated in useRoomTheme.
                Room_RoomThemeBean roomThemeDataBean = ((ThemeSetAdapter) adapter).getData().get(position);
                if (roomThemeDataBean.isUsing()) {// 已使用的不需要再点击
                    return;
                }
                if (!roomThemeDataBean.isUnlock()) {// 未解锁
                    // Locked themes only show the unlock-condition toast and send no request.
                    Toast.makeText(mContext, getString(R.string.str_theme_condition), Toast.LENGTH_SHORT).show();
                    return;
                }
                useRoomTheme(roomThemeDataBean);// 使用主题
            }
        });
        rv_theme.setAdapter(themeSetAdapter);
    }

    /**
     * 使用主题
     */
    private void useRoomTheme(Room_RoomThemeBean themeDataBean) {
        // The loading indicator stays up until onFinish, which runs after either success or error.
        showWaitLoading();
        Room_RoomThemeAo room_roomThemeAo = new Room_RoomThemeAo();
        room_roomThemeAo.userId = PelvobexUserModel.getUserId();
        room_roomThemeAo.themeId = themeDataBean.getThemeId();
        RoomServiceProxy.useRoomTheme(room_roomThemeAo, new RetrofitCallback<Object>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                disMissWaitLoading();
            }

            @Override
            public void onSuccess(Object data) {
                // Example: with themes 3, 5 and 7 where 3 is in use, tapping 5 sets 5 to in use
                // and 3 and 7 to not in use, then one full refresh redraws the check marks.
                for (Room_RoomThemeBean beanData : roomThemeBeanList) {
                    if (beanData.getThemeId() == themeDataBean.getThemeId()) {
                        beanData.setUsing(true);
                        continue;
                    }
                    beanData.setUsing(false);
                }
                themeSetAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_theme_set;
    }

    @Override
    public void afterInject() {
        super.afterInject();
        titleBarLayout = findViewById(R.id.title_bar_theme);
        rv_theme = findViewById(R.id.rv_theme);
        initListener();
        getRoomTheme();
    }

    public class ThemeSetAdapter extends BaseQuickAdapter<Room_RoomThemeBean, BaseViewHolder> {

        public ThemeSetAdapter(List<Room_RoomThemeBean> data) {
            super(R.layout.theme_set_item, data);
        }

        @Override
        public void convert(BaseViewHolder helper, Room_RoomThemeBean item) {
            RadiusImageView themeBgIv = helper.getView(R.id.theme_item_bg);
            TextView themeItemIsFree = helper.getView(R.id.theme_item_is_free);
            ImageView themeItemIsCheck = helper.getView(R.id.theme_item_is_check);
            ImageView themeItemIsLock = helper.getView(R.id.theme_item_is_lock);
            TextView themeName = helper.getView(R.id.theme_item_name);
            if (item != null) {
                ImageUtils.loadImg(themeBgIv, item.getThemeUrl());
                // The check mark appears only on the theme in use, and the lock icon only on
                // themes not yet unlocked.
                themeItemIsCheck.setVisibility(item.isUsing() ? View.VISIBLE : View.GONE);
                themeItemIsLock.setVisibility(item.isUnlock() ? View.GONE : View.VISIBLE);
                themeName.setText(item.getThemeName() != null ? item.getThemeName() : "");
                // Unlocked names are drawn in opaque white, locked ones in partly transparent
                // white.
                themeName.setTextColor(Color.parseColor(item.isUnlock() ? "#FFFFFF" : "#99FFFFFF"));
            }
        }

    }
}
