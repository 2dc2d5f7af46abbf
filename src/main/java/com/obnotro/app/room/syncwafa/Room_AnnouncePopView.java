/*
 * A bottom-anchored dialog that shows a room's announcement and lets an owner or admin edit and
 * save it. The constructor stores the role flag and the current text, onCreate inflates the
 * layout, and initView fills the field, sets whether it is editable by role, and wires the edit
 * and save controls. Saving sends the typed text with the room and user ids through
 * RoomServiceProxy. On success it toasts, posts a RoomInfoUpdateBean on the default EventBus and
 * dismisses; on error it toasts the server message.
 */
package com.obnotro.app.room.syncwafa;

import androidx.annotation.NonNull;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.EventBusBean.RoomInfoUpdateBean;
import com.obnotro.app.room.room.updateinfo.RoomServiceProxy;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Room_AnnouncePopView extends Dialog implements View.OnClickListener,
        DialogInterface.OnDismissListener {

    private Context mContext;
    private boolean isOwnerOrAdmin;
    private String announceContent;

    private EditText et_announce_content;
    private ImageView iv_edit_announce;
    private TextView tv_save_announce;


    public Room_AnnouncePopView(@NonNull Context context, boolean isOwnerOrAdmin,String announceContent) {
        super(context, R.style.bottom_dialog);
        mContext = context;
        this.isOwnerOrAdmin=isOwnerOrAdmin;
        this.announceContent=announceContent;
    }

    /**
     * Uses the field's window token, so it needs initView to have run first or et_announce_content
     * is still null.
     */
    private void hideSoftInputIfNeed() {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(et_announce_content.getWindowToken(), 0);
        }
    }


    private void initView() {
        et_announce_content = findViewById(R.id.et_announce_content);
        iv_edit_announce = findViewById(R.id.iv_edit_announce);
        tv_save_announce=findViewById(R.id.tv_save_announce);
        iv_edit_announce.setOnClickListener(this);
        tv_save_announce.setOnClickListener(this);
        // An empty or null announcement shows placeholder text as a hint in the same field, so
        // editing starts from an empty field.
        if (TextUtils.isEmpty(announceContent)) {
            et_announce_content.setHint("has no announcement");
        }else{
            et_announce_content.setText(announceContent);
            // Text under 100 characters gets the cursor at its end, so a 42-character announcement
            // puts it at 42. Longer text keeps the default selection.
            if(announceContent.length() < 100){
                et_announce_content.setSelection(announceContent.length());
            }
        }

        // Only owners and admins see the edit icon and get a focusable field. For everyone else
        // the text is read-only.
        if(isOwnerOrAdmin){
            iv_edit_announce.setVisibility(View.VISIBLE);
            et_announce_content.setFocusable(true);
            et_announce_content.setFocusableInTouchMode(true);
        }else{
            iv_edit_announce.setVisibility(View.GONE);
            et_announce_content.setFocusable(false);
            et_announce_content.setFocusableInTouchMode(false);
        }

        // Gaining focus swaps the edit icon for the save button and adds the rounded background.
        // Losing focus reverts both, even if the edit was never saved.
        et_announce_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    iv_edit_announce.setVisibility(View.GONE);
                    tv_save_announce.setVisibility(View.VISIBLE);
                    et_announce_content.setBackground(mContext.getResources().getDrawable(R.drawable.shape_round_12_14ffffff));
                }else{
                    iv_edit_announce.setVisibility(View.VISIBLE);
                    tv_save_announce.setVisibility(View.GONE);
                    et_announce_content.setBackground(null);
                }
            }
        });
    }



    private void saveAnnounce(){
        hideSoftInputIfNeed();

        // Reads the field as typed; empty text is sent as an empty announcement.
        String announceContent=et_announce_content.getText().toString();

        RoomAo roomAo=new RoomAo();
        // The room id comes from RoomManager's current room, not from anything the dialog was
        // given.
        roomAo.roomId= RoomManager.getInstance().getMyRoomId();
        roomAo.userId= PelvobexUserModel.getUserId();
        roomAo.announcement=announceContent;
        RoomServiceProxy.updateRoomInfo(roomAo, new RetrofitCallback<Map>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtils.showMessage(mContext,msg,Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(Map map) {
                ToastUtils.showMessageRes(mContext, R.string.str_success,Toast.LENGTH_SHORT);

                RoomInfoUpdateBean roomInfoUpdateBean=new RoomInfoUpdateBean();
                // 5: announcement changed
                roomInfoUpdateBean.type=5;
                // This is the local typed text captured by the callback, which shadows the field
                // of the same name. The field itself is never updated.
                roomInfoUpdateBean.announcement = announceContent;
                EventBus.getDefault().post(roomInfoUpdateBean);

                Room_AnnouncePopView.this.dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The edit icon only switches the visuals; it does not request focus on the field.
        if (v.getId()==R.id.iv_edit_announce) {
            iv_edit_announce.setVisibility(View.GONE);
            tv_save_announce.setVisibility(View.VISIBLE);
            et_announce_content.setBackground(mContext.getResources().getDrawable(R.drawable.shape_round_12_14ffffff));
        }else if (v.getId() == R.id.tv_save_announce) {
            saveAnnounce();
        }
    }


    /**
     * setContentView must come before initView, because findViewById only resolves views once the
     * layout is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_room_announce);
        initView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the keyboard before closing, so it does not stay open over the screen beneath.
        hideSoftInputIfNeed();
        dismiss();
    }

    @Override
    public void show() {
        // A second call while the dialog is already visible returns at once and does not reapply
        // the window settings.
        if (isShowing()) {
            return;
        }
        try {
            super.show();
            // Window attributes are changed after super.show so they apply to the window that is
            // now created. ADJUST_NOTHING keeps the keyboard from resizing the dialog, a zero dim
            // leaves the background undimmed, and the full-width, wrap-height layout sits at the
            // bottom.
            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                lp.dimAmount = 0.0f;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        } catch (Exception e) {
            // Any exception thrown while showing is only printed, so the caller sees no failure.
            e.printStackTrace();
        }
    }



}
