/*
 * Full-width popup that lets the user pick one gift option parsed from an activity's JSON chip
 * field. It parses the options, preselects the first, and binds them to a horizontal list where a
 * tap keeps exactly one checked. The tapped option's chip number is shown on the start button. A
 * switch stores the self-join choice in preferences. Tapping start dismisses and reports the
 * choice and the gift to the listener. The introduce link builds a help URL from the app id,
 * product id and device language.
 */
package app.room.popup;

import app.R;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activitylib.elrerex.bean.ActivityBean;
import com.app.activitylib.elrerex.bean.GiftChooseBean;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.ScreenUtil;

import java.util.List;
import java.util.Locale;

import app.zalrivel.adapter.GiftChooseAdapter;
import app.room.anim.SpacingItemDecoration;
import app.activity.AppPreferences;
import app.context.AppContextHolder;

/**
 * 显示目前可选且可用的卡池选择列表
 *
 */

public class GiftChoosePop extends PopupWindow {

    public static final String TAG = GiftChoosePop.class.getSimpleName();

    private Context context;
    private ActivityBean activityBean;
    private GiftPopListener listener;
    /**
     * Set by loadGiftChoices to the first parsed option and updated on each tap; stays null when
     * parsing yields nothing.
     */
    private GiftChooseBean selectedGift;
    /**
     * Mirrors the switch, starting from the saved preference, and is passed with the confirmed
     * gift.
     */
    private boolean selfJoin;

    public GiftChoosePop(Context context, ActivityBean activityBean) {
        super(context);
        this.context = context;
        this.activityBean = activityBean;
        initView();
    }


    /**
     * Parses the chip JSON into options and marks the first as checked. It returns null when the
     * bean is null, the list is empty or parsing throws; the exception is only printed.
     */
    private List<GiftChooseBean> loadGiftChoices(){
        if(activityBean != null){
            String gifts = activityBean.getChip();
            try {
                List<GiftChooseBean> giftChooseBeans = JsonUtil.json2List(gifts, GiftChooseBean.class);
                if(giftChooseBeans != null && giftChooseBeans.size() > 0){
                    //选择列表中默认第一个卡池
                    giftChooseBeans.get(0).setCheck(true);
                    selectedGift = giftChooseBeans.get(0);
                    return giftChooseBeans;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    private void initView(){
        View contentView = LayoutInflater.from(context).inflate(R.layout.room_gift_choose_layout, null);
        // Measuring with unspecified specs computes the content's natural size before it is set as
        // the popup content.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.waka_bottom_hor_pop);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);

        final RecyclerView rvGifts = contentView.findViewById(R.id.gift_choose_rv);
        final TextView tv_start = contentView.findViewById(R.id.tv_gift_choose_start);

        contentView.findViewById(R.id.gift_choose_introduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    Locale locale;
                    // From API 24 the first entry of the locale list is used; older versions read
                    // the single legacy locale field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        locale = AppContextHolder.get().getResources().getConfiguration().getLocales().get(0);
                    } else {
                        locale = AppContextHolder.get().getResources().getConfiguration().locale;
                    }
                    // The query is built in order appId, productId, lang; with app id A, product P
                    // and English it ends "?appId=A&productId=P&lang=en".
                    String appidStr = "?appId=" + AppInfo.getAppId();
                    String productIdStr = "&productId=" + AppInfo.PRODUCT_ID_302;
                    String langStr = "&lang=" + locale.getLanguage();

                    String webUrl = AppInfo.INTRODUCE_URL + appidStr + productIdStr + langStr;
                    listener.showIntroduce(webUrl);
                }
            }
        });

        // loadGiftChoices must run here, before the label code at the end, because it sets
        // selectedGift; the adapter may receive null.
        GiftChooseAdapter adapter = new GiftChooseAdapter(context,loadGiftChoices());
        rvGifts.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        rvGifts.addItemDecoration(new SpacingItemDecoration(ScreenUtil.dpToPx(15)));
        rvGifts.setAdapter(adapter);

        adapter.setOnItemClickListener(new GiftChooseAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClick(List<GiftChooseBean> data,int position) {
                // Checks only the tapped position and clears all others, so exactly one option
                // stays selected and becomes selectedGift.
                for(int i = 0; i < data.size(); i++){
                    if(i == position){
                        data.get(i).setCheck(true);
                        selectedGift = data.get(i);
                    }else {
                        data.get(i).setCheck(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // The start label is refreshed with the tapped option's chip number so it always
                // matches the checked item.
                tv_start.setText(context.getString(R.string.gift_choose_start,selectedGift.getChipNum()));
            }
        });

        Switch swGiftJoin = contentView.findViewById(R.id.sw_gift_choose);
        // The switch defaults to on when no choice has been saved yet.
        selfJoin = (boolean) AppPreferences.getInstance().get("joinSelf_switch", true);
        swGiftJoin.setChecked(selfJoin);
        swGiftJoin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selfJoin = isChecked;
                //本地记忆用户对是否参与活动的选择
                AppPreferences.getInstance().put("joinSelf_switch", selfJoin);
            }
        });

        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener or a chosen gift, tapping start neither dismisses nor confirms.
                if(listener != null && selectedGift != null){
                    dismiss();
                    listener.onGiftConfirmed(selfJoin,selectedGift);
                }
            }
        });
        // The initial label is set only when an option was preselected; otherwise the layout's own
        // text stays.
        if (selectedGift != null) {
            tv_start.setText(context.getString(R.string.gift_choose_start,selectedGift.getChipNum()));
        }
    }

    public void setOnGiftPopListener(GiftPopListener listener){
        this.listener = listener;
    }

    public interface GiftPopListener{
        void onGiftConfirmed(boolean selfJoin,GiftChooseBean selectedGift);
        void showIntroduce(String url);
    }
}
