/*
 * Sets up the app's process-wide libraries and services from one context-holding singleton. init
 * starts key-value storage, Firebase remote config, the IM, database and socket services, the
 * manager's Retrofit and Agora setup, behavior tracking, media-source tracking and the Fresco
 * image pipeline, then records whether it ran in the main process. reset re-runs only the
 * Retrofit, Agora, behavior-tracking, remote-config and IM steps. Every step reads the same
 * mContext, and the remote-config steps cast it to Application, so the context given to
 * getInstance must be the Application.
 */
package com.obnotro.freecall.home;

import androidx.annotation.NonNull;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import app.config.ConfigFetchListener;
import app.config.RemoteConfig;
import app.context.AppContextHolder;
import app.fileutil.Constants;
import app.fileutil.KeyValueStore;
import app.mediasource.LinkReport;
import app.mediasource.MediaSourceFacade;
import app.mediasource.MediaSourceListener;
import app.mediasource.TodoInfo;
import app.service.ServiceLocator;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.tencent.mmkv.MMKV;
import com.obnotro.app.room.helper.RemoteConfigURLServiceImpl;
import com.obnotro.app.room.login.Room_PhoneInfoUtils;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.home.start.PelvobexManager;
import com.obnotro.service.db.DBService;
import com.obnotro.service.message.ISocketService;
import com.obnotro.service.rongim.IRongIMService;
import com.elnerex.mobile.xyuserbehavior.UserBehaviorConfig;
import com.elnerex.mobile.xyuserbehavior.UserBehaviorManager;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

public class PelvobexProvider {

    /**
     * Keeps the first context passed to getInstance for the life of the process, which is why the
     * static-field-leak lint warning is suppressed; an Activity passed here would stay in memory.
     */
    @SuppressLint("StaticFieldLeak")
    private static PelvobexProvider instance;

    public static final String MAINPROGRESSNAME = "com.obnotro.freecall";
    public static final String MAINPROGRESSNAMELITE = "com.entertainment.Tamilite";
    /**
     * Becomes true only at the end of init, and only in the process whose name equals
     * MAINPROGRESSNAME; nothing in this class sets it back to false.
     */
    public static boolean hadApplicationStart = false;
    private Context mContext;

    private PelvobexProvider(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking: the class lock is taken only while no instance exists, and only the
     * creating call's context is kept; later calls return the same object and ignore their
     * argument.
     */
    public static PelvobexProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (PelvobexProvider.class) {
                if (instance == null) {
                    instance = new PelvobexProvider(context);
                }
            }
        }
        return instance;
    }

    private void initFresco() {
        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());
        // This registry is passed to the pipeline config below, but the no-op registry drops what
        // is registered with it, so nothing calls the trimmable below.
        MemoryTrimmableRegistry memoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();
        memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();

                // The trim type is matched by comparing suggested ratios, so any of the three
                // low-memory cases, or another type sharing one of their ratios, clears the
                // in-memory image caches while disk caches stay.
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {
                    ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                }
            }
        });
        // All three size limits are 20 * 1024 * 1024 = 20,971,520 bytes (20 MiB), so the cache
        // does not shrink when disk space runs low; files go under the cache directory's caches/
        // folder in a subfolder named by app_name.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(mContext)
                .setBaseDirectoryPath(new File(mContext.getCacheDir() + "/caches"))
                .setBaseDirectoryName(mContext.getString(R.string.app_name))
                .setMaxCacheSize(20 * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(20 * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(20 * 1024 * 1024)
                .setMaxCacheSize(20 * 1024 * 1024)
                .build();

        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, halving bitmap memory;
        // downsampling and network resize/rotate let images be decoded closer to their target
        // size.
        ImagePipelineConfig imagePipelineConfig =
                ImagePipelineConfig.newBuilder(mContext)
                        .setDownsampleEnabled(true)
                        .setResizeAndRotateEnabledForNetwork(true)
                        .setBitmapsConfig(Bitmap.Config.RGB_565)
                        .experiment()
                        .setWebpSupportEnabled(true)
                        .setRequestListeners(listeners)
                        .setMainDiskCacheConfig(diskCacheConfig)
                        .setMemoryTrimmableRegistry(memoryTrimmableRegistry).build();

        // Fresco must be initialized before any image request or Drawee view is used.
        Fresco.initialize(mContext, imagePipelineConfig);
    }

    private void initMediaSource() {
        // Registers media-source tracking with a listener whose report callbacks take no action
        // here; startTracking runs only after this registration.
        MediaSourceFacade.init(mContext, false, new MediaSourceListener() {
            @Override
            public void onReportLinkInfo(LinkReport linkReport) {

            }

            @Override
            public void onReportTodoInfo(int todoTypeFirebase, TodoInfo todoInfo) {

            }

            @Override
            public void onReportEvent(String event, HashMap<String, String> params) {

            }
        });

        MediaSourceFacade.startTracking();
    }

    /**
     * Firebase work runs only when Play services report SUCCESS (0); any other code, and a failed
     * fetch, fall back to querying the country code with a null argument.
     */
    private void initRemoteConfig(Context context) {
        //Firebase可用性检查
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
        LogUtil.loge("initRemoteConfig", " initRemoteConfig code  " + code);
        //SUCCESS = 0;
        //SERVICE_MISSING = 1;
        //SERVICE_VERSION_UPDATE_REQUIRED = 2;.
        if (code == 0) {
            FirebaseApp.initializeApp(mContext);
            RemoteConfig.getInstance().initWithDebugMode((Application) mContext, false);
            RemoteConfig.getInstance().setFetchInterval(com.obnotro.app.room.R.xml.remote_config_defaults);
            RemoteConfig.getInstance().fetch(new ConfigFetchListener() {
                @Override
                public void onFetchComplete(boolean b) {
                    Logger.i("initRemoteConfig", "onFetchComplete: b = " + b);
                    if (b) {
                        LogUtil.loge("initRemoteConfig", " onFetchComplete   " + b);
                        // A successful fetch hands the host refresh to a new cached thread pool,
                        // so refreshConfig runs off the fetch callback's thread.
                        Executors.newCachedThreadPool().execute(() -> PelvobexProvider.this.refreshConfigHost());
                    } else {
                        Room_PhoneInfoUtils.queryCountryCode(null);
                    }
                }
            });
        } else {
            //电话获取国籍简码
            Room_PhoneInfoUtils.queryCountryCode(null);
        }
    }

    private void initUserBehaviorManager() {
        // Uses AppContextHolder's context rather than mContext, so AppContextHolder must already
        // hold one when init or reset reaches this step.
        UserBehaviorManager.get()
                .init((Application) AppContextHolder.getContext().getApplicationContext(),
                        new UserBehaviorConfig()
                                .setDebug(false)
                                .setProvider(new UserBehaviorConfig.DynamicConfigProvider() {
                                    @Override
                                    public boolean isCache(String event) {
                                        // Events are cached while no device_id entry is stored
                                        // (the lookup returns its null default), and stop being
                                        // cached once one exists.
                                        return KeyValueStore.get(AppContextHolder.getContext(), "device_id", null) == null;
                                    }

                                    @Override
                                    public boolean isIntercept(String event) {
                                        return false;
                                    }
                                })
                );
    }

    private void refreshConfigHost() {
        // Catches every Exception from the refresh so a failure on the background thread only
        // prints a stack trace.
        try {
            RemoteConfigURLServiceImpl service = new RemoteConfigURLServiceImpl();
            service.refreshConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs every step in a fixed order with MMKV first; an exception from any step propagates out
     * and leaves hadApplicationStart false.
     */
    public void init() {
        //初始化MMKV
        MMKV.initialize(mContext);
        // Two remote-config passes run in init: this one follows a successful fetch with a host
        // refresh, the no-argument one below also requests the Firebase instance id.
        initRemoteConfig(mContext);
        AppInfo.init();
        ServiceLocator.get(IRongIMService.class).init(mContext);
        ServiceLocator.get(DBService.class).init(mContext);
        ServiceLocator.get(ISocketService.class).init(mContext);
        PelvobexManager.getInstance().insertAndroidID();
        PelvobexManager.getInstance().initRetrofit();
        PelvobexManager.getInstance().initAgora();
        initUserBehaviorManager();
        initMediaSource();
        initRemoteConfig();
        initFresco();
        // A null or empty process name from getCurrentProgressName never equals the constant, so
        // the flag then stays false.
        if (MAINPROGRESSNAME.equals(getCurrentProgressName())) {
            hadApplicationStart = true;
        }
    }

    /**
     * From API 28 the framework reports the process name directly; older versions scan running app
     * processes for this pid, returning null when ActivityManager or its list is unavailable and
     * an empty string when no entry matches.
     */
    private String getCurrentProgressName() {
        int pid = android.os.Process.myPid();
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        } else {
            ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager == null || mActivityManager.getRunningAppProcesses() == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
            return "";
        }
    }

    public boolean isLogin() {
        return PelvobexUserModel.isLogin(mContext);
    }

    /**
     * Unlike init, this leaves MMKV, the database and socket services, media source and Fresco
     * alone; the IM service is cleared before being initialized again.
     */
    public void reset() {
        PelvobexManager.getInstance().initRetrofit();
        PelvobexManager.getInstance().initAgora();
        initUserBehaviorManager();
        initRemoteConfig();
        ServiceLocator.get(IRongIMService.class).clear();
        ServiceLocator.get(IRongIMService.class).init(mContext);
    }

    /**
     * Same Play services gate as the overload above, but debug mode follows Constants.DEBUG,
     * defaults come from this module's own remote_config_defaults, the fetch result is only
     * logged, and an instance id is requested.
     */
    private void initRemoteConfig() {
        //Firebase可用性检查
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);

        //SUCCESS = 0;
        //SERVICE_MISSING = 1;
        //SERVICE_VERSION_UPDATE_REQUIRED = 2;.
        if (code == 0) {
            FirebaseApp.initializeApp(mContext);
            RemoteConfig.getInstance().initWithDebugMode((Application) mContext, Constants.DEBUG);
            RemoteConfig.getInstance().setFetchInterval(R.xml.remote_config_defaults);
            RemoteConfig.getInstance().fetch(new ConfigFetchListener() {
                @Override
                public void onFetchComplete(boolean b) {
                    Logger.i("tavi", "firebse:" + b);
                }
            });

            // Wrapped so an exception from FirebaseInstanceId is printed rather than aborting init
            // or reset.
            try {
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
