package app.live;

import android.app.Activity;

import app.service.ServiceLocator;

import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.home.home.CallStrategy;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.pelvobex.PelvobexService;

import app.context.AppContextHolder;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 3}, d1 = "\0 \n\u0002\u0010\u000b\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u001a/\u0010\t\u001a\u00020\b2\u0006\u0010\u0001\u001a\u00020\u00002\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u00042\b\u0010\u0007\u001a\u0004\u0018\u00010\u0006\u00a2\u0006\u0004\b\t\u0010\n\u00a8\u0006\u000b", d2 = {"", "isFree", "", "form", "Landroid/app/Activity;", "activity", "Lcom/obnotro/freecall/common/bean/PelvobexGoddessDetail;", "detail", "Lg/u1;", "a", "(ZLjava/lang/String;Landroid/app/Activity;Lcom/obnotro/freecall/common/bean/PelvobexGoddessDetail;)V", "agora_release"}, k = 2, mv = {1, 5, 1})
public final class GoddessCallLauncher {

    public static final void startCall(boolean isFree, @NotNull final String form, @NotNull final Activity activity, @Nullable final PelvobexGoddessDetail detail) {
        Intrinsics.checkNotNullParameter(form, "form");
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (detail == null) {
            activity.finish();
        } else if (isFree) {
            ServiceLocator.get(PelvobexService.class).setUserFreeCard(form);
            ServiceLocator.get(IArgoraService.class).goLiveActivity(activity, detail.vsId, "FromMySelfCall");
        } else if (PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.gold < detail.getPrice()) {
            ServiceLocator.get(PelvobexService.class).getDiamondDialog(activity, null).show();
        } else {
            CallStrategy.Companion.callBeforeLevelCompare(detail.getUserId(), detail.appId, activity, (int) detail.getPrice(), detail.getHeadImg(), detail.getNickName(), () -> goLive(activity, detail));
        }
    }

    private static final void goLive(Activity activity, PelvobexGoddessDetail detail) {
        Intrinsics.checkNotNullParameter(activity, "$activity");
        ServiceLocator.get(IArgoraService.class).goLiveActivity(activity, detail.vsId, "FromMySelfCall");
    }
}
