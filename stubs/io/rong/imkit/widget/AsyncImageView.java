// Stand-in for the RongCloud IM kit (not served): an avatar view loading its image by url.
package io.rong.imkit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

public class AsyncImageView extends AppCompatImageView {
    public AsyncImageView(Context context) { super(context); }

    public AsyncImageView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAvatar(String imageUri, int defaultResId) {
        if (defaultResId != 0) setImageResource(defaultResId);
        if (!TextUtils.isEmpty(imageUri)) Glide.with(getContext()).load(imageUri).into(this);
    }
}
