/*
 * A BaseDialog on layout dialog_becomehost_success that tells the user they joined host hostId.
 * Close simply dismisses; the create-party button dismisses and then asks the RoomService from
 * ServiceLocator to create or enter a room.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.obnotro.freecall.common.widget.BaseDialog;
import com.obnotro.freecall.home.R;
import com.obnotro.service.room.RoomService;

public class BecomeHostSuccess extends BaseDialog {

    private String hostId;

    public BecomeHostSuccess(@NonNull Context context,String hostId) {
        super(context);
        this.hostId = hostId;
    }

    @Override
    public void afterInject() {
        TextView tv2 = findViewById(R.id.tv_hadjoin) ;
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.tv_create_party).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ServiceLocator.getService(RoomService.class).createOrEnterRoom();
            }
        });

        // hostId is formatted into the str_hadjoin_host string resource through the application
        // context.
        tv2.setText(AppContextHolder.getContext().getString(R.string.str_hadjoin_host,hostId));
    }

    @Override
    public void show() {
        // Any exception from super.show, such as showing on a host that is gone, is swallowed, so
        // the dialog just does not appear.
        try {
            super.show();
        }catch (Exception e){

        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_becomehost_success;
    }
}
