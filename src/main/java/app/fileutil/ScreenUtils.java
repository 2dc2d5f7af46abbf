/*
 * Screen sizes come from the context's display metrics, and the status bar height is delegated to
 * ClickGuard. setupWindow lets content draw behind a transparent status bar.
 */
package app.fileutil;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return ClickGuard.getStatusBarHeight(context);
    }

    /** Lays the window out under a transparent status bar. */
    public static void setupWindow(Window window) {
        // setStatusBarColor only takes effect while the window draws system bar backgrounds, so
        // this flag is set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Content then starts under the status bar, so layouts must leave getStatusBarHeight of
        // top space themselves.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
