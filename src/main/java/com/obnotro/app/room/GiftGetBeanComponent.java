/*
 * Supplies the view and placement values that a guideview overlay asks a Component for: an
 * inflated layer_gift_getbean_component layout, a vertical offset of minus 2 dp, and fixed fit
 * position and anchor codes.
 */
package com.obnotro.app.room;

import android.view.LayoutInflater;
import android.view.View;

import com.binioter.guideview.Component;
import app.context.AppContextHolder;

import com.obnotro.freecall.common.util.ScreenUtil;

public class GiftGetBeanComponent  implements Component {

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated with no parent, so any layout params on the layout's root are not applied here.
        View detailView = inflater.inflate(R.layout.layer_gift_getbean_component,null);
        return detailView;
    }

    @Override
    public int getYOffset() {
        // Converted from 2 dp on each call using the app context, so on a 3x density screen this
        // is -6 px.
        return -ScreenUtil.dp2px(AppContextHolder.getContext(),2);
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getAnchor() {
        return 5;
    }


    private ClickListener clickListener;
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener{
        void onClick();
    }
}
