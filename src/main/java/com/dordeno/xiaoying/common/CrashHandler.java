package com.dordeno.xiaoying.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.vivalab.log.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * UncaughtException handler application crash to dispose of Processing module
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = CrashHandler.class.getSimpleName();


    /**
     * When true, diagnostic logging in this class is always on.
     */
    public static final boolean DEBUG = true;
    public static final String CRASH_REPORTER_EXTENSION = ".XML";

    private static final String STACK_TRACE_KEY = "STACK_TRACE";
    private static final String APP_TRACE_KEY = "APP_TRACE";

    private static CrashHandler instance;
    // save default handler
    private java.lang.Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Static and tied to handlingPid, so a crash during handling in the same process is not
     * handled again, while a new process starts from a clean state.
     */
    private static boolean isHandlingCrash = false;
    private static int handlingPid = -1;
    private Properties deviceInfo = new Properties();

    UncaughtExceptionListener uncaughtListener = null;
    private static boolean isInitialized = false;

    private static Context mContext;

    private CrashHandler() {
        // Default constructor to make single instance
    }

    /**
     * Not synchronized; meant to be called from one thread during startup.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * initialization
     *
     * @param context
     */
    public void init(Context context) {
        if (DEBUG) {
            LogUtils.d(TAG, "init:" + isInitialized);
        }

        if (isInitialized) {
            return;
        }

        // get Defaulte handler of System
        java.lang.Thread.UncaughtExceptionHandler handler = Thread
                .getDefaultUncaughtExceptionHandler();
        // to make sure be Default handler only once
        if (handler == null || handler instanceof CrashHandler == false) {
            // set self to default handler
            Thread.setDefaultUncaughtExceptionHandler(this);
            // save inintial Default handler
            this.defaultHandler = handler;
        }

        //Get application version name;
        String versionName = "0";
        // A failed lookup is ignored and the version stays at "0", so init never fails because of
        // it.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (versionName == null || versionName.length() <= 0) {
                versionName = "0";
            }
        } catch (Exception e) {
        }

        // The application context.
        mContext = context.getApplicationContext();

        //Save version name
        deviceInfo.put("AppVersion", versionName);

        int myPid = android.os.Process.myPid();
        // A new pid means a fresh process, so the leftover isHandlingCrash flag is reset.
        if (handlingPid != myPid) {
            handlingPid = myPid;
            isHandlingCrash = false;
        }

        isInitialized = true;
    }

    /**
     * Set the uncaught exception listener. User can be notified when there is
     * an uncaught exception
     *
     * @param listener
     */
    public void setUncaughtExceptionListener(UncaughtExceptionListener listener) {
        uncaughtListener = listener;
    }

    /**
     * Get stack trace information of a throwable object.
     *
     * @param throwable The Throwable object
     * @return
     */
    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        try {
            throwable.printStackTrace(printWriter);
            return writer.toString();
        } finally {
            printWriter.close();
        }
    }

    /**
     * Deal with uncaught exception. The uncaught exception listener is
     * notified first if it exists; if it does not handle the exception, a
     * crash report is written and the saved default handler is invoked.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        int myPid = android.os.Process.myPid();
        LogUtils.e(TAG, "fata:" + getStackTrace(exception));

        // Guards against recursion when the handling code itself throws an uncaught exception.
        if (isHandlingCrash && handlingPid == myPid) {
            // Something is wrong, crash again!
            if (DEBUG) {
                LogUtils.e(TAG, "loop call uncaughtException");
            }
            return;
        }
        isHandlingCrash = true;

        //Notify the listener first; if it handles the exception, stop here.
        if (uncaughtListener != null) {
            boolean handled = false;
            try {
                // An exception thrown by the listener is only printed and counts as not handled,
                // so the crash still goes to the normal path.
                handled = uncaughtListener.onUncaughtException(thread, exception);
            } catch (Throwable th) {
                th.printStackTrace();
            }

            if (handled) {
                isHandlingCrash = false;
                return;
            }
        }

        // reportCrash returns true only for a null exception; otherwise the default handler runs
        // and the process is killed so it does not keep running in a broken state.
        if (!reportCrash(exception)) {
            // If no default handler was saved, nothing is forwarded and the process is not killed
            // here.
            if (defaultHandler != null && defaultHandler != this) {
                defaultHandler.uncaughtException(thread, exception);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    }

    /**
     * Returns true only when there is nothing to report. Writing the report never stops forwarding
     * to the default handler.
     */
    private boolean reportCrash(Throwable exception) {
        if (exception == null) {
            return true;
        }

        // When uploading crash logs is turned off, no file is written.
        if (!CommonConfigure.IS_CRASH_LOG_UPLOAD) {
            return false;
        }

        //create crash dir if not exists
        FileUtils.createMultilevelDirectory(CommonConfigure.APP_CRASH_PATH);

        collectCrashDeviceInfo();

        writeCrashFile(mContext, exception);

        return false;
    }

    /**
     * Collect crash device information.
     */
    public void collectCrashDeviceInfo() {
        deviceInfo.put("Brand", Build.BRAND);
        deviceInfo.put("CPU", Build.CPU_ABI);
        deviceInfo.put("Device", Build.DEVICE);
        deviceInfo.put("Model", Build.MODEL);

        // Uses the old string SDK field, read into the Properties map along with the other build
        // values.
        deviceInfo.put("SDK", Build.VERSION.SDK);
    }

    /**
     * Get formated time string for file name.
     *
     * @param time The time to be formated.
     * @return
     */
    private static String formatTime(long time) {
        // A new formatter is made on each call because SimpleDateFormat is not thread safe.
        // Example: 20240101_120000 gives Crash_20240101_120000.XML.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        return sdf.format(new Date(time));
    }

    /**
     * Write crash file on storage.
     *
     * @param context
     * @param cause   The exception need to be saved.
     * @return the path of the crash file if the file is created and written
     * correctly, otherwise null is returned.
     */
    private String writeCrashFile(Context context, Throwable cause) {
        if (!FileUtils.isDirectoryExisted(CommonConfigure.APP_CRASH_PATH)) {
            return null;
        }
        // The stack trace is added to deviceInfo, so each report holds the device and version
        // fields plus the trace.
        String stackTrace = Utils.getStackTrace(cause);
        //convert cause to xml
        deviceInfo.put(STACK_TRACE_KEY, stackTrace);

        try {
            String time = formatTime(System.currentTimeMillis());
            String fileName = "Crash_" + time + CRASH_REPORTER_EXTENSION;
            // The path is joined without a separator, so APP_CRASH_PATH must end with one.
            String crashFilePath = CommonConfigure.APP_CRASH_PATH + fileName;
            File crashFile = new File(crashFilePath);
            // Two crashes within the same second reuse one file name, and the later report
            // overwrites the earlier.
            crashFile.createNewFile();
            //save crash file.
            FileOutputStream trace = new FileOutputStream(crashFile);
            deviceInfo.storeToXML(trace, "");
            // The stream is not closed if storeToXML throws; the catch then returns null.
            trace.close();

            return crashFilePath;
        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.e(TAG, "An error occured while writing report file..." + e.getMessage());
            }
            return null;
        }
    }

    public interface UncaughtExceptionListener {
        /**
         * notification that there was an uncaught exception. The thread and
         * throwable caused the exception are provided as arguments.
         *
         * @param thread
         * @param cause
         * @return whether this exception has been handled by the listener.
         * If not handled, the defaultHandler will take care of it.
         */
        public boolean onUncaughtException(Thread thread, Throwable cause);
    }


}
