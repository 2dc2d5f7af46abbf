/*
 * A screen for editing a room's announcement, started with a RoomAo in the "roomAo" intent extra.
 * afterInject binds the views and fills the field from that object, then attaches a watcher that
 * enables save only for non-empty text that differs from the current announcement. Saving writes
 * the text into the same RoomAo and sends it whole through RoomServiceProxy. On success it posts a
 * type 5 RoomInfoUpdateBean on the default EventBus and finishes. The keyboard is shown 500 ms
 * after each resume and hidden before leaving or saving.
 */
package com.obnotro.app.room.room.updateinfo;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.EventBusBean.RoomInfoUpdateBean;
import com.obnotro.freecall.common.base.BaseActivity;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RoomAnnouncementUpdateActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvSaveName;

    private TextView mTvLengthLimit;
    private EditText mEtRoomName;

    private RoomAo roomAo;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void afterInject() {
        super.afterInject();
        if (getIntent() != null && getIntent().getExtras() != null) {
            // roomAo stays null when the intent has no extras. setData, the watcher and save all
            // dereference it, so the extra is required.
            roomAo = (RoomAo) getIntent().getExtras().get("roomAo");
        }
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mTvSaveName = findViewById(R.id.tv_save_name);
        mTvLengthLimit = findViewById(R.id.tv_length_limit);
        mEtRoomName = findViewById(R.id.et_room_name);
        mEtRoomName.requestFocus();

        findViewById(R.id.iv_back).setOnClickListener(this);
        mTvSaveName.setOnClickListener(this);
        // setData runs before the watcher is added, so filling the field does not change the save
        // button. setData sets the counter itself instead.
        setData();
        mEtRoomName.addTextChangedListener(getWatcher());
    }

    private TextWatcher getWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = mEtRoomName.getText().toString();

                // equals(null) is false, so when the stored announcement is null, any non-empty
                // text enables save. With "Hi" stored, "Hi" or an empty field disables save, while
                // "Hey" enables it.
                if (!content.equals(roomAo.announcement)) {
                    // 内容有改变
                    if (content.length() == 0) {
                        mTvSaveName.setBackgroundResource(R.drawable._room_name_unsave_bg);
                        mTvSaveName.setTextColor(getResources().getColor(R.color.color_66ffffff));
                        mTvSaveName.setClickable(false);
                    } else {
                        mTvSaveName.setBackgroundResource(R.drawable.shape_12r_25d4d0);
                        mTvSaveName.setTextColor(getResources().getColor(R.color.white));
                        mTvSaveName.setClickable(true);
                    }

                } else {
                    mTvSaveName.setBackgroundResource(R.drawable._room_name_unsave_bg);
                    mTvSaveName.setTextColor(getResources().getColor(R.color.color_66ffffff));
                    mTvSaveName.setClickable(false);
                }
                mTvLengthLimit.setText(content.length() + "/100");
            }
        };
    }

    private InputMethodManager imm;

    private void hideSoftInputIfNeed() {
        if (imm.isActive()) {
            mEtRoomName.requestFocus();
            imm.hideSoftInputFromWindow(mEtRoomName.getWindowToken(), 0);
        }
    }

    private void setData() {
        // A null announcement leaves the field empty and skips the cursor and counter setup below.
        mEtRoomName.setText(roomAo.announcement);
        if (roomAo.announcement != null) {
            // Places the cursor after the existing text, e.g. at index 5 for "Hello".
            mEtRoomName.setSelection(roomAo.announcement.length());
            mTvLengthLimit.setText(roomAo.announcement.length() + "/100");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.a_activity_room_announcement_update;
    }

    @Override
    public void onClick(View view) {
        if (R.id.iv_back == view.getId()) {
            hideSoftInputIfNeed();
            finish();

        } else if (R.id.tv_save_name == view.getId()) {

            hideSoftInputIfNeed();
            // The object from the intent is changed before the request is sent. Any later edits on
            // this screen are compared against this new text.
            roomAo.announcement = mEtRoomName.getText().toString();
            RoomServiceProxy.updateRoomInfo(roomAo, new RetrofitCallback<Map>() {
                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    // On error only the message is shown, and the screen stays open.
                    ToastUtils.showToast(mContext, msg, Toast.LENGTH_SHORT);
                }

                @Override
                public void onSuccess(Map map) {
                    ToastUtils.showToastRes(mContext, R.string.str_update_room_name, Toast.LENGTH_SHORT);

                    RoomInfoUpdateBean roomInfoUpdateBean = new RoomInfoUpdateBean();
                    roomInfoUpdateBean.type = 5;
                    roomInfoUpdateBean.announcement = mEtRoomName.getText().toString();

                    EventBus.getDefault().post(roomInfoUpdateBean);

                    finish();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Showing the keyboard is deferred by 500 ms, because an immediate request may be ignored
        // before the window has focus. It runs on every resume, including a return from the
        // background.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(mEtRoomName, 0);
            }
        }, 500);
    }
}
