/*
 * Hosts the conversation list supplied by the IRongIMService found through ServiceLocator, under a
 * spacer sized to the status bar and a back button that closes the screen. The fragment is added
 * once, into the fl_message_content container.
 */
package com.obnotro.app.room.home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.obnotro.app.room.R;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.service.rongim.IRongIMService;

import app.service.ServiceLocator;

public class MessageActivity extends BaseActivity{
    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void afterInject() {
        super.afterInject();
        // Sizes the spacer view to the status bar so the content starts below it, using 28dp when
        // the reported height is 0.
        int statusHeight = ScreenUtil.getStatusBarHeight(this);
        if(statusHeight == 0){
            statusHeight = ScreenUtil.dp2px(this, 28);
        }
        findViewById(R.id.statusBarHeight).setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, statusHeight));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After recreation the FragmentManager restores the earlier fragment into this container,
        // so adding another would stack a duplicate list.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_message_content) != null) {
            return;
        }
        IRongIMService service = ServiceLocator.getService(IRongIMService.class);
        Fragment messageFragment = service.getConversationListFragment();
        // commitAllowingStateLoss lets the add go through even if state has already been saved, at
        // the cost of the add being lost if state is later restored.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_message_content, messageFragment)
                .commitAllowingStateLoss();
    }
}
