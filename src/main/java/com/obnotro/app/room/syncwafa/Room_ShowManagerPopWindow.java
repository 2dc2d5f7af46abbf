/*
 * Shows a room management drop-down menu under a given view, with entries for editing, theme, room
 * type, password and room data. Callers register one of four listener interfaces for each action
 * they handle, either through the setters or the public fields. showSelectDialog inflates a fresh
 * menu and PopupWindow on every call, so each call produces its own popup. Every entry closes that
 * popup first and then forwards the tap. Theme selection is the exception: it goes straight to a
 * service instead of a listener.
 */
package com.obnotro.app.room.syncwafa;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.service.ServiceLocator;

import com.obnotro.app.room.R;
import com.obnotro.service.pelvobex.PelvobexService;

public class Room_ShowManagerPopWindow extends PopupWindow {

    /**
     * Must be an Activity when the theme entry is used, because goTheme casts it to Activity.
     */
    private Context mContext;

    /**
     * Callbacks may be left null; each click handler checks for null and then only dismisses the
     * menu.
     */
    public EditManagerClickListener editManagerClickListener;

    public RoomTypeChangeListener roomTypeChangeListener;

    public SetPwdClickListener setPwdClickListener;

    public RoomDataClickListener roomDataClickListener;


    public Room_ShowManagerPopWindow(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Looks up PelvobexService through ServiceLocator on each call and asks it to open theme
     * selection from the hosting Activity.
     */
    private void goTheme() {
        final PelvobexService pelvobexService = ServiceLocator.getService(PelvobexService.class);
        pelvobexService.goThemeSelect((Activity) mContext);
    }

    public void setEditManagerClickListener(EditManagerClickListener editManagerClickListener) {
        this.editManagerClickListener = editManagerClickListener;
    }

    public void setRoomDataClickListener(RoomDataClickListener dataClickListener) {
        this.roomDataClickListener = dataClickListener;
    }

    public void setRoomTypeChangeListener(RoomTypeChangeListener RoomTypeChangeListener) {
        this.roomTypeChangeListener = RoomTypeChangeListener;
    }

    public void setSetPwdClickListener(SetPwdClickListener setPwdClickListener) {
        this.setPwdClickListener = setPwdClickListener;
    }

    /**
     * Anchors the menu below v, shifted down by 20 px and aligned to the end side. The listener
     * fields are read when an entry is tapped, so listeners set after this call still receive the
     * tap.
     */
    public void showSelectDialog(View v) {
        View topView = LayoutInflater.from(mContext).inflate(R.layout.pop_room_manager, null);
        TextView tv_edit_manager = topView.findViewById(R.id.tv_edit_manager);
        TextView tv_theme = topView.findViewById(R.id.tv_theme);
        TextView tv_type = topView.findViewById(R.id.tv_type_manager);
        TextView tv_psd = topView.findViewById(R.id.tv_password);
        TextView tv_data = topView.findViewById(R.id.tv_room_data);

        // Full width of the screen, with the height taken from the inflated menu content.
        PopupWindow popupWindow = new PopupWindow(topView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable together with outside-touchable and a background drawable lets a tap outside
        // the menu, or the back key, close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAsDropDown(v, 0, 20, Gravity.CENTER_HORIZONTAL | Gravity.END);

        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (null != roomTypeChangeListener) {
                    roomTypeChangeListener.onClickTypeChage();
                }
            }
        });

        tv_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Theme selection goes straight to the PelvobexService from ServiceLocator, with
                // no listener involved.
                goTheme();
            }
        });

        tv_edit_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (null != editManagerClickListener) {
                    editManagerClickListener.onClickEditRoom();
                }
            }
        });

        tv_psd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (null != setPwdClickListener) {
                    setPwdClickListener.onClickPwd();
                }
            }
        });

        tv_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (null != roomDataClickListener) {
                    roomDataClickListener.onClick();
                }
            }
        });
    }

    /**
     * Receives a tap on the room type entry, after the menu has been dismissed.
     */
    public interface RoomTypeChangeListener {
        void onClickTypeChage();
    }

    /**
     * Receives a tap on the room data entry, after the menu has been dismissed.
     */
    public interface RoomDataClickListener {
        void onClick();
    }

    /**
     * Receives a tap on the edit entry, after the menu has been dismissed.
     */
    public interface EditManagerClickListener {
        void onClickEditRoom();
    }

    /**
     * Receives a tap on the password entry, after the menu has been dismissed.
     */
    public interface SetPwdClickListener {
        void onClickPwd();
    }
}
