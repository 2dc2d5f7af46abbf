package com.obnotro.app.room.game;

import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.ScreenUtil;

import kotlin.text.StringsKt;

import kotlin.Metadata;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u001a\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u001a\u0019\u0010\u0003\u001a\u0004\u0018\u00010\u00022\b\u0010\u0001\u001a\u0004\u0018\u00010\0\u00a2\u0006\u0004\b\u0003\u0010\u0004\u001a\u0015\u0010\u0007\u001a\u00060\u0005j\u0002`\u0006*\u00020\0\u00a2\u0006\u0004\b\u0007\u0010\b\u00a8\u0006\t", d2 = {"", "paramsConfig", "Lcom/obnotro/app/room/game/GameParamsBean;", "createGameParams", "(Ljava/lang/String;)Lcom/obnotro/app/room/game/GameParamsBean;", "Ljava/lang/StringBuilder;", "Lkotlin/text/StringBuilder;", "getGameUrl", "(Ljava/lang/String;)Ljava/lang/StringBuilder;", "room_release"}, k = 2, mv = {1, 5, 1})
public final class GameKt {
    @Nullable
    public static final GameParamsBean createGameParams(@Nullable String paramsConfig) {
        if (paramsConfig == null || paramsConfig.length() == 0) {
            return null;
        }
        GameParamsBean gameParamsBean = JsonUtil.parseDataC(paramsConfig, GameParamsBean.class);
        if (gameParamsBean == null) {
            return null;
        }
        if (gameParamsBean.getGameUrl() == null) {
            return null;
        }
        return gameParamsBean;
    }

    @NotNull
    public static final StringBuilder getGameUrl(@NotNull String url) {
        Intrinsics.checkNotNullParameter(url, "<this>");
        RoomBean roomBean = null;
        try {
            roomBean = RoomManager.getInstance().getRoomData().getRoomBean();
        } catch (Throwable th) {
        }
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append(StringsKt.contains(url, "?", false) ? "" : "?");
        sb.append("appId=");
        sb.append(AppInfo.getAppId());
        sb.append("&userId=");
        sb.append(PelvobexUserModel.getUserId());
        sb.append("&uid=");
        sb.append(PelvobexUserModel.getUId());
        sb.append("&roomId=");
        sb.append(RoomManager.getInstance().getMyRoomId());
        sb.append("&token=");
        sb.append(PelvobexUserModel.getToken());
        sb.append("&version=");
        sb.append(AppInfo.getAppKey());
        sb.append("&lang=");
        sb.append(ScreenUtil.getCurLang());
        sb.append("&roomGameCategory=");
        sb.append(roomBean == null ? -1 : roomBean.gameCategory);
        return sb;
    }
}
