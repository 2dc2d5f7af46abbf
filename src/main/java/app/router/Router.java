/*
 * Static entry points that pass route and service requests to the ComponentManager singleton and
 * return whatever it resolves.
 */
package app.router;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * UI的外部api入口,其他主模块通信的走到这里来,然后反射调用到各个模块的Activity/Fragment
 */
public class Router implements RouterApi {

    public static Class<? extends Activity> getActivityClass(String path) {
        return ComponentManager.getInstance().findActivityClass(path);
    }

    public static Class<? extends Fragment> getFragmentClass(String scheme) {
        return ComponentManager.getInstance().findFragmentClass(scheme);
    }

    public static <T> T getService(Class<T> clazz) {
        return ComponentManager.getInstance().getService(clazz);
    }

    /**
     * Checking registration goes through getService, so a registered service is instantiated and
     * cached as a side effect of this call.
     */
    public static boolean isServiceRegistered(Class clazz) {
        return ComponentManager.getInstance().getService(clazz) != null;
    }
}
