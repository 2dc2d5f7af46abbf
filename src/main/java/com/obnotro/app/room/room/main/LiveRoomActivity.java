package com.obnotro.app.room.room.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/** The room screen's host: LiveRoomFragment for a live room (type 3), else CommonRoomFragment, in a full-screen frame. */
public class LiveRoomActivity extends AppCompatActivity {
    private CommonRoomFragment roomFragment;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(View.generateViewId());
        setContentView(root);
        roomFragment = "3".equals(getIntent().getStringExtra("type")) ? new LiveRoomFragment() : new CommonRoomFragment();
        getSupportFragmentManager().beginTransaction().replace(root.getId(), roomFragment).commitNow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onBackPressed() {
        if (roomFragment != null && roomFragment.onBackPressedRetrun()) {
            return;
        }
        super.onBackPressed();
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        if (roomFragment != null) {
            roomFragment.finish();
        }
    }

    @Override
    protected void onDestroy() {
        destroy();
        super.onDestroy();
    }
}
