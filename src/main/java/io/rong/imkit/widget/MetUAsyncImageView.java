/*
 * Avatar image view whose setAvatar loads the URL through Glide as a circle-cropped image.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import io.rong.imkit.R;

public class MetUAsyncImageView extends AsyncImageView {

    public MetUAsyncImageView(Context context) {
        super(context);
    }

    public MetUAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAvatar(String imageUri, int defaultResId) {

        // The bundled live_room_avatar_boy drawable shows while loading and when the load fails;
        // into(this) binds the request to this view, so a later call replaces an earlier load.
        RequestBuilder<Drawable> requestCreator = Glide.with(getContext())
                .load(imageUri)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                ;
        // 设置占位图
        RequestBuilder<Drawable> target = requestCreator.placeholder(R.drawable.live_room_avatar_boy);
        // 失败后显示
        target.error(R.drawable.live_room_avatar_boy).into(this);
    }
}
