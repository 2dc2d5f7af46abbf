/*
 * Describes one guide view placed inside the mask: the view itself, the target anchor, how it fits
 * to the target, and x and y offsets, which GuideViewUtils copies into MaskView layout params.
 */
package app.guide;

import android.view.LayoutInflater;
import android.view.View;

public interface GuidePage {
    /**
     * Fit values 0x00 to 0x05 and align values 0x10 to 0x30 occupy separate bit ranges, so one of
     * each can be combined in a single int.
     */
    public static final int FIT_UNSPECIFIED = 0x00;
    public static final int FIT_START = 0x01;
    public static final int FIT_BOTH = 0x02;
    public static final int FIT_CENTER = 0x03;
    public static final int FIT_END = 0x04;
    public static final int FIT_NONE_OR_OTHER = 0x05;
    
    int ALIGN_LEFT = 0x0010;
    int ALIGN_CENTER = 0x0020;
    int ALIGN_RIGHT = 0x0030;
    /**
     * With no fit chosen explicitly, FIT_DEFAULT resolves to FIT_START.
     */
    int FIT_DEFAULT = FIT_START;

    //用于作为弹出窗口内容的视图
    View getView(LayoutInflater inflater);

    //用于定位引导页的控制点
    int getAnchor();

    //用于给引导页定位
    int getFitPosition();

    //定位参数
    int getXOffset();

    //定位参数
    int getYOffset();
}
