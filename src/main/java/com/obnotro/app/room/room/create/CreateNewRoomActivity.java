/*
 * Screen that creates a room from a typed name and announcement, then enters it. afterInject runs
 * initView, which binds the views, routes clicks on the back and create buttons to onClick, and
 * starts an SVGA animation loaded from assets. createRoom checks that both fields are non-empty,
 * fills a RoomAo from the stored user profile, and sends it through RoomCreateProxy. A successful
 * reply carrying "cname" is split into the room arguments for RoomManager.enterRoom,
 * "CreateRoomSuccess" is posted on EventBus, and the activity finishes.
 */
package com.obnotro.app.room.room.create;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.context.AppContextHolder;

import com.opensource.svgaplayer.SVGAImageView;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.widget.GradientTextView;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class CreateNewRoomActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_create_back;
    private GradientTextView tv_str_create;
    private ImageView iv_str_party;
    private SVGAImageView svg_create;
    private EditText et_room_name;
    private EditText et_room_announce;
    private TextView tv_create_room;

    private View ll_state_bar;

    @Override
    public void afterInject() {
        super.afterInject();
        initView();
    }

    private void initView(){

        ll_state_bar = (View) findViewById(R.id.ll_state_bar);
        iv_create_back = (ImageView) findViewById(R.id.iv_create_back);
        tv_str_create = (GradientTextView) findViewById(R.id.tv_str_create);
        iv_str_party = (ImageView) findViewById(R.id.iv_str_party);
        svg_create = (SVGAImageView) findViewById(R.id.svg_create);
        et_room_name = (EditText) findViewById(R.id.et_room_name);
        et_room_announce = (EditText) findViewById(R.id.et_room_announce);
        tv_create_room = (TextView) findViewById(R.id.tv_create_room);

        iv_create_back.setOnClickListener(this);
        tv_create_room.setOnClickListener(this);

        // The title gradient runs from opaque white to white with alpha 0x5E, about 37% opacity.
        tv_str_create.setColorArray(new int[]{Color.parseColor("#FFFFFF"), Color.parseColor("#5EFFFFFF")});

        SVGUtils.loadAssetsImage(AppContextHolder.getContext(), "create_room_bg.svga", svg_create);
    }

    /**
     * Checks the name first, so an empty name toasts only the name message even when the
     * announcement is also empty. The text is not trimmed, so a field holding only spaces counts
     * as filled.
     */
    public void createRoom() {

        String str_room_name = et_room_name.getText().toString();
        String str_room_announce = et_room_announce.getText().toString();
        if (TextUtils.isEmpty(str_room_name)){
            ToastUtils.show(R.string.str_room_name_not_empty);

            return;
        }
        if (TextUtils.isEmpty(str_room_announce)){
            ToastUtils.show(R.string.str_room_announce_not_empty);

            return;
        }

        RoomAo roomAo = new RoomAo();
        // The user record is read three times, once per field; type is fixed at 0 and topic and
        // tag are sent as empty strings.
        roomAo.cover = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.headImg;
        roomAo.type = 0;
        roomAo.title = str_room_name;
        roomAo.userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;
        roomAo.uid = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.id;
        roomAo.topic = "";
        roomAo.tag = "";
        roomAo.announcement = str_room_announce;

        // No loading dialog is shown here, so the button stays usable while the request is in
        // flight; onError shows the server's message as a toast.
        RoomCreateProxy.createRoom(roomAo, new RetrofitCallback<Map>() {
            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                ToastUtils.show(s);
            }

            @Override
            public void onSuccess(Map map) {
                // The event is logged before the map is checked, so it counts every success
                // callback, including one with a null map.
                PelvobexUserBehaviorManager.getInstance().onKVEvent(mContext, "Page_waka_room_Create_success", new HashMap());
                if (map != null) {
                    String name = (String) map.get("cname");
                    if (!TextUtils.isEmpty(name) && name != null) {
                        // cname must hold an underscore followed by an integer: "abc_12" gives arr
                        // {"abc", "12"} and leads to enterRoom(activity, "abc", 12).
                        String[] arr = name.split("_");
                        // The mic list size is written to the shared room data before enterRoom is
                        // called.
                        RoomManager.getInstance().getRoomData().setIntMicroListSize(10);
                        RoomManager.getInstance().enterRoom(CreateNewRoomActivity.this.mActivity, arr[0], Integer.parseInt(arr[1]));
                        EventBus.getDefault().post("CreateRoomSuccess");
                    }
                    // Finishes for any non-null map, even without a usable cname; a null map
                    // leaves the screen open with no message.
                    finish();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_new_room;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the back icon and the create button have this listener.
        int id = v.getId();
        if(id == R.id.iv_create_back){
            finish();
        }else if(id == R.id.tv_create_room){
            createRoom();
        }
    }
}
