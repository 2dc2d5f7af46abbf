/*
 * Application start-up: stores the application context, registers with AppManager, runs
 * PelvobexProvider's init and starts the tracker, which is flagged with whether the build is QA.
 */
package com.obnotro.freecall.home;

import android.app.Application;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.user.AppInfo;

import lib.tracking.SlsTracker;

/**
 * The app's Application: holds itself for the app's classes and runs PelvobexProvider's start-up.
 */
public class PelvobexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first, so the start-up calls after it can already get the application through
        // AppContextHolder.
        AppContextHolder.init(this);
        AppManager.register(this);
        PelvobexProvider.getInstance(this).init();
        SlsTracker.getInstance().init(this, AppInfo.isQA());
    }
}
