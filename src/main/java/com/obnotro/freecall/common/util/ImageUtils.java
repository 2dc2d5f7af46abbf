/*
 * Static helpers that put images into views through two loaders: Glide for plain ImageView targets
 * and Fresco controllers for drawee views, plus a few bitmap operations (mirroring, circular crop,
 * nine-patch decode). Most Glide methods first run checkNotNull and return when it reports the
 * view or its activity unusable, then usually load through the application context. Remote URLs
 * are often rewritten by appending an x-oss-process query, either inline or through the
 * compressUrl helpers, unless one is already present. Fresco methods build a controller that takes
 * over the view's previous one and, for animations, set the loop count once the final image
 * arrives.
 */
package com.obnotro.freecall.common.util;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.context.AppContextHolder;
import app.fileutil.DensityUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obnotro.freecall.common.R;
import com.obnotro.freecall.common.widget.CamdyImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageUtils {
    /**
     * Returns true when the load should be skipped: the view or its context is null, or the
     * context is an Activity that is destroyed or finishing. Any other context, such as an
     * application context or a wrapper around an activity, yields false. Every caller returns
     * early on true.
     */
    private static boolean checkNotNull(ImageView imageView) {
        if (imageView == null || imageView.getContext() == null) {
            return true;
        }
        if (imageView.getContext() instanceof AppCompatActivity) {
            AppCompatActivity activity = ((AppCompatActivity) imageView.getContext());
            if (activity.isDestroyed()) {
                return true;
            }
            return activity.isFinishing();
        } else if (imageView.getContext() instanceof Activity) {
            Activity activity = ((Activity) imageView.getContext());
            if (activity.isDestroyed()) {
                return true;
            }
            return activity.isFinishing();
        }
        return false;
    }

    public static void clearImg(ImageView img) {
        // Clears through the application-level request manager, cancelling any pending Glide load
        // into img and releasing what it holds.
        Glide.with(AppContextHolder.get().getApplicationContext())
                .clear(img);
    }

    /**
     * Loads url as a bitmap and mirrors it left to right only when RTLUtil.isRTL reports a non-RTL
     * layout; in RTL the bitmap is shown unchanged. There is no view or activity check here, so
     * the result is set whenever the load finishes.
     */
    public static void toHorizontalMirror(Context context, String url, final ImageView imageView) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        final Bitmap finalBitmap;
                        if (!RTLUtil.isRTL(context)) {
                            finalBitmap = toHorizontalMirror(resource);
                        } else {
                            finalBitmap = resource;
                        }
                        imageView.setImageBitmap(finalBitmap);
                    }
                });
    }

    /**
     * Returns a new bitmap of the same size, drawn through a matrix that scales x by -1 so the
     * leftmost column becomes the rightmost; filtering is on for the transform.
     */
    public static Bitmap toHorizontalMirror(Bitmap oldbitmap) {
        int width = oldbitmap.getWidth();
        int height = oldbitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(-1f, 1f); //水平翻转
        Bitmap newBitmap = Bitmap.createBitmap(oldbitmap, 0, 0, width, height, matrix, true);
        return newBitmap;
    }

    /**
     * 裁成正方形后画成圆形
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // Crops to a square whose side is the shorter edge and keeps only the pixels inside a
        // circle of that square.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float srcRight;
        float srcBottom;
        float srcLeft;
        // Portrait or square: the source is the top square, e.g. 60x100 gives src (0,0,60,60) and
        // radius 30; the extra height at the bottom is dropped.
        if (width <= height) {
            roundPx = width / 2;
            srcRight = width;
            srcBottom = srcRight;
            srcLeft = 0.0F;
        } else {
            roundPx = height / 2;
            srcLeft = (width - height) / 2;
            srcBottom = height;
            srcRight = width - srcLeft;
            width = height;
        }
        // The square output uses ARGB_4444, so each channel has four bits.
        Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect src = new Rect((int) srcLeft, 0, (int) srcRight, (int) srcBottom);
        Rect dst = new Rect(0, 0, (int) srcBottom, (int) srcBottom);
        RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent so everything outside the circle stays
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        // With a radius of half the side, the rounded rect is a filled circle; only its coverage
        // matters for the next step.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN draws the source bitmap only where the circle already has coverage, which is what
        // cuts the image to the circle; drawing the bitmap before the circle would leave it
        // square.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }


    /**
     * 加载本地图片
     */
    public static void loadLocaPathImage(SimpleDraweeView simpleDraweeView, String path) {
        simpleDraweeView.setImageURI("file://" + path);
    }

    /**
     * 加载网络图片
     */
    public static void loadNetImage(SimpleDraweeView simpleDraweeView, String url) {
        simpleDraweeView.setImageURI(url);
    }

    /**
     * 加载本地资源的图片
     */
    public static void loadLocalResImage(SimpleDraweeView simpleDraweeView, int res) {
        simpleDraweeView.setImageURI(Uri.parse("res://" + simpleDraweeView.getContext().getPackageName() + "/" + res));
    }

    /**
     * 加载本地资源的图片
     */
    public static void loadLocalResImage(int res, DraweeView simpleDraweeView) {
        // Same URI as the other overload, but set through a controller so animated resources start
        // playing and the view's previous controller is handed over for reuse.
        Uri uri = Uri.parse("res://" + simpleDraweeView.getContext().getPackageName() + "/" + res);
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                //设置uri
                .setUri(uri)
                //设置旧的Controller
                .setOldController(simpleDraweeView.getController())
                //设置自动播放动画
                .setAutoPlayAnimations(true)
                .build();
        simpleDraweeView.setController(draweeController);
    }


    public static void loadAnimateFile(SimpleDraweeView simpleDraweeView, File loadfile) {
        // Plays once by default.
        loadAnimateFile(simpleDraweeView, loadfile, 1);
    }

    public static void loadAnimateFile(final SimpleDraweeView simpleDraweeView, File loadfile,
                                       final int loop_count) {

        // A missing file leaves the view untouched; no placeholder or error is set.
        if (loadfile.exists()) {
            Uri uri = Uri.fromFile(loadfile);
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    //设置uri
                    .setUri(uri)
                    //设置旧的Controller
                    .setOldController(simpleDraweeView.getController())
                    //设置自动播放动画
                    .setAutoPlayAnimations(true)
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            // anim is null for a still image; setLoopCount ignores anything that
                            // is not an AnimatedDrawable2.
                            setLoopCount(anim, loop_count);
                        }
                    }).build();
            simpleDraweeView.setController(draweeController);
        }
    }

    public static void loadAnimateImage(String url, CamdyImageView draweeView, final int loop_count) {
        // -1 means no overlay and false keeps the current rounding, so only the URL and loop count
        // matter here.
        loadAnimateImage(url, -1, false, draweeView, loop_count);
    }

    public static void loadAnimateImage(String url, CamdyImageView draweeView) {
        // Same as above with a loop count of 1.
        loadAnimateImage(url, -1, false, draweeView, 1);
    }

    /**
     * @param url                      url地址
     * @param overlayColor             覆盖颜色  -1等于 没有选择颜色
     * @param showRoundAsCircleEnabled 此值为true，则以圆形方式显示图片
     * @param draweeView               加载图片的对象
     */
    public static void loadAnimateImage(String url, @ColorInt int overlayColor, boolean showRoundAsCircleEnabled,
                                        SimpleDraweeView draweeView, final int loop_count) {
        // Rounding is written into the view's hierarchy and stays there for later loads; when
        // false, any rounding already set is left as is.
        if (showRoundAsCircleEnabled) {
            GenericDraweeHierarchy genericDraweeHierarchy = draweeView.getHierarchy();
            RoundingParams roundingParams = genericDraweeHierarchy.getRoundingParams();
            // Reuses existing params so other rounding settings such as borders are kept, only
            // switching on the circle.
            if (roundingParams == null) {
                roundingParams = RoundingParams.asCircle();
            } else {
                roundingParams.setRoundAsCircle(true);
            }
            // -1 equals 0xFFFFFFFF, so opaque white reads as no overlay here.
            if (overlayColor != -1) {
                roundingParams.setOverlayColor(overlayColor);
            }
            genericDraweeHierarchy.setRoundingParams(roundingParams);
        }

        //创建图片的请求
        final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(
                Uri.parse(url))
                .build();
        // The new controller replaces the old one passed in, and the listener adjusts looping once
        // the final image is set.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                //设置imageRequest
                .setImageRequest(imageRequest)
                //设置旧的Controller
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        setLoopCount(anim, loop_count);
                    }
                }).build();
        draweeView.setController(draweeController);

    }

    /**
     * The loop count is given through a backend that wraps the drawable's own; other Animatables
     * keep their default looping.
     */
    private static void setLoopCount(Animatable anim, final int loop_count) {
        if (anim instanceof AnimatedDrawable2) {
            final AnimatedDrawable2 drawable = (AnimatedDrawable2) anim;
            // Only getLoopCount is overridden; frame drawing and all other calls go to the wrapped
            // backend.
            drawable.setAnimationBackend(new AnimationBackendDelegate<AnimationBackend>(drawable.getAnimationBackend()) {
                @Override
                public int getLoopCount() {
                    return loop_count;
                }
            });
        }
    }

    public static void loadImageThumb(CamdyImageView draweeView, String url) {
        // Appends a resize to width 400 and webp format only when no x-oss-process query is
        // present, e.g. a.jpg becomes a.jpg?x-oss-process=image/resize,w_400/format,webp; a URL
        // that already has one is used as given.
        if (!url.contains("?x-oss-process")) {
            url = url + "?x-oss-process=image/resize,w_400/format,webp";
        }
        draweeView.setImageURI(url);
    }

    public static void loadImage(CamdyImageView draweeView, String url) {
        // Same rule without a resize: only the webp format is requested.
        if (!url.contains("?x-oss-process")) {
            url = url + "?x-oss-process=image/format,webp";
        }
        draweeView.setImageURI(url);
    }

    public static void onBlurCover(String imageRule, CamdyImageView mImageViewCover) {
        // Defaults: 3 blur iterations with radius 15.
        onBlurCover(imageRule, mImageViewCover, 3, 15);
    }

    public static void onBlurCover(String imageRule, CamdyImageView mImageViewCover, int iterations, int blurRadius) {
        // An empty or null rule returns before anything is set on the view.
        if (TextUtils.isEmpty(imageRule)) {
            return;
        }
        if (!imageRule.contains("?x-oss-process")) {
            imageRule = imageRule + "?x-oss-process=image/resize,w_400/format,webp";
        }
        // This direct load is followed at once by the blurred controller below, which takes this
        // one as its old controller and replaces it.
        mImageViewCover.setImageURI(imageRule);
        //对图片模糊处理：设置模糊PostProcessor，所以request请求时加上这个处理器
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageRule))
                .setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, blurRadius))
                .build();
        //设置图片的oldController
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(mImageViewCover.getController()) //设置旧的Controller
                .build();
        // The controller's request carries the blur postprocessor, so the view ends up showing the
        // blurred version of the same URL.
        mImageViewCover.setController(controller);
    }

    /**
     * sex 0 selects the girl drawable for placeholder and error, any other value the boy drawable.
     * Loading through the application context means the request is not bound to the activity's
     * lifecycle, so the checkNotNull guard is what skips dead activities.
     */
    public static void loadCirceImageAvatar(ImageView imageView, String url, int sex) {
        if (checkNotNull(imageView)) {
            return;
        }
        Glide.with(AppContextHolder.get())
                .load(url)
                .placeholder(sex == 0 ? R.drawable.live_room_avatar_girl : R.drawable.live_room_avatar_boy)
                .error(sex == 0 ? R.drawable.live_room_avatar_girl : R.drawable.live_room_avatar_boy)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }


    /**
     * Crops the resource to a circle, with no placeholder or error drawable.
     */
    public static void loadCirceImage(ImageView imageView, @Nullable @RawRes @DrawableRes Integer resourceId) {
        if (checkNotNull(imageView)) {
            return;
        }
        Glide.with(AppContextHolder.get())
                .load(resourceId)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    /**
     * Shrinks the URL to an 80-pixel-wide webp through compressUrl80 and uses one neutral avatar
     * for both placeholder and error.
     */
    public static void loadCirceImageAvatarThumb(ImageView imageView, String url, int sex) {
        if (checkNotNull(imageView)) {
            return;
        }
        url = compressUrl80(url);
        Glide.with(AppContextHolder.get())
                .load(url)
                .placeholder(R.drawable.live_fill_avatar)
                .error(R.drawable.live_fill_avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    /**
     * Unlike the others, the request is bound through Glide.with(imageView), so it follows the
     * lifecycle of the fragment or activity holding the view; res serves as placeholder and error.
     */
    public static void loadCirceImagePlaceholder(ImageView imageView, String mAvatarId, int res) {
        if (checkNotNull(imageView)) {
            return;
        }
        Glide.with(imageView)
                .load(mAvatarId)
                .error(res)
                .placeholder(res)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }


    /**
     * Same sex rule as loadCirceImageAvatar, for a Uri source.
     */
    public static void loadWithUri(ImageView imageView, Uri uri, int sex) {
        if (checkNotNull(imageView)) {
            return;
        }
        Glide.with(AppContextHolder.get())
                .load(uri)
                .placeholder(sex == 0 ? R.drawable.live_room_avatar_girl : R.drawable.live_room_avatar_boy)
                .error(sex == 0 ? R.drawable.live_room_avatar_girl : R.drawable.live_room_avatar_boy)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    /**
     * Uses the boy avatar for both placeholder and error, with no URL rewriting.
     */
    public static void loadCirceImage(ImageView imageView, String url) {
        if (checkNotNull(imageView)) {
            return;
        }
        Glide.with(AppContextHolder.get())
                .load(url)
                .placeholder(R.drawable.live_room_avatar_boy)
                .error(R.drawable.live_room_avatar_boy)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    public static void loadCirceImage(ImageView imageView, Uri url) {
        if (checkNotNull(imageView)) {
            return;
        }
        Glide.with(AppContextHolder.get())
                .load(url)
                .placeholder(R.drawable.live_room_avatar_boy)
                .error(R.drawable.live_room_avatar_boy)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    /**
     * compressUrl200 limits width to 200; the boy drawable shows while loading and the girl
     * drawable on failure.
     */
    public static void loadCirceImageWithDefault(ImageView imageView, String url) {
        if (checkNotNull(imageView)) {
            return;
        }
        url = compressUrl200(url);
        Glide.with(AppContextHolder.get())
                .load(url)
                .placeholder(R.drawable.live_room_avatar_boy)
                .error(R.drawable.live_room_avatar_girl)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    /**
     * Waits on future.get() until Glide delivers a 500x500 centre-cropped bitmap, then rounds it
     * with BitmapUtils.toRoundBitmap. Any exception, including a failed load, is printed and gives
     * null.
     */
    public static Bitmap downLoadBitmapByUrl(Context context, String url) {
        Bitmap retBitmap = null;
        // The URL first gets the 80-pixel-wide webp suffix, then the fetched image is scaled to
        // 500x500.
        url = compressUrl80(url);
        try {
            FutureTarget<Bitmap> future =
                    Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .centerCrop()
                            .submit(500, 500);
            Bitmap bitmap = future.get();
            retBitmap = BitmapUtils.toRoundBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            retBitmap = null;
            return retBitmap;
        }
        return retBitmap;
    }

    /**
     * corner is in dp and converted to pixels; centre-crop plus rounded corners apply only when it
     * is positive, otherwise the image loads without any transform.
     */
    public static void loadBanner(ImageView imageView, String url, int corner) {
        if (checkNotNull(imageView)) {
            return;
        }

        RequestOptions options = new RequestOptions();
        if (corner > 0) {
            options = options.transform(new CenterCrop(), new RoundedCorners(DensityUtils.
                    dip2px(imageView.getContext(), corner)));
        }
        Glide.with(AppContextHolder.get())
                .load(url)
                .apply(options)
                .placeholder(R.drawable.lorlavia_user_personal_default_no_gender)
                .into(imageView);
    }

    public static void loadImg(ImageView imageView, String url) {
        try {
            // A null url returns here, before Glide, so the view keeps its current content and the
            // fallback drawable is not reached for it. Any exception in this method is swallowed.
            if (checkNotNull(imageView) || url == null) {
                return;
            }
            // Requests a 600-pixel-wide webp unless an x-oss-process query is already present.
            if (!url.contains("?x-oss-process")) {
                url = url + "?x-oss-process=image/resize,w_600/format,webp";
            }
            Glide.with(AppContextHolder.get())
                    .load(url)
                    .placeholder(R.drawable.metu_pic_place_holder)
                    .error(R.drawable.metu_pic_place_holder)
                    .fallback(R.drawable.metu_pic_place_holder)
                    .into(imageView);
        } catch (Exception e) {
        }
    }

    /**
     * Uri source with no URL rewriting; the same drawable covers placeholder, error and fallback.
     */
    public static void loadImg(ImageView imageView, Uri url) {
        if (checkNotNull(imageView)) {
            return;
        }
        Glide.with(AppContextHolder.get())
                .load(url)
                .placeholder(R.drawable.metu_pic_place_holder)
                .error(R.drawable.metu_pic_place_holder)
                .fallback(R.drawable.metu_pic_place_holder)
                .into(imageView);
    }

    public static void loadImgRadios(ImageView imageView, String url) {
        // Default radius 16dp.
        loadImgRadios(imageView, url, 16);
    }

    public static void loadImgRadios(ImageView imageView, File file) {
        if (checkNotNull(imageView)) {
            return;
        }
        // File sources use a fixed 6dp radius after centre-crop.
        RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(DensityUtils.
                dip2px(imageView.getContext(), 6.0F)));
        Glide.with(AppContextHolder.get())
                .load(file)
                .apply(options)
                .placeholder(R.drawable.lorlavia_user_personal_default_no_gender)
                .into(imageView);
    }

    public static void loadImgRadios(ImageView imageView, String url, int dpvalue) {
        if (checkNotNull(imageView)) {
            return;
        }
        // dpvalue is converted to pixels; centre-crop runs before rounding, so the corners land on
        // the cropped edges.
        RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(DensityUtils.
                dip2px(imageView.getContext(), dpvalue)));
        Glide.with(AppContextHolder.get())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public static void loadImgRadiosResource(ImageView imageView, int drawableId, int dpvalue) {
        if (checkNotNull(imageView)) {
            return;
        }
        RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(DensityUtils.
                dip2px(imageView.getContext(), dpvalue)));
        Glide.with(AppContextHolder.get())
                .load(drawableId)
                .apply(options)
                .into(imageView);
    }

    public static void loadResourceImage(ImageView imageView, @Nullable @RawRes @DrawableRes Integer drawableId) {
        if (checkNotNull(imageView)) {
            return;
        }
        Glide.with(AppContextHolder.get())
                .load(drawableId)
                .into(imageView);
    }

    public static void loadRoomBgImg(ImageView imageView, String url) {
        // Like the String loadImg, with the room background drawable for placeholder, error and
        // fallback.
        if (checkNotNull(imageView) || url == null) {
            return;
        }
        if (!url.contains("?x-oss-process")) {
            url = url + "?x-oss-process=image/resize,w_600/format,webp";
        }
        Glide.with(AppContextHolder.get())
                .load(url)
                .placeholder(R.drawable.live_room_bg_default)
                .error(R.drawable.live_room_bg_default)
                .fallback(R.drawable.live_room_bg_default)
                .into(imageView);
    }

    /**
     * Loads the URL as given, with no rewriting, placeholder or transform.
     */
    public static void loadImgWithout(ImageView imageView, String url) {
        if (checkNotNull(imageView)) {
            return;
        }
        Glide.with(AppContextHolder.get())
                .load(url)
                .into(imageView);
    }

    public static void loadImgWithDefaultImage(ImageView imageView, String url, int res) {
        if (imageView.getContext() instanceof Activity) {
            Activity activity = (Activity) imageView.getContext();
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
        }
        if (checkNotNull(imageView)) {
            return;
        }
        // A null url is passed on unchanged, so Glide receives a null model and shows the fallback
        // drawable res.
        if (url != null && !url.contains("?x-oss-process")) {
            url = url + "?x-oss-process=image/resize,w_600/format,webp";
        }
        Glide.with(AppContextHolder.get())
                .load(url)
                .placeholder(res)
                .error(res)
                .fallback(res)
                .into(imageView);
    }

    public static void loadImgThumb(ImageView imageView, String url) {
        if (checkNotNull(imageView)) {
            return;
        }
        // compressUrl200 returns the text "null" for a null url, so Glide gets a string to load
        // instead of a null model.
        url = compressUrl200(url);
        Glide.with(AppContextHolder.get())
                .load(url)
                .into(imageView);
    }

    public static void loadImg(final ImageView imageView, final File file) {
        if (checkNotNull(imageView)) {
            return;
        }
        Glide.with(AppContextHolder.get())
                .load(file)
                .placeholder(R.drawable.metu_pic_place_holder)
                .error(R.drawable.metu_pic_place_holder)
                .fallback(R.drawable.metu_pic_place_holder)
                .into(imageView);
    }

    public static void loadImg(ImageView imageView, @Nullable @RawRes @DrawableRes Integer resourceId) {
        if (checkNotNull(imageView)) {
            return;
        }
        Glide.with(AppContextHolder.get())
                .load(resourceId)
                .into(imageView);
    }

    public static void loadImgThumbWithDefault(ImageView imageView, String url, int defaultResource) {
        if (checkNotNull(imageView)) {
            return;
        }
        // defaultResource covers both loading and failure of the 200-pixel-wide rendition.
        url = compressUrl200(url);
        Glide.with(AppContextHolder.get())
                .load(url)
                .error(defaultResource)
                .placeholder(defaultResource)
                .into(imageView);
    }

    /**
     * Appends a 200-pixel-wide webp query unless url is empty, already has an x-oss-process query,
     * or ends in .gif, e.g. a.jpg becomes a.jpg?x-oss-process=image/resize,w_200/format,webp and
     * a.gif is unchanged. String.valueOf turns a null url into the text "null".
     */
    public static String compressUrl200(String url) {
        if (!TextUtils.isEmpty(url) && !url.contains("?x-oss-process") && !url.endsWith(".gif")) {
            url = url + "?x-oss-process=image/resize,w_200/format,webp";
        }
        return String.valueOf(url);
    }


    /**
     * Same rule, only converting to webp with no resize.
     */
    public static String compressUrl(String url) {
        if (!TextUtils.isEmpty(url) && !url.contains("?x-oss-process") && !url.endsWith(".gif")) {
            url = url + "?x-oss-process=image/format,webp";
        }
        return String.valueOf(url);
    }

    /**
     * Same rule at width 80; used by the thumbnail avatar and downLoadBitmapByUrl.
     */
    private static String compressUrl80(String url) {
        if (!TextUtils.isEmpty(url) && !url.contains("?x-oss-process") && !url.endsWith(".gif")) {
            url = url + "?x-oss-process=image/resize,w_80/format,webp";
        }
        return String.valueOf(url);
    }


    /**
     * Downloads allGiftTxt to a file through Glide and, if it decodes as a nine-patch, sets it as
     * the view's background with 20dp horizontal and 10dp vertical padding. Empty text, a null
     * context or a destroyed activity return before loading; a finishing activity does not.
     */
    public static void loadDian9Tu(final Context context, final View view, String allGiftTxt) {
        if (TextUtils.isEmpty(allGiftTxt)) {
            return;
        }
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }
        Glide.with(context)
                .asFile()
                .load(allGiftTxt)
                .into(new CustomTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        try {
                            FileInputStream fis = new FileInputStream(resource);
                            Drawable ndrawable = getNinePatchDrawable(resource, context);
                            // A null drawable, when the image is not a nine-patch, leaves the
                            // background and padding unchanged.
                            if (null != ndrawable) {
                                view.setBackground(ndrawable);
                                view.setPadding(ScreenUtil.dpToPx(20), ScreenUtil.dpToPx(10), ScreenUtil.dpToPx(20), ScreenUtil.dpToPx(10));
                            }
                            fis.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Nothing is held from the file, so clearing leaves the background already set
                    // in place.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });

    }

    /**
     * Returns a NinePatchDrawable only when the decoded bitmap carries a valid nine-patch chunk;
     * otherwise null.
     */
    public static Drawable getNinePatchDrawable(File file, Context mcontext) {
        Drawable _drawable = null;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // The chunk is present only for compiled nine-patch images; a plain PNG gives null,
            // which isNinePatchChunk rejects. If the file cannot be decoded, bitmap is null and
            // the exception is caught below, also returning null.
            byte[] chunk = bitmap.getNinePatchChunk();
            boolean result = NinePatch.isNinePatchChunk(chunk);
            if (result) {
                Rect rect = new Rect();
                // An empty Rect gives zero padding, and the name is null.
                _drawable = new NinePatchDrawable(mcontext.getResources(), bitmap, chunk, rect, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _drawable;
    }

}
