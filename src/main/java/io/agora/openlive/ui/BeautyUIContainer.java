/*
 * Runs a two-page beauty panel. Page 0 lists preset levels (none, one to five, custom) and page 1
 * holds whitening and smoothing sliders for the custom level. A tap on a preset sends lightening
 * and smoothness values to BeautyEffect and saves the level number in KeyValueStore: -1 for none,
 * 0 for custom, 1 to 5 for the presets. The sliders apply and save their values only while the
 * saved level is 0. setHighLight moves the selection marker and waits until both pages exist, and
 * applyStoredLevel uses it at construction to restore the saved choice.
 */
package io.agora.openlive.ui;

import androidx.annotation.NonNull;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.fileutil.KeyValueStore;

import app.live.core.R;
import app.live.core.effect.BeautyEffect;

public class BeautyUIContainer {

    /**
     * Selection shown on the preset page: None pairs with the saved level -1, Custom with 0, and
     * One to Five with 1 to 5, both in the click handlers and in applyStoredLevel.
     */
    public enum HighLight {
        None, Custom, One, Two, Three, Four, Five
    }

    public interface CloseListener {
        void onClose();
    }

    /**
     * Starts as Three, matching the default of 3 used when no level is saved. The deferred retry
     * in setHighLight reads this field, so the most recent selection is the one drawn.
     */
    private HighLight highLight = HighLight.Three;
    /**
     * Used by every KeyValueStore read and write in the click and slider handlers, so it must be
     * set before either page is touched.
     */
    public Context context;
    private ViewPager viewPager;
    private ImageView backButton;
    private ImageView closeButton;

    private RelativeLayout tabLayout;
    private RelativeLayout noneLayout;
    private RelativeLayout customLayout;
    private RelativeLayout layout1;
    private RelativeLayout layout2;
    private RelativeLayout layout3;
    private RelativeLayout layout4;
    private RelativeLayout layout5;

    /**
     * Stays null until the adapter inflates page 0; setHighLight treats this and customView as the
     * signal that the marker views are ready.
     */
    private View mainView;
    /**
     * One selection marker per option. After setHighLight, exactly one of these seven is visible.
     */
    private View noneSelect;
    private View customSelect;
    private View select1;
    private View select2;
    private View select3;
    private View select4;
    private View select5;

    /**
     * The label of the selected preset turns black and the others stay white; None and Custom have
     * no label fields here.
     */
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    private TextView label5;
    private CloseListener closeListener;


    /**
     * Set when page 1 is inflated; only read as a readiness check in setHighLight.
     */
    private View customView;
    private TextView whiteningValue;
    private BeautySeekBar whiteningSeekBar;
    private TextView smoothValue;
    private BeautySeekBar smoothSeekBar;

    /**
     * The given view must contain the tab strip, pager, back and close views that init looks up by
     * id, or the listener setup fails on a null view.
     */
    public BeautyUIContainer(View view, Context context) {
        init(view, context);
    }



    /**
     * Order matters: the buttons and adapter are wired before applyStoredLevel runs. At that point
     * the pages are usually not inflated yet, so the highlight is drawn through the deferred path
     * in setHighLight.
     */
    public void init(View contentView, Context context) {

        this.context = context;

        tabLayout = contentView.findViewById(R.id.rl_beauty_tab);
        viewPager = contentView.findViewById(R.id.vp_beauty);
        backButton = contentView.findViewById(R.id.iv_beauty_back);
        // Undoes the move to the slider page: it returns the pager to page 0, shows the tab strip
        // and hides itself, because the custom tap made it visible.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                tabLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
            }
        });

        closeButton = contentView.findViewById(R.id.iv_beauty_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until setCloseListener has supplied a listener.
                if (closeListener != null) closeListener.onClose();
            }
        });

        setupPager();
        applyStoredLevel();

    }

    /**
     * Installs an adapter that builds the pages lazily inside instantiateItem, so all marker,
     * label and slider fields stay null until the pager lays out each page.
     */
    public void setupPager() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Fixed page count: index 0 is the preset grid and index 1 is the custom sliders,
                // matching the setCurrentItem calls elsewhere.
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the inflated view itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page from the pager, but the fields still point at its views until a
                // later instantiateItem reassigns them.
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {

                View view;
                if (position == 0) {
                    view = View.inflate(container.getContext(),
                            R.layout.live_onetoone_camera_beauty_tab_main, null);
                    mainView = view;

                    noneSelect = view.findViewById(R.id.v_beauty_main_none_select);
                    customSelect = view.findViewById(R.id.v_beauty_main_custom_select);
                    select1 = view.findViewById(R.id.v_beauty_main_1_select);
                    select2 = view.findViewById(R.id.v_beauty_main_2_select);
                    select3 = view.findViewById(R.id.v_beauty_main_3_select);
                    select4 = view.findViewById(R.id.v_beauty_main_4_select);
                    select5 = view.findViewById(R.id.v_beauty_main_5_select);

                    label1 = view.findViewById(R.id.tv_beauty_main_1);
                    label2 = view.findViewById(R.id.tv_beauty_main_2);
                    label3 = view.findViewById(R.id.tv_beauty_main_3);
                    label4 = view.findViewById(R.id.tv_beauty_main_4);
                    label5 = view.findViewById(R.id.tv_beauty_main_5);

                    noneLayout = view.findViewById(R.id.rl_beauty_main_none);
                    // Turning beauty off sets both effects to 0 and saves -1, which
                    // applyStoredLevel maps back to None.
                    noneLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setHighLight(HighLight.None);
                            BeautyEffect.setEffect("LIGHTENING", 0);
                            BeautyEffect.setEffect("SMOOTHNESS", 0);
                            KeyValueStore.putInt(context, "SP_FILE_BEAUTY_KEY_LEVEL", -1);
                        }
                    });

                    layout1 = view.findViewById(R.id.rl_beauty_main_1);
                    // Each preset tap applies a fixed pair and saves its own number. Lightening
                    // runs 15, 30, 45, 60, 80 across levels one to five, and smoothness rises by
                    // 20 per level, from 20 to 100; for example, level 3 gives 45 and 60.
                    layout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setHighLight(HighLight.One);
                            BeautyEffect.setEffect("LIGHTENING", 15);
                            BeautyEffect.setEffect("SMOOTHNESS", 20);
                            KeyValueStore.putInt(context, "SP_FILE_BEAUTY_KEY_LEVEL", 1);
                        }
                    });

                    layout2 = view.findViewById(R.id.rl_beauty_main_2);
                    layout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setHighLight(HighLight.Two);
                            BeautyEffect.setEffect("LIGHTENING", 30);
                            BeautyEffect.setEffect("SMOOTHNESS", 40);
                            KeyValueStore.putInt(context, "SP_FILE_BEAUTY_KEY_LEVEL", 2);
                        }
                    });

                    layout3 = view.findViewById(R.id.rl_beauty_main_3);
                    layout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setHighLight(HighLight.Three);
                            BeautyEffect.setEffect("LIGHTENING", 45);
                            BeautyEffect.setEffect("SMOOTHNESS", 60);
                            KeyValueStore.putInt(context, "SP_FILE_BEAUTY_KEY_LEVEL", 3);
                        }
                    });

                    layout4 = view.findViewById(R.id.rl_beauty_main_4);
                    layout4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setHighLight(HighLight.Four);
                            BeautyEffect.setEffect("LIGHTENING", 60);
                            BeautyEffect.setEffect("SMOOTHNESS", 80);
                            KeyValueStore.putInt(context, "SP_FILE_BEAUTY_KEY_LEVEL", 4);
                        }
                    });

                    layout5 = view.findViewById(R.id.rl_beauty_main_5);
                    layout5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setHighLight(HighLight.Five);
                            BeautyEffect.setEffect("LIGHTENING", 80);
                            BeautyEffect.setEffect("SMOOTHNESS", 100);
                            KeyValueStore.putInt(context, "SP_FILE_BEAUTY_KEY_LEVEL", 5);
                        }
                    });

                    customLayout = view.findViewById(R.id.rl_beauty_main_custom);
                    // Opens the slider page and saves level 0 first, so that later slider moves
                    // pass their level check. It then reapplies the saved custom whitening and
                    // smoothing values (0 if never saved), restoring the last custom look without
                    // touching the sliders.
                    customLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setCurrentItem(1);
                            backButton.setVisibility(View.VISIBLE);
                            setHighLight(HighLight.Custom);
                            KeyValueStore.putInt(context, "SP_FILE_BEAUTY_KEY_LEVEL", 0);
                            int whiteNum = KeyValueStore.getInt(context, "SP_FILE_BEAUTY_KEY_WHITENUM", 0);
                            int smoothNum = KeyValueStore.getInt(context, "SP_FILE_BEAUTY_KEY_SMOOTHNUM", 0);
                            BeautyEffect.setEffect("SMOOTHNESS", smoothNum);
                            BeautyEffect.setEffect("LIGHTENING", whiteNum);
                        }
                    });

                } else {
                    view = View.inflate(container.getContext(),
                            R.layout.live_onetoone_camera_beauty_tab_custom, null);
                    customView = view;

                    whiteningValue = view.findViewById(R.id.tv_whitening_value);
                    whiteningSeekBar = view.findViewById(R.id.bsb_whitening);
                    // Restores the slider from the saved whitening value. The change listener is
                    // attached only afterwards, so this initial position does not pass through the
                    // handler below.
                    int whiteNum = KeyValueStore.getInt(context, "SP_FILE_BEAUTY_KEY_WHITENUM", 0);
                    whiteningSeekBar.setProgress(whiteNum);
                    whiteningSeekBar.setOnSeekBarChangeListener(new BeautySeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(BeautySeekBar seekBar, long progress, boolean fromUser) {
                            // The text always follows the slider. The level check below uses a
                            // default of 3, so if no level was ever saved, moving a slider changes
                            // only this text.
                            whiteningValue.setText("+ " + progress);
                            // Only apply and store while the custom level is selected
                            int levelNum = KeyValueStore.getInt(context, "SP_FILE_BEAUTY_KEY_LEVEL", 3);
                            // Outside custom mode the move is display-only. For example, with
                            // level 2 saved, dragging whitening to 50 shows "+ 50" but neither
                            // applies nor stores it.
                            if (levelNum != 0) return;
                            // Progress arrives as a long and is narrowed to int for both the
                            // effect call and the stored value.
                            BeautyEffect.setEffect("LIGHTENING", (int) progress);
                            KeyValueStore.putInt(context, "SP_FILE_BEAUTY_KEY_WHITENUM", (int) progress);
                        }

                        @Override
                        public void onStartTrackingTouch(BeautySeekBar seekBar, long initialProgress) {}

                        @Override
                        public void onStopTrackingTouch(BeautySeekBar seekBar, long finalProgress) {}
                    });

                    smoothValue = view.findViewById(R.id.tv_smooth_value);
                    smoothSeekBar = view.findViewById(R.id.bsb_smooth);
                    // Same restore-then-listen order as the whitening slider, using the saved
                    // smoothing value with a default of 0.
                    smoothSeekBar.setProgress(KeyValueStore.getInt(context, "SP_FILE_BEAUTY_KEY_SMOOTHNUM", 0));
                    smoothSeekBar.setOnSeekBarChangeListener(new BeautySeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(BeautySeekBar seekBar, long progress, boolean fromUser) {
                            smoothValue.setText("+ " + progress);
                            // Same gate as whitening: the smoothing value is applied and saved
                            // only while the saved level is 0.
                            int levelNum = KeyValueStore.getInt(context, "SP_FILE_BEAUTY_KEY_LEVEL", 3);
                            if (levelNum != 0) return;
                            BeautyEffect.setEffect("SMOOTHNESS", (int) progress);
                            KeyValueStore.putInt(context, "SP_FILE_BEAUTY_KEY_SMOOTHNUM", (int) progress);
                        }

                        @Override
                        public void onStartTrackingTouch(BeautySeekBar seekBar, long initialProgress) {}

                        @Override
                        public void onStopTrackingTouch(BeautySeekBar seekBar, long finalProgress) {}
                    });

                }

                // The page must be attached to the container and returned as its own key, so that
                // isViewFromObject and destroyItem can match it.
                container.addView(view);
                return view;
            }
        });
    }

    /**
     * Records the selection first. If either page is not inflated yet, it posts a retry 50 ms
     * later on the pager and keeps retrying until both exist. Each retry reads the field rather
     * than the argument, so several early calls collapse into the latest selection.
     */
    public void setHighLight(HighLight highLight) {
        this.highLight = highLight;
        if (mainView == null || customView == null) {
            // Pages are not inflated yet; retry shortly with the latest selection
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setHighLight(BeautyUIContainer.this.highLight);
                }
            }, 50);
            return;
        }
        // Each case shows one marker and hides the other six with INVISIBLE, which keeps their
        // layout space. It turns only the matching label black; None and Custom leave all five
        // labels white.
        switch (highLight) {
            case None:
                noneSelect.setVisibility(View.VISIBLE);
                customSelect.setVisibility(View.INVISIBLE);
                select1.setVisibility(View.INVISIBLE);
                select2.setVisibility(View.INVISIBLE);
                select3.setVisibility(View.INVISIBLE);
                select4.setVisibility(View.INVISIBLE);
                select5.setVisibility(View.INVISIBLE);
                label1.setTextColor(Color.WHITE);
                label2.setTextColor(Color.WHITE);
                label3.setTextColor(Color.WHITE);
                label4.setTextColor(Color.WHITE);
                label5.setTextColor(Color.WHITE);
                break;
            case Custom:
                noneSelect.setVisibility(View.INVISIBLE);
                customSelect.setVisibility(View.VISIBLE);
                select1.setVisibility(View.INVISIBLE);
                select2.setVisibility(View.INVISIBLE);
                select3.setVisibility(View.INVISIBLE);
                select4.setVisibility(View.INVISIBLE);
                select5.setVisibility(View.INVISIBLE);
                label1.setTextColor(Color.WHITE);
                label2.setTextColor(Color.WHITE);
                label3.setTextColor(Color.WHITE);
                label4.setTextColor(Color.WHITE);
                label5.setTextColor(Color.WHITE);
                break;
            case One:
                noneSelect.setVisibility(View.INVISIBLE);
                customSelect.setVisibility(View.INVISIBLE);
                select1.setVisibility(View.VISIBLE);
                select2.setVisibility(View.INVISIBLE);
                select3.setVisibility(View.INVISIBLE);
                select4.setVisibility(View.INVISIBLE);
                select5.setVisibility(View.INVISIBLE);
                label1.setTextColor(Color.BLACK);
                label2.setTextColor(Color.WHITE);
                label3.setTextColor(Color.WHITE);
                label4.setTextColor(Color.WHITE);
                label5.setTextColor(Color.WHITE);
                break;
            case Two:
                noneSelect.setVisibility(View.INVISIBLE);
                customSelect.setVisibility(View.INVISIBLE);
                select1.setVisibility(View.INVISIBLE);
                select2.setVisibility(View.VISIBLE);
                select3.setVisibility(View.INVISIBLE);
                select4.setVisibility(View.INVISIBLE);
                select5.setVisibility(View.INVISIBLE);
                label1.setTextColor(Color.WHITE);
                label2.setTextColor(Color.BLACK);
                label3.setTextColor(Color.WHITE);
                label4.setTextColor(Color.WHITE);
                label5.setTextColor(Color.WHITE);
                break;
            case Three:
                noneSelect.setVisibility(View.INVISIBLE);
                customSelect.setVisibility(View.INVISIBLE);
                select1.setVisibility(View.INVISIBLE);
                select2.setVisibility(View.INVISIBLE);
                select3.setVisibility(View.VISIBLE);
                select4.setVisibility(View.INVISIBLE);
                select5.setVisibility(View.INVISIBLE);
                label1.setTextColor(Color.WHITE);
                label2.setTextColor(Color.WHITE);
                label3.setTextColor(Color.BLACK);
                label4.setTextColor(Color.WHITE);
                label5.setTextColor(Color.WHITE);
                break;
            case Four:
                noneSelect.setVisibility(View.INVISIBLE);
                customSelect.setVisibility(View.INVISIBLE);
                select1.setVisibility(View.INVISIBLE);
                select2.setVisibility(View.INVISIBLE);
                select3.setVisibility(View.INVISIBLE);
                select4.setVisibility(View.VISIBLE);
                select5.setVisibility(View.INVISIBLE);
                label1.setTextColor(Color.WHITE);
                label2.setTextColor(Color.WHITE);
                label3.setTextColor(Color.WHITE);
                label4.setTextColor(Color.BLACK);
                label5.setTextColor(Color.WHITE);
                break;
            case Five:
                noneSelect.setVisibility(View.INVISIBLE);
                customSelect.setVisibility(View.INVISIBLE);
                select1.setVisibility(View.INVISIBLE);
                select2.setVisibility(View.INVISIBLE);
                select3.setVisibility(View.INVISIBLE);
                select4.setVisibility(View.INVISIBLE);
                select5.setVisibility(View.VISIBLE);
                label1.setTextColor(Color.WHITE);
                label2.setTextColor(Color.WHITE);
                label3.setTextColor(Color.WHITE);
                label4.setTextColor(Color.WHITE);
                label5.setTextColor(Color.BLACK);
                break;
        }
    }

    /**
     * Replaces any previous listener; passing null turns the close button back into a no-op.
     */
    public void setCloseListener(CloseListener clickListener) {
        this.closeListener = clickListener;
    }

    /**
     * Only restores the highlight and does not call BeautyEffect. A saved number outside -1 to 5
     * matches no case and leaves the markers unchanged.
     */
    public void applyStoredLevel() {
        // A missing key reads as 3 and shows Three, the same default as the highlight field. It
        // depends on context having been set in init before this call.
        int levelNum = KeyValueStore.getInt(this.context, "SP_FILE_BEAUTY_KEY_LEVEL", 3);
        switch (levelNum) {
            case -1:
                setHighLight(HighLight.None);
                break;
            case 0:
                setHighLight(HighLight.Custom);
                break;
            case 1:
                setHighLight(HighLight.One);
                break;
            case 2:
                setHighLight(HighLight.Two);
                break;
            case 3:
                setHighLight(HighLight.Three);
                break;
            case 4:
                setHighLight(HighLight.Four);
                break;
            case 5:
                setHighLight(HighLight.Five);
                break;
        }
    }
}
