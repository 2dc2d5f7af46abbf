/*
 * Builds a dialog that shows three profile cards drawn at random from a fixed set of thirty
 * entries, with a button that sends the user toward a recommended list. init fills four parallel
 * lists of names, areas, ages and head images, zips them by index into PreViewDataBean entries,
 * and initView binds three randomly chosen entries to three card slots. show() first resets
 * DataHandler.matchNotPayNum and updates a per-day counter in KeyValueStore. It then opens only if
 * PelvobexService allows it and the host Activity is alive. dismiss() plays a 200 ms exit
 * animation and closes the window when the fade ends.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;

import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.HomeActivity;
import com.obnotro.freecall.home.home.data.PreViewDataBean;
import com.obnotro.freecall.home.home.data.PreviewAnimationBean;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows three random preview profiles and leads to the popular list.
 */
public class RandomToPopularDialog extends Dialog implements View.OnClickListener {


    /**
     * Set to true when the exit animation starts and cleared when its fade ends, so repeated
     * dismiss calls during the fade return at once.
     */
    private boolean isDismissing;
    /**
     * Host Activity that the chat-now button either switches, signals through EventBus, or
     * finishes.
     */
    private Activity activity;
    private View mContentView;
    private View mDialogView;

    // Preview profile data; entries with the same index belong together
    public List<String> listName = new ArrayList<>();
    public List<String> listAge = new ArrayList<>();
    public List<String> listArea = new ArrayList<>();
    public List<Integer> listHead = new ArrayList<>();
    /**
     * Entries zipped in init: entry i is built from element i of each of the four lists.
     */
    public List<PreViewDataBean> preViewDataBeans = new ArrayList<>();
    /**
     * The three card slots in on-screen order 0, 1, 2, filled by initView.
     */
    public List<PreviewAnimationBean> listView = new ArrayList<>();


    public RandomToPopularDialog(@NonNull Activity activity) {
        super(activity);
        // Any exception thrown by init is printed and swallowed, which can leave the views and
        // lists only partly set up.
        try {
            this.activity = activity;
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_random2popular, null, false);
        setContentView(mContentView);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setCancelable(true);
        mDialogView = mContentView.findViewById(R.id.ll_dialog);

        // All four lists must be filled before the merge loop below. Its bound is listAge.size(),
        // so each other list needs at least that many entries; all four hold thirty.
        intName();
        intArea();
        intAge();
        intHead();

        for (int i = 0; i < listAge.size(); i++) {
            preViewDataBeans.add(new PreViewDataBean(listName.get(i), listAge.get(i), listArea.get(i), listHead.get(i)));
        }

        // initView needs preViewDataBeans already filled, since it draws indices 0 to 29 from it.
        initView();

        mContentView.findViewById(R.id.tv_chat_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only starts the exit animation; the navigation below runs right away, not
                // after the fade.
                dismiss();
                // A HomeActivity host switches itself to item 1 and stays open.
                if (activity instanceof HomeActivity) {
                    ((HomeActivity) activity).setChoiceItem(1);
                } else if (activity.getClass().getSimpleName().equals("LiveActivity")) {
                    // A host whose simple class name is the string LiveActivity stays open and
                    // receives goRecommend2 and then goRecommend on the default EventBus.
                    EventBusBaseData eventBusBaseData = new EventBusBaseData();
                    eventBusBaseData.KEY = EventBusBaseData.goRecommend2;
                    EventBus.getDefault().post(eventBusBaseData);

                    EventBusBaseData eventBusBaseData2 = new EventBusBaseData();
                    eventBusBaseData2.KEY = EventBusBaseData.goRecommend;
                    EventBus.getDefault().post(eventBusBaseData2);

                } else {
                    // Any other host is finished first, and goRecommend is posted after that.
                    activity.finish();
                    EventBusBaseData eventBusBaseData = new EventBusBaseData();
                    eventBusBaseData.KEY = EventBusBaseData.goRecommend;
                    EventBus.getDefault().post(eventBusBaseData);
                }
            }
        });
        mContentView.findViewById(R.id.iv_colse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        ImageView iv_0 = mContentView.findViewById(R.id.iv_0);
        ImageView iv_1 = mContentView.findViewById(R.id.iv_1);
        ImageView iv_2 = mContentView.findViewById(R.id.iv_2);
        TextView tv_0_name = mContentView.findViewById(R.id.tv_0_name);
        TextView tv_1_name = mContentView.findViewById(R.id.tv_1_name);
        TextView tv_2_name = mContentView.findViewById(R.id.tv_2_name);
        TextView tv_0_age = mContentView.findViewById(R.id.tv_0_age);
        TextView tv_1_age = mContentView.findViewById(R.id.tv_1_age);
        TextView tv_2_age = mContentView.findViewById(R.id.tv_2_age);
        TextView tv_0_area = mContentView.findViewById(R.id.tv_0_area);
        TextView tv_1_area = mContentView.findViewById(R.id.tv_1_area);
        TextView tv_2_area = mContentView.findViewById(R.id.tv_2_area);
        // Each PreviewAnimationBean groups one slot's image and three texts, so the fill loop can
        // address a whole slot by index.
        PreviewAnimationBean previewAnimationBean_0 = new PreviewAnimationBean();
        previewAnimationBean_0.ivHead = iv_0;
        previewAnimationBean_0.tvAge = tv_0_age;
        previewAnimationBean_0.tvArea = tv_0_area;
        previewAnimationBean_0.tvName = tv_0_name;
        PreviewAnimationBean previewAnimationBean_1 = new PreviewAnimationBean();
        previewAnimationBean_1.ivHead = iv_1;
        previewAnimationBean_1.tvAge = tv_1_age;
        previewAnimationBean_1.tvArea = tv_1_area;
        previewAnimationBean_1.tvName = tv_1_name;
        PreviewAnimationBean previewAnimationBean_2 = new PreviewAnimationBean();
        previewAnimationBean_2.ivHead = iv_2;
        previewAnimationBean_2.tvAge = tv_2_age;
        previewAnimationBean_2.tvArea = tv_2_area;
        previewAnimationBean_2.tvName = tv_2_name;
        listView.add(previewAnimationBean_0);
        listView.add(previewAnimationBean_1);
        listView.add(previewAnimationBean_2);

        // Draws until three distinct entries are held, because contains rejects a repeat; for
        // example, draws 4, 17, 4, 9 yield entries 4, 17 and 9 in that order.
        List<PreViewDataBean> list = new ArrayList<>();
        while (list.size() < 3) {
            // nextInt(30) returns 0 to 29, which requires preViewDataBeans to hold at least thirty
            // entries.
            int position = new Random().nextInt(30);

            PreViewDataBean data = preViewDataBeans.get(position);
            if (!list.contains(data)) {
                list.add(data);
            }
        }
        // list and listView both have three elements, so drawn entry i goes into slot i.
        for (int i = 0; i < list.size(); i++) {
            PreViewDataBean dataBean = list.get(i);

            PreviewAnimationBean previewAnimationBean = listView.get(i);
            previewAnimationBean.tvName.setText(dataBean.name);
            previewAnimationBean.tvArea.setText(dataBean.area);
            // head is the drawable resource id stored by intHead.
            previewAnimationBean.ivHead.setImageResource(dataBean.head);
            previewAnimationBean.tvAge.setText(dataBean.age);

        }
    }

    private void intAge() {

        // Ages are kept as strings so they can go straight into setText; position i here pairs
        // with position i in the name, area and head lists.
        listAge.add("30");
        listAge.add("24");
        listAge.add("20");
        listAge.add("27");
        listAge.add("31");
        listAge.add("27");
        listAge.add("30");
        listAge.add("26");
        listAge.add("27");
        listAge.add("23");
        listAge.add("26");
        listAge.add("31");
        listAge.add("24");
        listAge.add("25");
        listAge.add("25");
        listAge.add("23");
        listAge.add("31");
        listAge.add("29");
        listAge.add("22");
        listAge.add("28");
        listAge.add("23");
        listAge.add("30");
        listAge.add("28");
        listAge.add("26");
        listAge.add("23");
        listAge.add("27");
        listAge.add("23");
        listAge.add("22");
        listAge.add("26");
        listAge.add("27");


    }

    private void intArea() {

        // Thirty areas, in the same index order as the names and ages.
        listArea.add("India");
        listArea.add("India");
        listArea.add("Philippines");
        listArea.add("India");
        listArea.add("India");
        listArea.add("India");
        listArea.add("India");
        listArea.add("Philippines");
        listArea.add("India");
        listArea.add("Philippines");
        listArea.add("India");
        listArea.add("India");
        listArea.add("India");
        listArea.add("India");
        listArea.add("India");
        listArea.add("India");
        listArea.add("India");
        listArea.add("India");
        listArea.add("Vietnam");
        listArea.add("India");
        listArea.add("India");
        listArea.add("India");
        listArea.add("India");
        listArea.add("India");
        listArea.add("India");
        listArea.add("India");
        listArea.add("Vietnam");
        listArea.add("Vietnam");
        listArea.add("India");
        listArea.add("India");


    }

    private void intHead() {

        // Resource ids iv1 to iv30 in order, so index i holds iv(i+1).
        listHead.add(R.drawable.iv1);
        listHead.add(R.drawable.iv2);
        listHead.add(R.drawable.iv3);
        listHead.add(R.drawable.iv4);
        listHead.add(R.drawable.iv5);
        listHead.add(R.drawable.iv6);
        listHead.add(R.drawable.iv7);
        listHead.add(R.drawable.iv8);
        listHead.add(R.drawable.iv9);
        listHead.add(R.drawable.iv10);
        listHead.add(R.drawable.iv11);
        listHead.add(R.drawable.iv12);
        listHead.add(R.drawable.iv13);
        listHead.add(R.drawable.iv14);
        listHead.add(R.drawable.iv15);
        listHead.add(R.drawable.iv16);
        listHead.add(R.drawable.iv17);
        listHead.add(R.drawable.iv18);
        listHead.add(R.drawable.iv19);
        listHead.add(R.drawable.iv20);
        listHead.add(R.drawable.iv21);
        listHead.add(R.drawable.iv22);
        listHead.add(R.drawable.iv23);
        listHead.add(R.drawable.iv24);
        listHead.add(R.drawable.iv25);
        listHead.add(R.drawable.iv26);
        listHead.add(R.drawable.iv27);
        listHead.add(R.drawable.iv28);

        listHead.add(R.drawable.iv29);
        listHead.add(R.drawable.iv30);
    }

    private void intName() {

        // Some names include characters written as Unicode escapes; the order must stay aligned
        // with the other three lists.
        listName.add("Mirel\uD83D\uDE0D");
        listName.add("Tavina");
        listName.add("\uD83C\uDF41Orsel");
        listName.add("pebblo");
        listName.add("Zenora");
        listName.add("Lumi");
        listName.add("Veshanti");
        listName.add("Ondra");
        listName.add("Fey");
        listName.add("Quilla");
        listName.add("Starly\u2764\uFE0F");
        listName.add("marisel");
        listName.add("Doria\uD83D\uDC45");
        listName.add("Elvani");
        listName.add("velda\uD83C\uDF3A");
        listName.add("brisca\uD83D\uDC8B");
        listName.add("\uD83D\uDD25Zarya\uD83D\uDD25");
        listName.add("\uD83D\uDC83Nerin\uD83D\uDC83");
        listName.add("Kessa\u2728\u2728\u2728");
        listName.add("Amaris");
        listName.add("hot Selvi");
        listName.add("Ravenna\uD83D\uDC97\uD83D\uDC97");
        listName.add("Corisande");
        listName.add("Tilla Moro\uD83D\uDC40\uD83D\uDC40");
        listName.add("Yavani");
        listName.add("Leora");
        listName.add("Sorin\u2764\uFE0F");
        listName.add("Lilac");
        listName.add("Vinta");
        listName.add("Perla");

    }

    @Override
    public void dismiss() {
        // Sends the plain dismiss, including the one made by cancel, through the animated exit.
        dismiss(null);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
    }

    @Override
    public void show() {
        try {
            // This runs first inside the try, so the reset happens on each call that reaches it,
            // whether or not the dialog ends up showing.
            DataHandler.matchNotPayNum = 0;
            String todayDate = KeyValueStore.getString(AppContextHolder.getAppContext(),
                    MMKVConfigKey.everyDayShowRandomDay,
                    "");
            Date date = new Date();
            // The yyyy-MM-dd pattern in the default time zone gives one string per calendar day,
            // which serves as the day key.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String nowData = sdf.format(date);
            // On the same day, the stored count goes up by one, with a missing count read as 1; so
            // a stored 2 becomes 3 and an absent count becomes 2. On a new day the count restarts
            // at 1, and the day key is rewritten in either case.
            if (todayDate.equals(nowData)) {
                KeyValueStore.putInt(AppContextHolder.getAppContext(),
                        MMKVConfigKey.everyDayShowRandomPopularTime,
                        KeyValueStore.getInt(AppContextHolder.getAppContext(),
                                MMKVConfigKey.everyDayShowRandomPopularTime,
                                1) + 1);
            } else {
                KeyValueStore.putInt(AppContextHolder.getAppContext(),
                        MMKVConfigKey.everyDayShowRandomPopularTime,
                        1);
            }
            KeyValueStore.putString(AppContextHolder.getAppContext(),
                    MMKVConfigKey.everyDayShowRandomDay,
                    nowData);
            // The counter has already been updated at this point, so calls the service rejects
            // still count toward today's total.
            if (!ServiceLocator.getService(PelvobexService.class).needShowRandomTopPopularDialog())
                return;

            // Skips showing when the dialog is already visible or the host Activity is finishing.
            if(isShowing()||(getContext() instanceof Activity) && ((Activity) getContext()).isFinishing()){
                return;
            }
            // Activity.isDestroyed exists only from API 17, hence the version check.
            if (Build.VERSION.SDK_INT >= 17 && getContext() instanceof Activity){
                if(((Activity) getContext()).isDestroyed()){
                    return;
                }
            }
            // The window must be shown before the 200 ms scale-from-80% and fade-in animations can
            // start on its views.
            super.show();
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            mDialogView.startAnimation(scaleAnimation);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        } catch (Exception ignored) {

        }
    }

    public void dismiss(final Runnable dismissCallback) {
        if (isDismissing) {
            return;
        }
        // Raising the flag before the animations start means a second call during the fade returns
        // at the check above.
        isDismissing = true;

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        mDialogView.startAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        // Only the fade carries the listener; its end clears the flag and calls Dialog.dismiss
        // directly, bypassing the override.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                RandomToPopularDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    /**
     * This constructor and the one below skip init: no layout is inflated, no profile lists are
     * filled, and activity stays null.
     */
    public RandomToPopularDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public RandomToPopularDialog(@NonNull Context context, boolean cancelable,
            @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Returns this so calls can be chained; startText is not stored or shown.
     */
    public RandomToPopularDialog setBtnStartText(String startText) {
        return this;
    }

    /**
     * Returns this so calls can be chained; des is not stored or shown.
     */
    public RandomToPopularDialog setDes(String des) {
        return this;
    }
}
