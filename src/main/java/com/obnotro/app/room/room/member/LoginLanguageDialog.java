/*
 * Language chooser for the login page that the user can leave only through its confirm button.
 * Touching outside the dialog and pressing Back do nothing. Each change in the radio group is
 * reported as a waka_loginpage_language event carrying the label of the chosen button. Confirm
 * closes the dialog only when Room_PhoneInfoUtils.queryCountryCode calls back.
 */
package com.obnotro.app.room.room.member;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.activity.callback.ContinueListener;
import app.fileutil.ClickGuard;

import com.obnotro.app.room.R;
import com.obnotro.app.room.login.Room_PhoneInfoUtils;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;

import java.util.HashMap;

public class LoginLanguageDialog extends Dialog{
    private Context mContext;
    /**
     * Id of the checked radio button. onCreate reads it to set the initial choice, and each change
     * in the group updates it.
     */
    public int mCheckedId = R.id.tv_1;
    public int[] checkIds = {R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_6, R.id.tv_7};

    public LoginLanguageDialog(Context context) {
        super(context, R.style.app_custom_dialog);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.a_dialog_login_select_language);

        RadioGroup radioGroup = findViewById(R.id.radio_group);
        radioGroup.check(mCheckedId);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                mCheckedId = checkedId;
                // The event's from value is the visible text of the newly chosen button.
                RadioButton radioButton = findViewById(checkedId);
                Object from = radioButton.getText();
                HashMap behaviorData = new HashMap<>();
                behaviorData.put("from", from);
                PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "waka_loginpage_language", behaviorData);
            }
        });

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick())
                    return;
                // dismiss runs only inside continueMethod, so the dialog stays open until
                // queryCountryCode calls it.
                Room_PhoneInfoUtils.queryCountryCode(new ContinueListener() {
                    @Override
                    public void continueMethod() {
                        dismiss();
                    }
                });
            }
        });
    }


    /**
     * Left empty so that Back cannot close the dialog.
     */
    @Override
    public void onBackPressed() {

    }
}
