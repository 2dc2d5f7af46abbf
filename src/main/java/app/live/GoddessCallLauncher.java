/*
 * Decides how a call to a PelvobexGoddessDetail starts from an Activity. With no detail it closes
 * the activity. A free call sets the user's free card from the form and opens the live screen at
 * once. A paid call shows the diamond dialog when the user's gold is below the price; otherwise it
 * runs CallStrategy's level comparison and hands it goLive as the callback that opens the live
 * screen.
 */
package app.live;

import android.app.Activity;

import app.service.ServiceLocator;

import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.home.home.CallStrategy;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.pelvobex.PelvobexService;

import app.context.AppContextHolder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GoddessCallLauncher {

    public static final void startCall(boolean isFree, @NotNull final String form, @NotNull final Activity activity, @Nullable final PelvobexGoddessDetail detail) {
        Intrinsics.checkNotNullParameter(form, "form");
        Intrinsics.checkNotNullParameter(activity, "activity");
        // A missing detail ends the screen instead of starting any call.
        if (detail == null) {
            activity.finish();
        } else if (isFree) {
            ServiceLocator.get(PelvobexService.class).setUserFreeCard(form);
            ServiceLocator.get(IArgoraService.class).goLiveActivity(activity, detail.vsId, "FromMySelfCall");
        } else if (PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.gold < detail.getPrice()) {
            ServiceLocator.get(PelvobexService.class).getDiamondDialog(activity, null).show();
        } else {
            // The price is narrowed to int by the cast before being passed on.
            CallStrategy.Companion.callBeforeLevelCompare(detail.getUserId(), detail.appId, activity, (int) detail.getPrice(), detail.getHeadImg(), detail.getNickName(), () -> goLive(activity, detail));
        }
    }

    /**
     * Opens the live screen with the same "FromMySelfCall" source as the free path.
     */
    private static final void goLive(Activity activity, PelvobexGoddessDetail detail) {
        Intrinsics.checkNotNullParameter(activity, "$activity");
        ServiceLocator.get(IArgoraService.class).goLiveActivity(activity, detail.vsId, "FromMySelfCall");
    }
}
