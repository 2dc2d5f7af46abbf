/*
 * Full-screen bottom sheet that lists countries with a flag, a name and a dialling code. Tapping a
 * row hands the code and name back through DataBackListener, then closes the sheet. show slides
 * the content up from the bottom of the screen. dismiss slides it down and closes the real dialog
 * only when that animation ends. The isDismissing flag stops a second dismiss from starting
 * another animation in the meantime.
 */
package com.obnotro.freecall.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.R;
import com.obnotro.freecall.common.bean.CountryBean;
import com.obnotro.freecall.common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CountriesDialog extends Dialog {

    public CountriesDialog(Activity context, DataBackListener dataBackListener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.activity = context;
        // Inflated with the dialog's own context, which carries the dialog style.
        conentView = View.inflate(getContext(), R.layout.dialog_countries, null);

        // This must come before the findViewById calls below, since those search the content set
        // here.
        setContentView(conentView);
        parent = conentView.findViewById(R.id.parent);
        Window dialogWindow = getWindow();
        // Bottom gravity, no decor padding and match-parent width and height let the layout cover
        // the whole screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        // 点击空白处时，隐藏掉pop窗口

        conentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The background view and the close icon both go through the animated dismiss, not an
        // instant close.
        conentView.findViewById(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Each entry holds a flag drawable, a display name and a dialling code; rows appear in the
        // order they are added.
        List<CountryBean> countries = new ArrayList<>();

        CountryBean countryBean1 = new CountryBean(R.drawable.icon_country_india, "India", "+91");
        CountryBean countryBean2 = new CountryBean(R.drawable.icon_country_vietnam, "Vietnam", "+84");
        CountryBean countryBean3 = new CountryBean(R.drawable.icon_country_philippines, "Philippines", "+63");
        CountryBean countryBean4 = new CountryBean(R.drawable.icon_country_colombia, "Colombia", "+57");
        CountryBean countryBean5 = new CountryBean(R.drawable.icon_country_morocco, "Morocco", "+212");
        CountryBean countryBean6 = new CountryBean(R.drawable.icon_country_egypt, "Egypt", "+20");
        CountryBean countryBean7 = new CountryBean(R.drawable.icon_country_nepal, "Nepal", "+977");
        CountryBean countryBean8 = new CountryBean(R.drawable.icon_country_brazil, "Brazil", "+55");
        CountryBean countryBean9 = new CountryBean(R.drawable.icon_country_venezuela, "Venezuela", "+58");
        CountryBean countryBean10 = new CountryBean(R.drawable.icon_country_mengjialaguo, "Bangladesh", "+880");
        CountryBean countryBean11 = new CountryBean(R.drawable.icon_country_ukraine, "Ukraine", "+380");
        CountryBean countryBean12 = new CountryBean(R.drawable.icon_country_pakistan, "Pakistan", "+92");
        CountryBean countryBean13 = new CountryBean(R.drawable.icon_country_indonesia, "Indonesia", "+62");
        CountryBean countryBean14 = new CountryBean(R.drawable.icon_country_china, "China", "+86");
        CountryBean countryBean15 = new CountryBean(R.drawable.icon_country_russia, "Russia", "+7");
        countries.add(countryBean1);
        countries.add(countryBean2);
        countries.add(countryBean3);
        countries.add(countryBean4);
        countries.add(countryBean5);
        countries.add(countryBean6);
        countries.add(countryBean7);
        countries.add(countryBean8);
        countries.add(countryBean9);
        countries.add(countryBean10);
        countries.add(countryBean11);
        countries.add(countryBean12);
        countries.add(countryBean13);
        countries.add(countryBean14);
        countries.add(countryBean15);
        countries.add(countryBean1);

        // The activity passed in is the context for both the layout manager and the adapter
        // inflation.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new CommonRecyclerViewAdapter<CountryBean>(activity, R.layout.layout_item_contry, countries) {
            @Override
            public void bindindViewHolder(CommonViewHolder holder, int position, CountryBean countryBean) {
                ImageView imageView = holder.getView(R.id.iv);
                imageView.setImageResource(countryBean.iv_contry);
                holder.setText(R.id.tv_name, countryBean.contryName);
                holder.setText(R.id.tv_num, countryBean.contryNum);

                // The click listener is replaced on each bind, so a recycled row always reports
                // the country it now shows.
                holder.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Element 0 is the dialling code and element 1 the name; for example,
                        // {"+91", "India"}.
                        dataBackListener.getData(new String[]{countryBean.contryNum, countryBean.contryName});
                        // The callback runs first, then the exit animation starts.
                        dismiss();
                    }
                });
            }
        });

    }

    /**
     * Receives a two-element array: the dialling code, then the country name.
     */
    public interface DataBackListener {
        void getData(String[] countryName);
    }

    /**
     * True from the start of the exit animation until it ends.
     */
    private boolean isDismissing;
    /**
     * The inflated root; both animations run on this view.
     */
    public View conentView;
    public View parent;
    public Activity activity;

    @Override
    public void dismiss() {
        // Every plain dismiss call, including the one from Dialog.cancel, goes through the
        // animated path.
        dismiss(null);
    }

    @Override
    public void show() {
        // Returns without showing if the dialog is already visible, or if its context is an
        // activity that is finishing or destroyed.
        if (isShowing()) {
            return;
        }
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed()) {
                return;
            }
        }
        super.show();
        // Starts the content one screen height below its place and moves it to 0 over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(0,
                0, ScreenUtil.getScreenHeight(AppContextHolder.getContext()), 0);
        animation.setDuration(300);
        conentView.startAnimation(animation);

    }

    public void dismiss(final Runnable runnable) {
        // A dismiss that comes while the exit animation runs is ignored.
        if (isDismissing) {
            return;
        }
        isDismissing = true;
        // Moves the content from its place to one screen height lower over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(0,
                0, 0, ScreenUtil.getScreenHeight(AppContextHolder.getContext()));
        animation.setDuration(300);
        conentView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Resetting the flag lets a later show and dismiss animate again.
                isDismissing = false;
                // Calls Dialog.dismiss directly, because this class's dismiss would start the
                // animation again.
                CountriesDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
