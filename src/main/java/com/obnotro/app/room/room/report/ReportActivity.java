/*
 * Lets the user report another user. afterInject reads the two ids from the launching intent and
 * binds four mutually exclusive reason options, a description field with a live length counter and
 * a submit button. Each option click checks its view through setCTVSelect and stores a numeric
 * code in type. Submit copies the ids, type and description into a ReportUserAo and sends it
 * through ReportProxy. A successful reply shows a toast, hides the keyboard and finishes the
 * screen; the back arrow hides the keyboard and finishes without sending.
 */
package com.obnotro.app.room.room.report;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.data.Ao.ReportUserAo;
import com.obnotro.freecall.common.base.BaseActivity;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Taken in afterInject and used only to hide the keyboard before the screen finishes.
     */
    private InputMethodManager imm;
    private String userId;
    /**
     * Both ids come from intent extras and stay null when an extra is absent, in which case
     * reportUser sends null ids.
     */
    private String reportUserId;
    private CheckedTextView ctv1;
    private CheckedTextView ctv2;
    private CheckedTextView ctv3;
    private CheckedTextView ctv4;
    /**
     * Holds the four options in order, so position 0 to 3 given to setCTVSelect picks ctv1 to
     * ctv4.
     */
    private List<CheckedTextView> list = new ArrayList<>();

    /**
     * Reason code sent with the report. Positions map to codes as 0→2, 1→1, 2→4, 3→3, so a
     * position and its code are not interchangeable.
     */
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.a_activity_report;
    }


    public EditText eTReport;
    private TextView tvLengthLimit;
    private TextView tvSubmit;

    @Override
    public void afterInject() {
        super.afterInject();
        if (getIntent() != null) {
            userId = getIntent().getStringExtra("userId");
            reportUserId = getIntent().getStringExtra("reportUserId");
        }


        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        findViewById(R.id.iv_back).setOnClickListener(this);


        eTReport = (EditText) findViewById(R.id.et_report_content);
        tvLengthLimit = (TextView) findViewById(R.id.tv_length_limit);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);

        ctv1 = (CheckedTextView) findViewById(R.id.ctv_1);
        ctv2 = (CheckedTextView) findViewById(R.id.ctv_2);
        ctv3 = (CheckedTextView) findViewById(R.id.ctv_3);
        ctv4 = (CheckedTextView) findViewById(R.id.ctv_4);
        list.add(ctv1);
        list.add(ctv2);
        list.add(ctv3);
        list.add(ctv4);
        // At start the first option is checked with code 2, the same pair its click handler sets;
        // change both together.
        setCTVSelect(0);
        type = 2;
        initListener();
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_back == v.getId()) {
            hideSoftInputIfNeed();
            finish();
        }
    }

    private TextWatcher getWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = eTReport.getText().toString();
                // Shows the count against 120, e.g. 37 typed characters give "37/120".
                tvLengthLimit.setText(content.length() + "/120");

                // Red only when the length is exactly 120; every other length keeps the grey
                // color.
                if (content.length() == 120) {
                    tvLengthLimit.setTextColor(getResources().getColor(R.color.color_ff0000));
                } else {
                    tvLengthLimit.setTextColor(getResources().getColor(R.color.color_95949C));
                }
            }
        };
    }


    /**
     * 隐藏输入法
     */
    private void hideSoftInputIfNeed() {
        // isActive() with no view tells whether the input method is active for any view; when it
        // is not, there is nothing to hide.
        if (imm.isActive()) {
            eTReport.requestFocus();
            // Flag 0 hides the keyboard whether it was opened implicitly or explicitly.
            imm.hideSoftInputFromWindow(eTReport.getWindowToken(), 0);
        }
    }


    private void initListener() {
        ctv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCTVSelect(0);
                type = 2;
            }
        });
        ctv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCTVSelect(1);
                type = 1;
            }
        });
        ctv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCTVSelect(2);
                type = 4;
            }
        });
        ctv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCTVSelect(3);
                type = 3;
            }
        });
        eTReport.addTextChangedListener(getWatcher());
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser();
            }
        });
    }

    private void reportUser() {

        ReportUserAo ao = new ReportUserAo();
        ao.userId = userId;
        ao.reportUserId = reportUserId;
        ao.type = type;
        // The description is sent as typed; an empty field sends an empty string.
        ao.description = eTReport.getText().toString();
        ReportProxy.reportUser(ao, new RetrofitCallback<Map>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // A failed request keeps the screen open and shows the error, so the user can retry.
                super.onError(errorCode, errorMessage);
                ToastUtils.show(errorMessage);
            }

            @Override
            public void onSuccess(Map data) {
                // Only a successful reply closes the screen.
                ToastUtils.show(R.string.str_report_successfully);
                hideSoftInputIfNeed();
                finish();
            }

        });
    }

    private void setCTVSelect(int index) {
        // Checks the view at index and unchecks all others; an index outside 0 to 3 leaves all
        // four unchecked.
        for (int i = 0; i < list.size(); i++) {
            if (index == i) {
                list.get(i).setChecked(true);
            } else {
                list.get(i).setChecked(false);
            }
        }
    }
}
