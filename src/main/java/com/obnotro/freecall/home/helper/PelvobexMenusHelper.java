/*
 * Shows a pop-up menu anchored to the given view with a single "Report" item. Choosing it only
 * shows a confirmation toast.
 */
package com.obnotro.freecall.home.helper;

import android.view.View;

import app.context.AppContextHolder;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.widget.navmenu.VivaShowNavMenu;
import com.obnotro.freecall.home.widget.navmenu.VivaShowPopMenu;

import java.util.ArrayList;
import java.util.List;

public class PelvobexMenusHelper {

    /**
     * Tag used both to build the Report item and to recognize it in the click switch.
     */
    public static final String MENU_REPORT = "reportID";

    public static void showMenus(View view){
        VivaShowNavMenu navMenu = new VivaShowNavMenu() {
            @Override
            public int getItemLayoutRes() {
                return super.getItemLayoutRes();
            }
        };
        List<VivaShowPopMenu.MenuItem> data = new ArrayList<>();
        VivaShowPopMenu.MenuItem mute = new VivaShowPopMenu.MenuItem("Report", MENU_REPORT, null, false);
        data.add(mute);
        // Builds the menu from the application context and passes false as the third argument.
        navMenu.setMenu(AppContextHolder.getContext(), data, false);
        navMenu.setMenuTextSize(13f);
        navMenu.setShowDividers(false);
        navMenu.setOnItemClickListener(new VivaShowPopMenu.ItemClickListener() {
            @Override
            public void clickItem(VivaShowPopMenu.MenuItem item) {
                // Items are matched by tag, and only MENU_REPORT is handled.
                switch (item.tag) {
                    case MENU_REPORT:
                        ToastUtils.showResToast(R.string.live_onetoone_has_been_report);
                        break;
                }
            }
        });
        navMenu.showMenu(view);
    }

}
