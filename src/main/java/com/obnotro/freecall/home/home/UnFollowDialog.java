/*
 * Unfollow confirmation dialog fragment. newInstance packs the target app and user ids into the
 * arguments Bundle, and initView reads them back, turning a missing Bundle or key into an empty
 * string. The unfollow button reports the choice through PelvobexService.clickNotFollow and then
 * closes the dialog; the cancel button only closes it.
 */
package com.obnotro.freecall.home.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.service.ServiceLocator;

import com.obnotro.freecall.common.base.BaseDialogFragment;
import com.obnotro.freecall.home.R;
import com.obnotro.service.pelvobex.PelvobexService;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UnFollowDialog extends BaseDialogFragment {
    @Nullable
    private TextView tvUnfollow;

    @NotNull
    public static final Companion Companion = new Companion();

    @Override
    public int getLayoutId() {
        return R.layout.dialog_unfollow;
    }

    @Nullable
    public final TextView getTvUnfollow() {
        return tvUnfollow;
    }

    @Override
    public void initView() {
        // Defaulting to "" means the click handler never passes a null id.
        Bundle arguments = getArguments();
        String targetAppId;

        if (arguments == null) {
            targetAppId = "";
        } else {
            targetAppId = arguments.getString("targetAppId");
            if (targetAppId == null) {
                targetAppId = "";
            }
        }
        Bundle arguments1 = getArguments();
        String targetUserId;

        if (arguments1 == null) {
            targetUserId = "";
        } else {
            targetUserId = arguments1.getString("targetUserId");
            if (targetUserId == null) {
                targetUserId = "";
            }
        }

        View contentView = getContentView();
        // When there is no content view, no listener is attached and the field stays null.
        if (contentView == null) {
            tvUnfollow = null;
        } else {
            tvUnfollow  = contentView.findViewById(R.id.tv_unfollow);
        }

        if (tvUnfollow != null) {
            // The lambda can capture only effectively final variables, and targetAppId and
            // targetUserId are reassigned above, so they are copied into finals here.
            final String appId = targetAppId;
            final String userId = targetUserId;
            tvUnfollow.setOnClickListener((v) -> {
                // The service is looked up when the click happens, and the dialog closes only
                // after the report call returns.
                ServiceLocator.get(PelvobexService.class).clickNotFollow(appId, userId);
                this.dismiss();
            });
        }

        contentView = getContentView();
        TextView tvCancel;
        if (contentView == null) {
            tvCancel = null;
        } else {
            tvCancel = contentView.findViewById(R.id.tv_cancel);
        }

        if (tvCancel != null) {
            tvCancel.setOnClickListener((v) -> {
               this.dismiss();
            });
        }

    }

    @JvmStatic
    @NotNull
    public static final UnFollowDialog newInstance(@Nullable String targetAppId, @Nullable String targetUserId) {
        return Companion.newInstance(targetAppId, targetUserId);
    }

    /**
     * The static newInstance on the outer class delegates to this single Companion instance.
     */
    public static final class Companion {
        @JvmStatic
        @NotNull
        public final UnFollowDialog newInstance(@Nullable String targetAppId, @Nullable String targetUserId) {
            // These keys must match the ones initView reads back.
            Bundle bundle = new Bundle();
            bundle.putString("targetUserId", targetUserId);
            bundle.putString("targetAppId", targetAppId);
            UnFollowDialog dialog = new UnFollowDialog();
            dialog.setArguments(bundle);
            return dialog;
        }

        private Companion() {
        }
    }



    /**
     * Replaces only the cached field; any listener attached earlier stays on the previous view.
     */
    public final void setTvUnfollow(@Nullable TextView tvUnfollow) {
        this.tvUnfollow = tvUnfollow;
    }
}
