/*
 * Shows a full-screen overlay that plays one animated image. The image comes from the "url"
 * argument: an SVGA animation, or for any other URL a WebP in a Fresco-backed view. onStart makes
 * the window transparent, undimmed, full size and non-touchable so touches reach the screen below,
 * then reads the argument and calls refresh. refresh picks the player by whether the URL contains
 * ".svga", looks up both views on first use and lets loadImage show one and hide the other.
 * onDestroy releases both players and clears Fresco's caches.
 */
package com.obnotro.app.room.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.opensource.svgaplayer.SVGAImageView;
import com.obnotro.app.room.R;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.widget.CamdyImageView;

public class AppImageScreenDialog extends DialogFragment {

    /**
     * The host activity, captured in onCreateView and passed to both loaders.
     */
    private Context mContext;
    private View view;
    public SVGAImageView svga;
    public CamdyImageView camdyImageView;
    private String url;
    /**
     * 1 means SVGA and 0 anything else; refresh sets it before loadImage reads it.
     */
    private int type;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        // Wraps the activity in the app_custom_dialog theme so the inflated views pick up its
        // styles.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.app_custom_dialog);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        view = localInflater.inflate(R.layout.a_image_screen_dialog, container);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (svga != null) {
            // Stops and clears the SVGA player and drops the reference so the view can be
            // collected with the fragment.
            svga.clearAnimation();
            svga.clear();
            svga.setImageDrawable(null);
            svga = null;
        }
        if (camdyImageView != null) {
            // Detaching the controller makes Fresco release the image held by the view before the
            // view is cleared.
            DraweeController draweeController = camdyImageView.getController();
            if (draweeController != null) {
                draweeController.onDetach();
            }
            camdyImageView.setController(null);
            camdyImageView.clearAnimation();
            camdyImageView.setImageDrawable(null);
            camdyImageView = null;
        }
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // These clear Fresco's caches for the whole app, not only this dialog's image.
        imagePipeline.clearMemoryCaches();
        imagePipeline.clearCaches();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
            layoutParams.dimAmount = 0.0f;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            // With FLAG_NOT_TOUCHABLE the window gets no touch events, so the overlay never blocks
            // the screen beneath; FLAG_ALT_FOCUSABLE_IM inverts its input-method focus behaviour.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            window.setAttributes(layoutParams);
        }
        // The fragment needs arguments with a "url" key before it is shown; since this runs in
        // every onStart, coming back from the background reloads the animation.
        url = getArguments().getString("url");
        refresh(url);
    }

    /**
     * The host may call this to switch images. Before onCreateView, view is null, so only url and
     * type are stored, and the next onStart overwrites url from the arguments.
     */
    public void refresh(String loadUrl) {
        url = loadUrl;
        // For example "gift.svga" gives 1, while "gift.webp", null or an empty string gives 0.
        if (!TextUtils.isEmpty(url) && url.contains(".svga")) {
            type = 1;
        } else {
            type = 0;
        }
        if (view != null) {
            if (camdyImageView == null) {
                camdyImageView = view.findViewById(R.id.camdyImageView);
            }
            if (svga == null) {
                svga = view.findViewById(R.id.svgaImageView);
            }
            loadImage(camdyImageView, svga);
        }
    }

    private void loadImage(CamdyImageView camdyImageView, SVGAImageView svga) {
        // Only one player is visible at a time, so switching from SVGA to WebP hides the old
        // player.
        if (type == 1) {
            svga.setVisibility(View.VISIBLE);
            camdyImageView.setVisibility(View.GONE);
            SVGUtils.loadLoacalSvga(mContext, url, svga);
            LogUtil.logMethodLastLvel("loadImageType  svga");
        } else {
            svga.setVisibility(View.GONE);
            camdyImageView.setVisibility(View.VISIBLE);
            WebpUtils.loadGiftWebp(mContext, url, camdyImageView);
            LogUtil.logMethodLastLvel("loadImageType  camdyImageView");
        }
    }
}
