/*
 * Shows voice rooms for one country: it reads the countryBean extra, puts the country name in the
 * title and hosts a Room_VoiceRoomListFragment built from the country code.
 */
package com.obnotro.app.room.home;

import android.view.View;
import android.widget.TextView;

import com.obnotro.app.room.R;
import com.obnotro.app.room.login.Room_CountryBean;
import com.obnotro.freecall.common.base.BaseActivity;

public class Room_RoomListActivity extends BaseActivity {

    private String countryCode;
    private String countryName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_room_list;
    }

    @Override
    public void afterInject() {
        super.afterInject();
        Room_CountryBean countryBean = (Room_CountryBean) getIntent().getSerializableExtra("countryBean");
        TextView textView = findViewById(R.id.tv_country);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without the extra both fields stay null, so the fragment gets a null code and the title
        // reads null through String.valueOf.
        if (countryBean != null) {
            countryCode = countryBean.countryCode;
            countryName = countryBean.country;
        }
        // The container is checked first because the fragment manager restores an added fragment
        // after recreation, and adding again would stack a second list.
        if (getSupportFragmentManager().findFragmentById(R.id.room_mine_container) == null) {
            Room_VoiceRoomListFragment hayyaRoomListFragment = Room_VoiceRoomListFragment.newInstance(countryCode);
            getSupportFragmentManager().beginTransaction().add(R.id.room_mine_container,hayyaRoomListFragment).commitAllowingStateLoss();
        }
        textView.setText(String.valueOf(countryName));
    }
}
