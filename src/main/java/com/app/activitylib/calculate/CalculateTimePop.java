/*
 * Dialog showing calculator configs in a three-column grid. The constructor requests them from the
 * server and fills the grid when they arrive; a tap forwards the chosen config to the listener and
 * dismisses.
 */
package com.app.activitylib.calculate;

import android.app.Dialog;
import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.List;

import app.activity.adapter.CalcModeAdapter;
import app.activity.dialog.CalcSelectListener;
import app.activity.model.CalculatorConfig;
import app.elrerex.api.ElreRexRequests;

/** Picks the counter mode (normal or a time) from the server's calculator configs. */
public class CalculateTimePop extends Dialog {
    private final List<CalculatorConfig> configs = new ArrayList<>();
    private final CalcModeAdapter adapter;
    private CalcSelectListener listener;

    public CalculateTimePop(Context context) {
        super(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new GridLayoutManager(context, 3));
        // The adapter shares configs, so clearing and refilling that list and then notifying
        // refreshes the grid without a new adapter.
        adapter = new CalcModeAdapter(context, configs);
        adapter.listener = bean -> {
            // The listener is read at tap time, so it may be set after construction.
            if (listener != null) listener.onSelected(bean);
            dismiss();
        };
        list.setAdapter(adapter);
        setContentView(list);
        ElreRexRequests.loadCalculatorConfig(new RetrofitCallback<List<CalculatorConfig>>() {
            @Override
            public void onSuccess(List<CalculatorConfig> result) {
                // A null result leaves the grid empty; until the answer arrives the dialog shows
                // no items.
                configs.clear();
                if (result != null) configs.addAll(result);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setOnCalculateTimeListener(CalcSelectListener listener) {
        this.listener = listener;
    }
}
