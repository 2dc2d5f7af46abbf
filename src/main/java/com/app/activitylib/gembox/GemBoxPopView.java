/*
 * Shows a bottom dialog for a room's tiered treasure boxes: it requests the room's box levels,
 * shows one level's progress and rewards, and lets the user switch among three levels. The
 * constructor runs initWindow, which inflates the layout, binds views and listeners, and then
 * starts the network load, so every view field is set before any response or click arrives. The
 * response stores the list in gemBoxList and the current level in curBoxLevel, and showBox reads
 * both to fill the header reward, the progress bar and the reward grid. When the current level has
 * an entry, its energy state is also posted on the default EventBus along with the room id.
 */
package com.app.activitylib.gembox;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.activity.box.R;
import app.elrerex.api.ElreRexRequests;
import app.service.ServiceLocator;
import app.fileutil.ClickGuard;
import app.fileutil.DensityUtils;

import com.obnotro.freecall.common.util.H5Config;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.message.pojo.BoxLevleMessage;
import com.obnotro.service.pelvobex.PelvobexService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GemBoxPopView extends Dialog implements View.OnClickListener {

    private Context context;

    private ImageView moneyImage;

    private TextView goodsValueText;

    private TextView sendGiftText;

    private TextView gemBoxNumText;

    private GemBoxProgress progressBar;

    private ImageView currentBoxImage;

    private ImageView box1BgImage;

    private ImageView box2BgImage;

    private ImageView box3BgImage;

    private ImageView box1Image;

    private ImageView box2Image;

    private ImageView box3Image;

    private TextView boxLevel1Text;

    private TextView boxLevel2Text;

    private TextView boxLevel3Text;

    private TextView progressText;

    private ImageView moreImage;

    private RecyclerView recyclerView;

    private GridLayoutManager layoutManager;

    private GoodsAdapter goodsAdapter;

    /**
     * Index of the box level the room has reached, taken from the first list entry; showBox
     * compares each shown level against it to pick the opened or locked text.
     */
    private int curBoxLevel;

    /**
     * Stays null until the query succeeds, so box clicks before then reach showBox with null and
     * change nothing.
     */
    private List<GemBoxBean> gemBoxList;

    /**
     * Sent as the query parameter and copied into the posted message, so both refer to the same
     * room.
     */
    private String roomId;

    public GemBoxPopView(Context context, String roomId) {
        super(context, R.style.bottom_dialog);
        this.context = context;
        this.roomId = roomId;
        initWindow();
    }

    /**
     * Window setup comes before bindViews and loadBoxData, and binding comes before loading,
     * because the response callback writes into the bound views.
     */
    private void initWindow() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layoutId = getLayoutId();
        View conentView = inflater.inflate(layoutId, null);
        setContentView(conentView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        setCanceledOnTouchOutside(true);
        // Dims the content behind the dialog to half strength while the sheet is open.
        lp.dimAmount = 0.5f;

        ScreenUtil.getScreenHeight(context);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // Width matches the screen, height wraps the content, and bottom gravity makes the dialog
        // sit along the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        bindViews(conentView);
        loadBoxData();
    }

    private void bindClickListeners() {
        box1Image.setOnClickListener(this);
        box2Image.setOnClickListener(this);
        box3Image.setOnClickListener(this);
        currentBoxImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
    }

    /**
     * Fetches the level list for roomId; failures go only to the base callback's handling, so the
     * dialog keeps whatever its layout shows by default.
     */
    private void loadBoxData() {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        ElreRexRequests.queryRoomBoxLevel(params, new RetrofitCallback<List<GemBoxBean>>() {
            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
            }

            @Override
            public void onSuccess(List<GemBoxBean> gemBoxBeans) {
                gemBoxList = gemBoxBeans;

                // A null or empty list leaves curBoxLevel at its default of 0 and posts nothing.
                if (gemBoxBeans != null && gemBoxBeans.size() > 0) {
                    GemBoxBean gemBoxBean = gemBoxBeans.get(0);
                    curBoxLevel = gemBoxBean.curBoxLevel;
                    showBox(gemBoxBeans, curBoxLevel);
                    // If the reported level is past the end of the list, showBox has already
                    // returned without drawing and no event is posted, since there is no entry to
                    // read energy from.
                    if (curBoxLevel >= gemBoxBeans.size()) {
                        return;
                    }
                    // The list is indexed by level, so for example curBoxLevel 1 reads the second
                    // entry's energy values into the message.
                    GemBoxBean currentBox = gemBoxBeans.get(curBoxLevel);
                    BoxLevleMessage boxLevleMessage = new BoxLevleMessage();
                    boxLevleMessage.boxLevel = currentBox.boxLevel;
                    boxLevleMessage.boxLevelEnergy = currentBox.boxLevelEnergy;
                    boxLevleMessage.curEnergy = currentBox.curEnergy;
                    boxLevleMessage.curBoxLevel = curBoxLevel;
                    boxLevleMessage.roomId = roomId;
                    EventBus.getDefault().post(boxLevleMessage);
                }
            }
        });
    }

    /**
     * Fills the header, progress and grid for one level index; indexes 0 to 2 also switch which of
     * the three highlight backgrounds and labels is shown, while a higher index that is still in
     * range updates only the text, progress and rewards.
     */
    private void showBox(List<GemBoxBean> gemBoxes, int level) {

        if (gemBoxes != null && gemBoxes.size() > 0) {
            if (level >= gemBoxes.size()) {
                return;
            }
            GemBoxBean boxBean = gemBoxes.get(level);
            String content = boxBean.content;
            if (level == 0) {
                currentBoxImage.setImageResource(R.drawable.gem_box_lv1);
                box1BgImage.setVisibility(View.VISIBLE);
                box2BgImage.setVisibility(View.GONE);
                box3BgImage.setVisibility(View.GONE);
                boxLevel1Text.setVisibility(View.VISIBLE);
                boxLevel2Text.setVisibility(View.INVISIBLE);
                boxLevel3Text.setVisibility(View.INVISIBLE);
            } else if (level == 1) {
                currentBoxImage.setImageResource(R.drawable.gem_box_2);
                box1BgImage.setVisibility(View.GONE);
                box2BgImage.setVisibility(View.VISIBLE);
                box3BgImage.setVisibility(View.GONE);
                boxLevel1Text.setVisibility(View.INVISIBLE);
                boxLevel2Text.setVisibility(View.VISIBLE);
                boxLevel3Text.setVisibility(View.INVISIBLE);
            } else if (level == 2) {
                currentBoxImage.setImageResource(R.drawable.gem_box_lv3);
                box1BgImage.setVisibility(View.GONE);
                box2BgImage.setVisibility(View.GONE);
                box3BgImage.setVisibility(View.VISIBLE);
                boxLevel1Text.setVisibility(View.INVISIBLE);
                boxLevel2Text.setVisibility(View.INVISIBLE);
                boxLevel3Text.setVisibility(View.VISIBLE);
            }

            //设置送礼进度
            if (curBoxLevel > level) {
                // Levels below curBoxLevel count as opened; for example with curBoxLevel 2,
                // tapping the first box shows the opened text and tapping the third shows the
                // send-gifts text.
                sendGiftText.setText(getContext().getString(R.string.str_the_treasure_box_has_been_opened));
            } else {
                sendGiftText.setText(getContext().getString(R.string.str_send_gifts_to_open_the_treasure_box));
            }
            // The bar takes a fraction, so curEnergy 30 and boxLevelEnergy 120 give 0.25, and the
            // label reads 30/120.
            progressBar.setProgress((float) boxBean.curEnergy / boxBean.boxLevelEnergy);
            progressText.setText(boxBean.curEnergy + "/" + boxBean.boxLevelEnergy);

            //设置礼物
            List<GoodsBean> goods = JsonUtil.json2List(content, GoodsBean.class);

            // The first goods entry is shown as the main reward and removed so the grid shows only
            // the remaining ones.
            if (goods != null && !goods.isEmpty()) {
                GoodsBean boxGoods = goods.remove(0);

                goodsValueText.setText(boxGoods.goodsValue);
                ImageUtils.loadImgThumb(moneyImage, boxGoods.goodsUrl);
                try {
                    // A count of 3 shows the badge as x3 and a count of 1 hides it; a count that
                    // does not parse as an int throws before setText, so the badge keeps the text
                    // from the level shown before.
                    gemBoxNumText.setVisibility(Integer.parseInt(boxGoods.goodsNum) > 1 ? View.VISIBLE : View.GONE);
                    gemBoxNumText.setText("x" + boxGoods.goodsNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Gets the list that now has no first entry, so the grid holds only the other
                // rewards.
                goodsAdapter.setNewData(goods);
            }
        }
    }

    /**
     * Looks up every view by id and attaches the click listener before the adapter is set, so
     * showBox can fill any of them once data arrives.
     */
    public void bindViews(View conentView) {
        moneyImage = conentView.findViewById(R.id.iv_money);
        goodsValueText = conentView.findViewById(R.id.tv_coins);
        gemBoxNumText = conentView.findViewById(R.id.gem_box_num);
        sendGiftText = conentView.findViewById(R.id.tv_send_gift);
        progressBar = conentView.findViewById(R.id.tv_send_gift_bar);
        currentBoxImage = conentView.findViewById(R.id.iv_current_box);
        box1BgImage = conentView.findViewById(R.id.iv_box_1_bg);
        box2BgImage = conentView.findViewById(R.id.iv_box_2_bg);
        box3BgImage = conentView.findViewById(R.id.iv_box_3_bg);
        box1Image = conentView.findViewById(R.id.iv_box_1);
        box2Image = conentView.findViewById(R.id.iv_box_2);
        box3Image = conentView.findViewById(R.id.iv_box_3);
        boxLevel1Text = conentView.findViewById(R.id.gem_box_level1);
        boxLevel2Text = conentView.findViewById(R.id.gem_box_level2);
        boxLevel3Text = conentView.findViewById(R.id.gem_box_level3);
        progressText = conentView.findViewById(R.id.gem_box_cur);
        moreImage = conentView.findViewById(R.id.iv_more);
        recyclerView = conentView.findViewById(R.id.recyclerView_pop_action);
        bindClickListeners();

        // Two columns with both scroll directions turned off, so the grid lays out its items
        // without scrolling them itself.
        layoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        // Starts with no data; getItemCount treats null as zero rows until setNewData supplies a
        // list.
        goodsAdapter = new GoodsAdapter(null);
        recyclerView.setAdapter(goodsAdapter);
    }

    public int getLayoutId() {
        return R.layout.activity_gem_box;
    }

    /**
     * Adds 9dp to the right and bottom of every cell, turned into pixels with the dialog's context
     * on each layout pass.
     */
    public RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.right  = DensityUtils.dpToPx(getContext(),9.0f);
            outRect.bottom = DensityUtils.dpToPx(getContext(),9.0f);
        }
    };

    /**
     * Holds one grid cell, which uses the same view ids as the header reward so bind fills it the
     * same way.
     */
    public static class GoodsViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView  valueText;
        public TextView  numText;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            image       = itemView.findViewById(R.id.iv_money);
            valueText   = itemView.findViewById(R.id.tv_coins);
            numText     = itemView.findViewById(R.id.gem_box_num);
        }

        public void bind(GoodsBean gb){
            ImageUtils.loadImgThumb(image, gb.goodsUrl);
            valueText.setText(gb.goodsValue);
            try {
                // Same count rule as the header: above 1 shows the xN badge, 1 or less hides it,
                // and a count that does not parse leaves the badge as it was.
                numText.setVisibility(Integer.parseInt(gb.goodsNum) > 1 ? View.VISIBLE : View.GONE);
                numText.setText("x" + gb.goodsNum);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 内部类，goods的适配器
     */
    public class GoodsAdapter extends RecyclerView.Adapter<GoodsViewHolder> {

        /**
         * Replaced as a whole by setNewData and never changed in place here.
         */
        private List<GoodsBean> data;

        public GoodsAdapter(List<GoodsBean> data) {
            this.data = data;
        }


        @Override
        public void onBindViewHolder(@NonNull GoodsViewHolder holder, int position) {
            holder.bind(data.get(position));
        }

        @NonNull
        @Override
        public GoodsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item layout's root layout parameters are not
            // applied from the RecyclerView.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.activity_gem_box_item, null);
            return new GoodsViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        /**
         * Swaps in the new list and redraws all rows, since there is no per-item diff.
         */
        public void setNewData(List<GoodsBean> newData) {
            this.data = newData;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as too fast are dropped before any view is checked.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Each small box icon selects a fixed level index, 0 to 2, and redraws through showBox
        // using the stored list.
        if (v.equals(box1Image)) {
            showBox(gemBoxList, 0);
        } else if (v.equals(box2Image)) {
            showBox(gemBoxList, 1);
        } else if (v.equals(box3Image)) {
            showBox(gemBoxList, 2);
        } else if (v.equals(moreImage)) {
            // Opens the box help page in a web view through the service found by ServiceLocator,
            // titled with the rules string.
            ServiceLocator.get(PelvobexService.class).startWebView(getContext(), H5Config.getUrlBoxHelper(), getContext().getString(R.string.str_rules));
        }
    }
}
