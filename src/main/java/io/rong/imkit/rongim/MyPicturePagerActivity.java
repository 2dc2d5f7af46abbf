/*
 * Shows one image message full screen. The image comes from the remote URI of the ImageMessage in
 * the "message" extra, and a tap on the image finishes the activity. Without that extra, it starts
 * the home activity with the value 1001 instead.
 */
package io.rong.imkit.rongim;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.service.pelvobex.PelvobexService;

import io.rong.imkit.R;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import app.service.ServiceLocator;

public class MyPicturePagerActivity extends FragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mypicturepager);

        ImageView imageView = findViewById(R.id.iv_image);

        if (getIntent().getParcelableExtra("message") == null) {
            ServiceLocator.get(PelvobexService.class).startHomeActivity(this, 1001);
        } else {
            Message message = getIntent().getParcelableExtra("message");
            // The cast requires the message content to be an ImageMessage; any other content type
            // throws ClassCastException here.
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            ImageUtils.loadImg(imageView, imageMessage.getRemoteUri());

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }
}
