/*
 * Shows dialog_hostinvitation through BaseDialog; afterInject is empty, so the layout appears with
 * no views bound and no click handling added here.
 */
package com.obnotro.freecall.home.home;

import androidx.annotation.NonNull;

import android.content.Context;

import com.obnotro.freecall.common.widget.BaseDialog;
import com.obnotro.freecall.home.R;

public class HostInvitationDialog extends BaseDialog {

    public HostInvitationDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hostinvitation;
    }

    @Override
    public void afterInject() {

    }

}
