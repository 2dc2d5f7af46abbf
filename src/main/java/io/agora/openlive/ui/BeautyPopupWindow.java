/*
 * Shows a full-screen popup in which the beauty tab slides up from below over a background image
 * that fades in, and both animate out again before the popup closes. The constructors inflate the
 * layout and build the four animations in initViews, then hand the inflated view to a
 * BeautyUIContainer whose close callback, like a tap on the background, runs dismissWithAnimation.
 * The popup itself is only dismissed when the slide-out animation ends, and the animating flag
 * stops a second slide-out from starting meanwhile. When built with an activity and the status-bar
 * flag, showing paints the status bar opaque and dismissing adds the translucent flag back.
 */
package io.agora.openlive.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import app.res.main.R;

public class BeautyPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View contentView;

    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    /**
     * Only the activity constructor sets this; with the other constructors it stays false and the
     * activity stays null, so the status-bar code never runs.
     */
    private boolean statusBarColorEnabled;
    /**
     * Set by the slide-out listener from start to end, so a second dismiss request during the exit
     * does not restart the slide.
     */
    private boolean animating;
    private int state = 0;
    private FragmentActivity activity;
    /**
     * In milliseconds; the fade-in uses a third of it, 300 / 3 = 100 ms, so the background is
     * dimmed well before the tab finishes sliding in.
     */
    private static final int animationDuration = 300;

    private ImageView background;
    private View beautyTab;

    public BeautyPopupWindow(Context context) {
        this(context, null);
    }

    public BeautyPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // initViews must run first, because initUiContainer passes contentView, which is still
        // null before inflation.
        initViews();
        initUiContainer();
    }

    /**
     * Chains through the two-argument constructor, so views and the container exist before the
     * activity and flag are stored.
     */
    public BeautyPopupWindow(FragmentActivity activity, Context context, boolean isSetStatusBarColor) {
        this(context, null);
        this.activity = activity;
        this.statusBarColorEnabled = isSetStatusBarColor;
    }

    private void initUiContainer() {
        // The container is not kept in a field; only its close callback ties it back to this
        // popup.
        BeautyUIContainer container = new BeautyUIContainer(contentView, context);
        container.setCloseListener(new BeautyUIContainer.CloseListener() {
            @Override
            public void onClose() {
                dismissWithAnimation(true);
            }
        });
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.live_onetoone_pop_beauty, null);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());

        background = contentView.findViewById(R.id.img_background);
        beautyTab = contentView.findViewById(R.id.rl_beauty_tab);
        beautyTab.setOnClickListener(this);
        // Both views send clicks here, but onClick acts only on the background, so taps on the tab
        // do not close the popup.
        background.setOnClickListener(this);

        // add animations
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);

        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeInAnimation.setInterpolator(new LinearInterpolator());
        fadeOutAnimation.setInterpolator(new LinearInterpolator());
        fadeInAnimation.setDuration(animationDuration / 3);
        fadeOutAnimation.setDuration(animationDuration);
        slideInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        slideInAnimation.setDuration(animationDuration);
        slideOutAnimation.setDuration(animationDuration);
        // Keeps the tab below and the background transparent after the exit, so they do not jump
        // back into view before dismiss takes effect.
        slideOutAnimation.setFillAfter(true);
        fadeOutAnimation.setFillAfter(true);

        // Only the slide-out has a listener, so its end, not the fade's, decides when the popup
        // actually closes.
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }
        });
    }

    public void dismissWithAnimation(boolean needAnimation) {
        if (needAnimation) {
            background.startAnimation(fadeOutAnimation);
            // The fade-out restarts on every call, but if a slide-out is already running it is
            // left alone and its own end still dismisses.
            if (!animating) {
                beautyTab.startAnimation(slideOutAnimation);
            }
        } else {
            dismiss();
        }

        // restore the translucent status bar
        if (statusBarColorEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void onClick(View view) {
        if (view.equals(background)) {
            dismissWithAnimation(true);
        }

    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        background.startAnimation(fadeInAnimation);
        beautyTab.startAnimation(slideInAnimation);
        if (statusBarColorEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The translucent flag is cleared and system-bar drawing enabled because
                // setStatusBarColor has no effect while the bar is translucent or not drawn by the
                // window.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.parseColor("#ff000000"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The animations are attached first and start once the content is drawn inside the shown
        // popup.
        super.showAtLocation(parent, gravity, x, y);
    }
}
