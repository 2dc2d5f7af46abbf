/*
 * Lists a fixed set of countries with flag, name and dialing code, and returns the picked code to
 * the activity that started this one. A placeholder view at the top is sized to the status bar
 * height so the content sits below it. A tap on a row puts that row's code in the result Intent
 * and closes the screen. The back button closes it without a result.
 */
package com.obnotro.freecall.home.login;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.bean.CountryBean;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.CommonRecyclerViewAdapter;
import com.obnotro.freecall.common.widget.CommonViewHolder;
import com.obnotro.freecall.home.R;

import java.util.ArrayList;
import java.util.List;

public class CountriesActivity extends BaseActivity   {


    @Override
    public int getLayoutId() {
        return R.layout.activity_contries;
    }

    @Override
    public void afterInject() {
        super.afterInject();

        // Status bar height is measured at runtime and applied to the placeholder view, because
        // the layout file cannot know it.
        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        View statusBarHeightView = findViewById(R.id.statusBarHeight);
        // New params replace those from the layout: full width, and height equal to the status
        // bar.
        ConstraintLayout.LayoutParams layoutParams =
                new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarHeightView.setLayoutParams(layoutParams);

        RecyclerView  recyclerView = findViewById(R.id.recyclerView);
        ImageView  iv_back = findViewById(R.id.iv_back);

        // Finishing without setResult gives the caller the default cancelled result and no data.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CountriesActivity.this.finish();
            }
        });
        // Display order is the order of the add calls below. Each entry holds a flag drawable, the
        // shown name and the dialing code with its leading plus sign.
        List<CountryBean> listCountry = new ArrayList<>();
        CountryBean india = new CountryBean(R.drawable.icon_country_india, "India", "+91");
        CountryBean philippines = new CountryBean(R.drawable.icon_country_philippines, "Philippines", "+63");
        CountryBean pakistan = new CountryBean(R.drawable.icon_country_pakistan, "Pakistan", "+92");
        CountryBean mengjialaguo = new CountryBean(R.drawable.icon_country_mengjialaguo, "Bangladesh", "+880");
        CountryBean morocco = new CountryBean(R.drawable.icon_country_morocco, "Morocco", "+212");
        CountryBean egypt = new CountryBean(R.drawable.icon_country_egypt, "Egypt", "+20");
        CountryBean turkey = new CountryBean(R.drawable.iv_country_turkey, "Turkey", "+90");
        CountryBean syria = new CountryBean(R.drawable.iv_country_syria, "Syria", "+963");
        CountryBean jordan = new CountryBean(R.drawable.iv_country_jordan, "Jordan", "+962");
        CountryBean bahrain = new CountryBean(R.drawable.icon_country_bahrain, "Bahrain", "+973");
        CountryBean kuwait = new CountryBean(R.drawable.icon_country_kuwait, "Kuwait", "+965");
        CountryBean oman = new CountryBean(R.drawable.icon_country_oman, "Oman", "+968");
        CountryBean qatar = new CountryBean(R.drawable.icon_country_qatar, "Qatar", "+974");
        CountryBean saudi = new CountryBean(R.drawable.icon_country_saudi, "Saudi", "+966");
        CountryBean unit_arab = new CountryBean(R.drawable.icon_country_unit_arab, "The United Arab Emirates", "+971");
        CountryBean iraq = new CountryBean(R.drawable.icon_country_iraq, "Iraq", "+964");
        CountryBean lebanon = new CountryBean(R.drawable.icon_country_lebanon, "Lebanon", "+961");
        CountryBean tunisia = new CountryBean(R.drawable.icon_country_tunisia, "Tunisia", "+216");
        CountryBean algeria = new CountryBean(R.drawable.icon_country_algeria, "Algeria", "+213");
        CountryBean libye = new CountryBean(R.drawable.icon_country_libye, "Libya", "+218");
        CountryBean yemen = new CountryBean(R.drawable.icon_country_yemen, "Yemen", "+967");
        CountryBean palestine = new CountryBean(R.drawable.icon_country_palestine, "Palestine", "+970");

        listCountry.add(india);
        listCountry.add(philippines);
        listCountry.add(pakistan);
        listCountry.add(mengjialaguo);
        listCountry.add(morocco);
        listCountry.add(egypt);
        listCountry.add(turkey);
        listCountry.add(syria);
        listCountry.add(jordan);
        listCountry.add(bahrain);
        listCountry.add(kuwait);
        listCountry.add(oman);
        listCountry.add(qatar);
        listCountry.add(saudi);
        listCountry.add(unit_arab);
        listCountry.add(iraq);
        listCountry.add(lebanon);
        listCountry.add(tunisia);
        listCountry.add(algeria);
        listCountry.add(libye);
        listCountry.add(yemen);
        listCountry.add(palestine);

        // Vertical list, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        recyclerView.setAdapter(new CommonRecyclerViewAdapter<CountryBean>(this,R.layout.layout_item_contry,listCountry) {
            @Override
            public void bindindViewHolder(CommonViewHolder holder, int pos, final CountryBean o) {

                ImageView  iv = holder.getView(R.id.iv);
                iv.setImageResource(o.iv_contry);
                holder.setText(R.id.tv_name,o.contryName);
                holder.setText(R.id.tv_num,o.contryNum);
                holder.getView(R.id.parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent data = new Intent();
                        // The caller reads the code from the extra named "contryNum", for example
                        // "+91" for the India row.
                        data.putExtra("contryNum",o.contryNum);
                        // The caller must check for result code 999 to accept this pick.
                        CountriesActivity.this.setResult(999,data);
                        CountriesActivity.this.finish();
                    }
                });
            }
        });
    }

}
