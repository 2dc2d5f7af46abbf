/*
 * Reads the target user and app ids from the intent, marks whether the target is the current user,
 * and hosts AllBadgeFragment in a plain frame.
 */
package waka.badge.call.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obnotro.freecall.common.user.PelvobexUserModel;

/** A user's badges (the all-badges page), own or another user's. */
public class BadgeActivity extends FragmentActivity {
    public static final String KEY_USER_ID = "targetUserId";
    public static final String KEY_APP_ID = "targetAppId";
    public String targetUserId;
    public String targetAppId;
    public boolean isSelf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetUserId = getIntent().getStringExtra(KEY_USER_ID);
        targetAppId = getIntent().getStringExtra(KEY_APP_ID);
        // TextUtils.equals treats two nulls as equal, so a missing extra counts as self when the
        // current user id is also null.
        isSelf = TextUtils.equals(targetUserId, PelvobexUserModel.getUserId());
        FrameLayout root = new FrameLayout(this);
        // A generated id lets the fragment transaction target this container.
        root.setId(View.generateViewId());
        setContentView(root);
        // Added only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // Created by class name through the FragmentFactory, so a missing class fails only at
            // run time.
            Fragment f = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), "waka.badge.call.impl.AllBadgeFragment");
            getSupportFragmentManager().beginTransaction().add(root.getId(), f).commit();
        }
    }
}
