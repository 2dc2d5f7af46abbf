/*
 * Chooses the first screen at launch from PelvobexUserModel.isLogin and never sets a layout of its
 * own.
 */
package com.obnotro.freecall.home.start;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.login.LoginActivity;

/**
 * The launcher: home when a user is stored, else login.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PelvobexUserModel.isLogin(this)) {
            ActivityMgr.startHome(this);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            // finish removes this screen, so Back from login doesn't return to it; the home branch
            // doesn't call finish here.
            finish();
        }
    }
}
