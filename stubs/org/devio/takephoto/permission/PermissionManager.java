// Stand-in for TakePhoto: checks and asks the camera / storage permissions a pick call needs,
// and resumes or fails the held call when the answer comes back.
package org.devio.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    public enum TPermissionType { GRANTED, DENIED, WAIT, NOT_NEED, ONLY_CAMERA_DENIED, ONLY_STORAGE_DENIED }

    static final int REQUEST = 2000;

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        if (!method.getName().startsWith("onPickFrom")) return TPermissionType.NOT_NEED;
        Activity a = contextWrap.getActivity();
        List<String> need = new ArrayList<>();
        if (method.getName().contains("Capture") && !granted(a, Manifest.permission.CAMERA)) need.add(Manifest.permission.CAMERA);
        if (!granted(a, Manifest.permission.WRITE_EXTERNAL_STORAGE)) need.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (need.isEmpty()) return TPermissionType.GRANTED;
        ActivityCompat.requestPermissions(a, need.toArray(new String[0]), REQUEST);
        return TPermissionType.WAIT;
    }

    private static boolean granted(Activity a, String p) {
        return ContextCompat.checkSelfPermission(a, p) == PackageManager.PERMISSION_GRANTED;
    }

    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST) return TPermissionType.WAIT;
        boolean camera = true, storage = true;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) continue;
            if (Manifest.permission.CAMERA.equals(permissions[i])) camera = false; else storage = false;
        }
        if (camera && storage) return TPermissionType.GRANTED;
        if (!camera && !storage) return TPermissionType.DENIED;
        return camera ? TPermissionType.ONLY_STORAGE_DENIED : TPermissionType.ONLY_CAMERA_DENIED;
    }

    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam, TakePhoto.TakeResultListener listener) {
        if (type == TPermissionType.WAIT || invokeParam == null) return;
        if (type == TPermissionType.GRANTED) {
            try {
                invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
            } catch (Exception e) {
                listener.takeFail(new TResult(new TImage(null)), String.valueOf(e.getMessage()));
            }
        } else {
            listener.takeFail(new TResult(new TImage(null)), "permission denied: " + type);
        }
    }
}
