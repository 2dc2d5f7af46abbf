/*
 * Room-creation screen driven by CreateRoomModel, a ViewModel whose LiveData carries topic tags,
 * the chosen description index and the creation results. afterInject binds views and sets
 * listeners; onDataStart builds the model, attaches the TypeAdapter to the tag cloud and observes
 * each LiveData. The refresh icon advances a counter that the position observer maps onto the
 * topic detail list to fill the description box. The go-live button validates both fields, shows a
 * loading dialog and calls mModel.createRoom; the createData observer closes the dialog and
 * finishes on success, while createSuccess enters the new room. The click listeners use mModel and
 * mTypeAdapter, which are only assigned in onDataStart.
 */
package com.obnotro.app.room.room.create;

import androidx.lifecycle.ViewModelProvider;

import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.create.viewmodel.CreateRoomModel;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.util.ImageUtils;

import org.greenrobot.eventbus.EventBus;

public class CreateRoomActivity extends BaseActivity {
    private EditText mEtRoomName;
    private TagCloudLayout mTagLayout;
    private EditText mEtDescription;
    private TextView mTvGo;
    private TypeAdapter mTypeAdapter;
    /**
     * Grows without bound; the position observer reduces it modulo the topic detail list size.
     */
    private int randomPosition = 0;
    private String mDescription;
    private CreateRoomModel mModel;

    @Override
    public void afterInject() {
        TextView title = (TextView) findViewById(R.id.title_bar_text);
        title.setText(R.string.str_create_room);
        ImageView ivBack = (ImageView) findViewById(R.id.title_bar_back);
        mEtRoomName = (EditText) findViewById(R.id.et_room_name);
        mTagLayout = (TagCloudLayout) findViewById(R.id.tag_layout);
        ImageView ivRefresh = (ImageView) findViewById(R.id.iv_create_room_topic_refresh);
        mEtDescription = (EditText) findViewById(R.id.et_room_description);
        mTvGo = (TextView) findViewById(R.id.tv_go_live);
        // Restyles the inputs and the button after every edit of the room name.
        mEtRoomName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String roomName = mEtRoomName.getText().toString();
                refreshInputUI(roomName);
            }
        });
        ImageUtils.loadImg(ivBack, R.drawable.icon_arrow_back);
        ivBack.setOnClickListener(v -> finish());
        ivRefresh.setOnClickListener(v -> {
            // Adds 360 to the current rotation, so each tap spins one full turn: 0 to 360, then
            // 360 to 720.
            ivRefresh.animate().rotation(ivRefresh.getRotation() + 360).setDuration(600).start();
            // Post-increment means the first tap publishes 0, the next 1, and so on.
            mModel.getPosition().setValue(randomPosition++);
        });
        mTvGo.setOnClickListener(v -> {
            // Both values are trimmed here, so a name of only spaces is rejected even though the
            // untrimmed watcher may have enabled the button.
            String roomName = mEtRoomName.getText().toString().trim();
            String description = mEtDescription.getText().toString().trim();
            if (TextUtils.isEmpty(roomName)) {
                ToastUtils.show(R.string.str_room_title_input_not_null);
                return;
            }
            if (TextUtils.isEmpty(description)) {
                ToastUtils.show(R.string.str_room_description_input_not_null);
                return;
            }
            // The dialog is closed by the createData observer in onDataStart.
            showWaitLoading();
            mModel.createRoom(roomName,mTypeAdapter.getType(),description);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_room_create_new;
    }

    private void refreshInputUI(String roomName) {
        // Resources.getFont needs API 26; on older devices the fonts stay as laid out and only the
        // button state changes.
        if (Build.VERSION.SDK_INT >= 26) {
            if (TextUtils.isEmpty(roomName)) {
                //未输入时
                mEtRoomName.setTypeface(getResources().getFont(R.font.roboto_regular));
                mEtDescription.setTypeface(getResources().getFont(R.font.roboto_regular));
            } else {
                //输入后
                mEtRoomName.setTypeface(getResources().getFont(R.font.roboto_medium));
                mEtDescription.setTypeface(getResources().getFont(R.font.roboto_medium));
            }
        }

        // Runs only from the text watcher, so until the first edit the button keeps its layout
        // state and its click listener.
        if (!TextUtils.isEmpty(roomName)) {
            mTvGo.setBackgroundResource(R.drawable.live_haya_button_bg);
            mTvGo.setTextColor(getResources().getColor(R.color.white));
            mTvGo.setClickable(true);
        } else {
            mTvGo.setBackgroundResource(R.drawable.live_haya_button_bg_unclick);
            mTvGo.setTextColor(getResources().getColor(R.color.white));
            mTvGo.setClickable(false);
        }
    }

    @Override
    public void onDataStart() {
        // NewInstanceFactory builds the model with its no-argument constructor; the provider is
        // scoped to this activity.
        mModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(CreateRoomModel.class);
        mModel.getTopicBean().observe(this, typeBeans -> mTypeAdapter.setNewData(typeBeans));
        mModel.getPosition().observe(this, position -> {
            // Ignores position changes until the topic detail list has arrived.
            if (mModel.getTopicDetail().getValue() == null) {
                return;
            }
            // Wraps the counter into the list: position 5 with 3 topics selects index 2.
            int real_position = position % mModel.getTopicDetail().getValue().size();
            mEtDescription.setText(mModel.getTopicDetail().getValue().get(real_position).topic);
        });
        // The dialog closes on both outcomes; only success tells listeners to refresh the room
        // list and closes the screen.
        mModel.createData.observe(this, success -> {
            disMissWaitLoading();
            if (success) {
                EventBus.getDefault().post("refreshRoomList");
                finish();
            }
        });
        mModel.createSuccess.observe(this, name -> {
            // name must hold an underscore followed by an integer: "abc_12" enters room "abc" with
            // 12.
            String[] arr = name.split("_");
            RoomManager.getInstance().enterRoom(CreateRoomActivity.this.mActivity, arr[0], Integer.parseInt(arr[1]));
        });
        // Starts with no data; the topic observer fills it through setNewData, and the adapter
        // shares the model's description position.
        mTypeAdapter = new TypeAdapter(mContext, null, mModel.getDesPosition());
        mTagLayout.setAdapter(mTypeAdapter);
        mTagLayout.setItemClickListener(mTypeAdapter.getTagListener());
    }


}
