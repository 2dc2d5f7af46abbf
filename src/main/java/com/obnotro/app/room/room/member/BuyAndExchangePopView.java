/*
 * Shows a bottom dialog with two tabbed pages, buying coins and exchanging, held in a ViewPager
 * whose tabs get custom text views styled by selection. show() registers the dialog with EventBus,
 * and both dismiss() and onDismiss unregister it. While registered, a PayFinishEvent or an
 * EventBusBaseData carrying the ExchangeDialogDismiss key closes it; the purchase page posts the
 * latter after opening a pay dialog. The page to open first is kept in pos, which show() may
 * switch before the view exists.
 */
package com.obnotro.app.room.room.member;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.fileutil.KeyValueStore;
import app.core.membership.PayFinishEvent;
import app.context.AppContextHolder;

import com.google.android.material.tabs.TabLayout;
import com.obnotro.app.room.R;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.service.data.EventBusBaseData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyAndExchangePopView extends DialogFragment {

    private View view;
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> titleStr = new ArrayList<>();

    public Activity activity;
    public ViewPager mViewPager;
    /**
     * Index of the first page shown; afterInject applies it, so it only takes effect there if set
     * before the view is created.
     */
    public int pos = 0;

    /**
     * The fragment framework uses this constructor when it recreates the dialog; activity stays
     * null in that case.
     */
    public BuyAndExchangePopView() {
    }

    public BuyAndExchangePopView(Activity context) {
        this.activity = context;
    }

    private void afterInject(View view) {
        titleStr.add(AppContextHolder.get().getString(R.string.str_buy_coins));
        titleStr.add(AppContextHolder.get().getString(R.string.str_exchange));
        mFragments.add(new BuyGemsFragment());
        mFragments.add(new ExchangeFragment());

        TabLayout mTabLayout = view.findViewById(R.id.tl_topic);
        mViewPager = view.findViewById(R.id.viewPage);
        // With two pages this keeps both page fragments alive while the user switches tabs.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabTextView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabTextView(tab, false);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mTabLayout.setupWithViewPager(mViewPager);

        FragmentAdapter mAdapter = new FragmentAdapter(getChildFragmentManager(), getContext(), mFragments,
                titleStr);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(pos);

        // Custom views exist only after this loop, so selection callbacks fired earlier returned
        // without styling; the first tab's selected style is therefore applied here directly.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabView(i));
                if (i == 0)
                    updateTabTextView(tab, true);
            }
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void updateTabTextView(TabLayout.Tab tab, boolean isSelect) {
        // Returns with no change for a tab without text or without a TextView custom view.
        if (tab == null || tab.getText() == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView == null || !(customView instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) customView;
        textView.setTextAppearance(AppContextHolder.get(), isSelect ? R.style.HomeTitleText : R.style.RobotRegularTextView);
        textView.setTextColor(getResources().getColor(isSelect ? R.color.color_131B23 : R.color.color_848C9B));
        // setTextSize with a bare number uses sp, so selected tabs get 20 sp and unselected ones
        // 18 sp.
        textView.setTextSize(isSelect ? 20 : 18);
    }

    @Override
    public void dismiss() {
        // Unregisters before closing, so no further events reach a dialog dismissed from code.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    /** The back key and a touch outside close the dialog without dismiss(), so they unregister here. */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        EventBus.getDefault().unregister(this);
        super.onDismiss(dialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBuy(PayFinishEvent pelvobexEvent) {
        LogUtil.logMethodLastLvel("BuyAndExchange  PelvobexEventPayFinish  ");
        dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(EventBusBaseData eventBusBaseData) {
        // Other keys are ignored; only ExchangeDialogDismiss closes the dialog.
        if (TextUtils.equals(eventBusBaseData.KEY, EventBusBaseData.ExchangeDialogDismiss)) {
            dismiss();
        }
    }

    public View getTabView(int position) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.square_tab_text, null);
        // Titles are read by index, so position must be below the size of titleStr, which holds
        // two entries after afterInject.
        if (v instanceof TextView) {
            ((TextView) v).setText(titleStr.get(position));
        }
        return v;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_room_buy_exchange, container, false);
        afterInject(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Left empty so no fragment state is saved; a restored dialog is built through the no-argument
     * constructor.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart; a fully transparent background lets only the
        // layout's own background show.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        DisplayMetrics d = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Pinned to the bottom, full width, a fixed 418 dp high, with nothing behind it dimmed.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ScreenUtil.dp2px(AppContextHolder.get(), 418);
        lp.dimAmount = 0f;
        window.setAttributes(lp);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // A failing super.show, such as a commit after the host's state is saved, is logged and
        // swallowed, and the registration after it is skipped, so no subscription is left behind.
        try {
            super.show(manager, tag);
            EventBus.getDefault().register(this);
            LogUtil.logMethodLastLvel("BuyAndExchange  showSuccess  register");

            // Either flag makes the dialog open on the exchange page. show() only schedules the
            // fragment, so mViewPager is normally still null here and pos carries the choice into
            // afterInject.
            if (DataHandler.isShowGetBeanGuide || DataHandler.hadClickExchange) {
                pos = 1;
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(1);
                }
                KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.giftGetBeanGuideFromService, true);
                // Clearing both flags means a later new dialog opens on the first page unless one
                // of them is set again.
                DataHandler.isShowGetBeanGuide = false;
                DataHandler.hadClickExchange = false;
            }
        } catch (Exception e) {
            LogUtil.logMethodLastLvel("BuyAndExchange  Exception  " + e.getMessage());
        }
    }
}
