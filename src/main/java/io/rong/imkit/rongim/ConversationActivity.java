/*
 * Hosts the conversation screen: the intent's data URI goes to a single MyConversationFragment
 * kept under the tag "conversation".
 */
package io.rong.imkit.rongim;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * 会话页：RongIM.startConversation 以 rong://{包名}/conversation/{类型}?targetId=..&title=.. 打开，
 * 内容为 MyConversationFragment。
 */
public class ConversationActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // Looking the fragment up by tag first reuses one the fragment manager restored after
        // recreation, so no second copy is added. Either way it receives the current URI.
        MyConversationFragment fragment = (MyConversationFragment) getSupportFragmentManager().findFragmentByTag("conversation");
        if (fragment == null) {
            fragment = new MyConversationFragment();
            fragment.setUri(uri);
            // commitNow adds the fragment before onCreate returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "conversation").commitNow();
        } else {
            fragment.setUri(uri);
        }
    }
}
