/*
 * Shows a two-column grid of pictures and videos taken from the launching intent's "secrets"
 * extra, with the intent's "title" as the heading. Tapping a cell opens a pager through
 * ActivityMgr with the same list and the tapped position, then logs a behavior event. The event
 * name depends on whether the title equals the str_secrets string and, in that case, on whether
 * the item is a video. The back button finishes the screen, and pausing or destroying it hides the
 * shared loading view.
 */
package com.obnotro.freecall.home.vip;

import androidx.annotation.NonNull;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContextHolder;
import app.fileutil.ClickGuard;
import app.fileutil.DensityUtils;
import app.fileutil.ScreenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.common.widget.PelvobexLoadingView;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    public void afterInject() {
        final String name = getIntent().getStringExtra("title");
        final String from = getIntent().getStringExtra("from");
        // This one list instance is both the adapter's data and the list later handed to the
        // pager, so click positions index the same items in both.
        final List<PelvobexSecretPicBean> secrets = (ArrayList<PelvobexSecretPicBean>) getIntent().getSerializableExtra("secrets");
        recyclerView=findViewById(R.id.recyclerView);
        ivBack=findViewById(R.id.iv_back);
        ((TextView)findViewById(R.id.tv_center)).setText(name + "");
        // The title bar's save action is not offered on this screen.
        findViewById(R.id.tv_save).setVisibility(View.GONE);
        this.ivBack.setOnClickListener(this);
        // The offsets below assume exactly two columns with one span per item, so changing the
        // span count also means changing them.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // With two columns, even positions sit on the left. Position 0 gets 16dp left and
                // 4dp right; position 3 gets 4dp left and 16dp right. That gives 16dp outer edges
                // and an 8dp middle gap, 40dp in total, which matches the 40dp that convert
                // subtracts.
                int postion = parent.getChildPosition(view);
                if (postion % 2 == 0) { // left column
                    outRect.right= DensityUtils.dp2px(mContext,4.0F);
                    outRect.left= DensityUtils.dp2px(mContext,16.0F);
                } else {
                    outRect.left=  DensityUtils.dp2px(mContext,4.0F);
                    outRect.right= DensityUtils.dp2px(mContext,16.0F);
                }
                // Every item gets an 8dp top margin, including the first row, and none gets a
                // bottom margin.
                outRect.top= DensityUtils.dp2px(mContext,8.0F);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        final ImageAdapter secretAdapter = new ImageAdapter(R.layout.metu_imageview,secrets);
        secretAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The anchor extras are read from the intent on each tap rather than cached in
                // afterInject.
                String anchorAppId = getIntent().getStringExtra("anchorAppId");
                String anchorId = getIntent().getStringExtra("anchorUserId");
                String userCategory = getIntent().getStringExtra("user_category");
                String anchorUserName = getIntent().getStringExtra("anchorname");
                String title = getIntent().getStringExtra("title");
                String vsId = getIntent().getStringExtra("vsId");
                // The pager receives the full list plus the tapped position, so it can start on
                // that item.
                ActivityMgr.startSecretPicturePagerActivity(mActivity, null, (ArrayList<PelvobexSecretPicBean>) secrets, position, title, anchorAppId, anchorId, userCategory, anchorUserName, from, vsId);

                Resources resources = AppContextHolder.getContext().getResources();
                // Only the secrets branch records "from" and splits the event into video and
                // photo; any other title logs a single album-photo event.
                if (resources.getString(R.string.str_secrets).equals(title)) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("user_category", userCategory);
                    map.put("anchorid", anchorId);
                    map.put("anchorname", anchorUserName);
                    map.put("from", from);
                    // This reads from the adapter's data, which is the same list passed to the
                    // pager above.
                    if (secretAdapter.getData().get(position).isVideo()) {
                        PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "Pelvobex_home_anchor_secrets_video_click", map);
                    } else {
                        PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "Pelvobex_home_anchor_secrets_photo_click", map);
                    }
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("user_category", userCategory);
                    map.put("anchorid", anchorId);
                    map.put("anchorname", anchorUserName);
                    PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "Pelvobex_home_anchor_album_photo_click", map);
                }
            }
        });

        recyclerView.setAdapter(secretAdapter);

    }


    @Override
    public void onClick(View v) {
        // When ClickGuard reports a rapid repeat, the tap is ignored, so a double tap cannot
        // finish twice.
        if (ClickGuard.isFastClick()) return;
        if (v.equals(ivBack)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The loading view is a shared instance, so it is hidden here to keep it from outliving
        // this screen.
        PelvobexLoadingView.getInstance(mContext).hide();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // It is also hidden on pause, so it does not stay visible over whatever screen comes next.
        PelvobexLoadingView.getInstance(mContext).hide();
        super.onPause();
    }

    public class ImageAdapter extends BaseQuickAdapter<PelvobexSecretPicBean, BaseViewHolder> {
        public ImageAdapter(int layoutId, List<PelvobexSecretPicBean> data) {
            super(layoutId, data);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, PelvobexSecretPicBean tag) {
            CamdyImageView imageView = baseViewHolder.getView(R.id.imageView);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            // Each cell is square and half of the screen width minus 40dp. For example, on a
            // 1080px screen at density 3, 40dp is 120px, so each side is (1080-120)/2 = 480px.
            // Integer division drops an odd leftover pixel.
            lp.width = lp.height = (ScreenUtils.getScreenWidth(AppContextHolder.getContext()) - DensityUtils.dp2px(AppContextHolder.getContext(), 40.0F)) / 2;
            imageView.setLayoutParams(lp);
            // Unlocked items load a plain thumbnail and locked ones get a blurred cover; note the
            // two helpers take their arguments in opposite order.
            if (tag.isUnlock()) {
                ImageUtils.loadImageThumb(imageView, tag.url);
            } else {
                ImageUtils.onBlurCover(tag.url, imageView);
            }
            // The play overlay is shown only on video items and removed entirely for photos.
            baseViewHolder.getView(R.id.iv_play).setVisibility(tag.isVideo() ? View.VISIBLE : View.GONE);
        }
    }
}
