/*
 * Pop-up that filters by one language or by "ALL". The choices come from a JSON list in remote
 * config, or from six built-in entries when that value is empty. The saved choice is restored from
 * KeyValueStore during setup and changed in lang and acronym by taps. hide writes it back, so
 * every way of closing the pop-up saves the current values.
 */
package com.obnotro.freecall.home.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fileutil.KeyValueStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.LanguageBean;
import com.obnotro.freecall.home.widget.BasePopView;
import com.obnotro.freecall.home.widget.LabelsView;

import java.util.ArrayList;
import java.util.List;

public class LanguagePopView extends BasePopView {
    private RelativeLayout parent;
    private LabelsView labelview;
    private TextView tv_all;
    /**
     * lang holds the chosen language id and acronym its acronym; both are "ALL" when there is no
     * filter, and they are saved together.
     */
    private String lang, acronym;

    public LanguagePopView(Context context) {
        super(context);
    }

    @Override
    public void afterInject(View conentView) {
        super.afterInject(conentView);
        parent = conentView.findViewById(R.id.parent);
        labelview = conentView.findViewById(R.id.labelview);
        tv_all = conentView.findViewById(R.id.tv_all);

        Animation enter = AnimationUtils.loadAnimation(mContext, R.anim.popview_enter);
        Animation exit = AnimationUtils.loadAnimation(mContext, R.anim.popview_exit);
        // Dismissal happens only when the exit animation ends, so an animated hide plays fully
        // before the pop-up is removed.
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        setAnimation(enter, exit);

        List<LanguageBean> list = new ArrayList<>();
        String value = PelvobexAppConfigHelper.getVaueByKey("language");
        // A non-empty config value must parse as a JSON array of LanguageBean; only an empty value
        // falls back to the built-in list.
        if (!TextUtils.isEmpty(value)) {
            list = new Gson().fromJson(value, new TypeToken<ArrayList<LanguageBean>>() {
            }.getType());
        } else {
            list.add(new LanguageBean("English", "English", "EN"));
            list.add(new LanguageBean("Hindi(हिंदी)", "Hindi", "HI"));
            list.add(new LanguageBean("Arabic(بالعربية)", "Arabic", "AR"));
            list.add(new LanguageBean("Tamil(தமிழ்)", "Tamil", "TA"));
            list.add(new LanguageBean("Malayalam(മലയാളം)", "Malayalam", "MA"));
            list.add(new LanguageBean("Telugu(తెలుగు)", "Telugu", "TE"));
        }

        labelview.setLabels(list, new LabelsView.LabelTextProvider<LanguageBean>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, LanguageBean data) {
                return data.getName();
            }
        });
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                labelview.clearAllSelect();
                tv_all.setSelected(true);
                lang = "ALL";
                acronym = "ALL";
                hide(true);
            }
        });
        labelview.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // A tap that leaves the label unselected switches back to "ALL", and one that
                // leaves it selected stores that language's id and acronym; either way the pop-up
                // closes and hide saves the values.
                if (!label.isSelected()) {
                    tv_all.setSelected(true);
                    lang = "ALL";
                    acronym = "ALL";
                } else {
                    tv_all.setSelected(false);
                    lang = ((LanguageBean) data).getId();
                    acronym = ((LanguageBean) data).getAcronym();
                }
                hide(true);
            }
        });

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        });
        // Restores by acronym, defaulting to "ALL"; every label whose acronym matches is selected,
        // and a saved acronym missing from the list leaves nothing highlighted, not even the ALL
        // option.
        labelview.clearAllSelect();
        lang = KeyValueStore.get(mContext, MMKVConfigKey.listLanguage, "ALL");
        acronym = KeyValueStore.get(mContext, MMKVConfigKey.listLanguageAcronym, "ALL");
        if (acronym.equals("ALL")) {
            tv_all.setSelected(true);
        } else {
            tv_all.setSelected(false);
            for (int i = 0; i < list.size(); i++) {
                if (acronym.equals(list.get(i).getAcronym())) {
                    labelview.setSelects(i);
                }
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.popview_language_select;
    }

    /**
     * Saves on every hide, animated or not, even when nothing changed.
     */
    @Override
    public void hide(boolean animation) {
        super.hide(animation);
        KeyValueStore.put(mContext, MMKVConfigKey.listLanguage, lang);
        KeyValueStore.put(mContext, MMKVConfigKey.listLanguageAcronym, acronym);
    }
}
