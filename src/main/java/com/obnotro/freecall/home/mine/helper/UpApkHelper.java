/*
 * Holds two separate static helpers. One shows an offline update dialog whose cancel button
 * dismisses it. The other hands an APK path to the system package installer, using either a
 * content URI or a file URI depending on the Android version.
 */
package com.obnotro.freecall.home.mine.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.obnotro.freecall.home.dialog.UpdateOffLineDialog;

import java.io.File;

public class UpApkHelper {

    public static void showAppVersionDialog(Activity activity){
        UpdateOffLineDialog upDialog = new UpdateOffLineDialog(activity,true);
        upDialog.show();
        upDialog.setOnNegativeClickListener(new UpdateOffLineDialog.OnNegativeClickListener() {
            @Override
            public void onClick() {
                upDialog.dismiss();
            }
        });
        upDialog.setOnPositiveClickListener(new UpdateOffLineDialog.OnPositiveClickListener() {

            @Override
            public void onClick() {
            }
        });
    }


    public static void installApk(Context context, String apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The path is used as given; nothing checks that the file exists before the installer is
        // launched.
        File apkFile = new File(apk);
        Uri uri;
        // From Android 7 on, a file URI passed to another app throws FileUriExposedException, so
        // this branch wraps the file in a FileProvider content URI instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//安卓7及以上，则要用contentProvider的方式
            // authority 需与 FileProvider 声明的 authorities 一致
            uri = FileProvider.getUriForFile(context, "com.obnotro.freecall.provider", apkFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Without this grant the installer app could not open the content URI it receives.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {//安卓7以下
            //FLAG_ACTIVITY_NEW_TASK 开启新的任务栈，适用于从Service，Application等非Activity Context中传递过来的都要加此标识
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

}
