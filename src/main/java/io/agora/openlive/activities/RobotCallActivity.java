/*
 * Relay activity. It copies the caller's uid, videoUrl and privateImageUrl extras into an intent
 * for LiveActivity under the key names set below, marks the source as a robot call, starts
 * LiveActivity, and finishes itself.
 */
package io.agora.openlive.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obnotro.service.agora.IArgoraService;

/** Robot / recommended-anchor call (robot style 1): shown as the call screen's robot call. */
public class RobotCallActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Intent intent = new Intent(this, LiveActivity.class);
        intent.putExtra("from", IArgoraService.FromRobotCall);
        // The outgoing key names differ from the incoming ones and must stay spelled exactly as
        // written. A missing incoming extra is passed on as null.
        intent.putExtra("ohterVsId", in.getStringExtra("uid"));
        intent.putExtra("vedioUrl", in.getStringExtra("videoUrl"));
        intent.putExtra("privateImageUrl", in.getStringExtra("privateImageUrl"));
        startActivity(intent);
        finish();
    }
}
