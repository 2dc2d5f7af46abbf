/*
 * Runs a report screen. The user picks one of four reasons from a two-column grid and types a
 * description. Submit goes ahead only when both are given. It then shows a success toast, appends
 * the vsId and/or userId extras to JSON string lists kept in KeyValueStore, closes the screen and
 * posts a ReprotEvent on EventBus.
 */
package com.obnotro.freecall.home.home;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.KeyValueStore;
import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.SimplePaddingDecoration;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.ReportBean;
import com.obnotro.service.data.EventBusBaseData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReportAllActivity extends BaseActivity {
    @Override
    public void afterInject() {
        super.afterInject();
        // Either extra may be absent; each one is only recorded on submit when it is non-empty.
        String vsId = getIntent().getStringExtra("vsId");
        String userId = getIntent().getStringExtra("userId");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The same list backs the adapter and the submit check. The adapter sets the isSelect
        // flags, and the submit handler reads them.
        List<ReportBean> list = new ArrayList<>();
        list.add(new ReportBean(getString(R.string.str_porn), false));
        list.add(new ReportBean(getString(R.string.str_violence), false));
        list.add(new ReportBean(getString(R.string.str_harassment), false));
        list.add(new ReportBean(getString(R.string.str_illegal), false));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        ReportAdapter reportAdapter = new ReportAdapter(list);
        recyclerView.setAdapter(reportAdapter);
        // 6dp of padding on every side of each grid cell.
        int p = ScreenUtil.dp2px(AppContextHolder.getContext(), 6);
        recyclerView.addItemDecoration(new SimplePaddingDecoration(p, p, p, p));
        EditText editText = findViewById(R.id.editText);
        TextView tv_submit = findViewById(R.id.tv_submit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The alpha is only a visual cue; the button stays clickable, and the submit
                // handler checks the text itself.
                if (editable.toString().length() > 0) {
                    tv_submit.setAlpha(1);
                } else {
                    tv_submit.setAlpha(0.5f);
                }
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSselect = false;
                for (ReportBean reportBean : list) {
                    if (reportBean.isSelect) {
                        isSselect = true;
                        break;
                    }
                }
                // No reason selected: submit does nothing and shows no message.
                if (!isSselect) {
                    return;
                }
                // The text is trimmed, so input made only of spaces is also rejected without a
                // message.
                if (editText.getText().toString().trim().length() <= 0) {
                    return;
                }
                ToastUtils.show(getString(R.string.str_reported_success));
                if (!TextUtils.isEmpty(vsId)) {
                    // The stored value is a JSON array of strings, and an empty value starts a new
                    // list. For example, stored ["a"] plus vsId "b" saves ["a","b"]. An id already
                    // in the list is appended again.
                    String value = KeyValueStore.get(AppContextHolder.getContext(), MMKVConfigKey.reportVsIdList, "");
                    List<String> vsIdList = new ArrayList<>();
                    if (TextUtils.isEmpty(value)) {
                        vsIdList.add(vsId);
                        KeyValueStore.put(AppContextHolder.getContext(), MMKVConfigKey.reportVsIdList, new Gson().toJson(vsIdList));
                    } else {
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        vsIdList = new Gson().fromJson(value, type);
                        // Gson can yield null here (for example, when the stored text is the JSON
                        // literal null), so a fresh list holding only this id is saved.
                        if (vsIdList == null) {
                            vsIdList = new ArrayList<>();
                            vsIdList.add(vsId);
                            KeyValueStore.put(AppContextHolder.getContext(), MMKVConfigKey.reportVsIdList, new Gson().toJson(vsIdList));
                        } else {
                            vsIdList.add(vsId);
                            KeyValueStore.put(AppContextHolder.getContext(), MMKVConfigKey.reportVsIdList, new Gson().toJson(vsIdList));
                        }

                    }
                }
                // Same flow for user ids under reportUserIdList; the local is named vsIdList but
                // holds user ids here.
                if (!TextUtils.isEmpty(userId)) {
                    String value = KeyValueStore.get(AppContextHolder.getContext(), MMKVConfigKey.reportUserIdList, "");
                    List<String> vsIdList = new ArrayList<>();
                    if (TextUtils.isEmpty(value)) {
                        vsIdList.add(userId);
                        KeyValueStore.put(AppContextHolder.getContext(), MMKVConfigKey.reportUserIdList, new Gson().toJson(vsIdList));
                    } else {
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        vsIdList = new Gson().fromJson(value, type);
                        if (vsIdList == null) {
                            vsIdList = new ArrayList<>();
                            vsIdList.add(userId);
                            KeyValueStore.put(AppContextHolder.getContext(), MMKVConfigKey.reportUserIdList, new Gson().toJson(vsIdList));
                        } else {
                            vsIdList.add(userId);
                            KeyValueStore.put(AppContextHolder.getContext(), MMKVConfigKey.reportUserIdList, new Gson().toJson(vsIdList));
                        }

                    }
                }
                // finish() only schedules the activity to close, so the event below is still
                // posted.
                finish();
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.ReprotEvent;
                EventBus.getDefault().post(eventBusBaseData);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reportall;
    }

    /**
     * An inner class; each tap on a row updates the shared list so that only one reason is
     * selected.
     */
    public class ReportAdapter extends BaseQuickAdapter<ReportBean, BaseViewHolder> {

        public ReportAdapter(List<ReportBean> data) {
            super(R.layout.item_report, data);
        }

        @Override
        public void convert(BaseViewHolder helper, final ReportBean item) {
            final TextView textView = helper.getView(R.id.tv_content);
            textView.setText(item.reportContent);
            // Selected rows get the purple text and background; unselected rows get the dark text
            // on a light background.
            if (item.isSelect) {
                textView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_7D41FF));
                textView.setBackgroundResource(R.drawable.shape_16r_7d41ff);
            } else {
                textView.setBackgroundResource(R.drawable.shape_16r_f1f4f8);
                textView.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_151b22));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // single choice: clear all, then select the tapped one
                    for (ReportBean reportBean : getData()) {
                        reportBean.isSelect = false;
                    }
                    // Tapping the already selected reason keeps it selected. notifyDataSetChanged
                    // rebinds every row so the rows that were cleared also repaint.
                    item.isSelect = true;
                    notifyDataSetChanged();
                }
            });
        }
    }
}
