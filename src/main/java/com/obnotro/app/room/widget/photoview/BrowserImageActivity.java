/*
 * An activity whose whole content is one image view built in code. The picture is shown on black,
 * fitted inside the screen and loaded from the "path" intent extra.
 */
package com.obnotro.app.room.widget.photoview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.obnotro.freecall.common.util.ImageUtils;

/** Shows a chat picture ("path" extra) full screen; a tap closes it. */
public class BrowserImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> finish());
        setContentView(image);
        ImageUtils.loadImg(image, getIntent().getStringExtra("path"));
    }
}
