package com.obnotro.freecall.home.home;

import android.app.Activity;
import android.text.TextUtils;

import app.fileutil.KeyValueStore;

import app.core.config.SendSucceededCallback;
import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.google.gson.Gson;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.bean.NoThresholdCallBean;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.AppDataUtilInstance;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.service.data.QueryFansRecordBean;
import com.obnotro.service.db.DBService;
import com.obnotro.service.pelvobex.PelvobexService;
import com.obnotro.service.room.RoomService;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 3}, d1 = "\u0000\f\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0004\u0018\u0000 \u00042\u00020\u0001:\u0001\u0004B\u0007¢\u0006\u0004\b\u0002\u0010\u0003¨\u0006\u0005", d2 = {"Lcom/obnotro/freecall/home/home/CallStrategy;", "", "<init>", "()V", "Companion", "common_release"}, k = 1, mv = {1, 5, 1})
public final class CallStrategy {

    @NotNull
    public static final String Popular = "Popular";
    @NotNull
    public static final String Discover = "Discover";
    @NotNull
    public static final Companion Companion = new Companion(null);
    @NotNull
    public static final String Like = "Like";
    @NotNull
    public static final String Recommend = "Recommend";
    @NotNull
    public static final String NewAnchor = "NewAnchor";
    @NotNull
    public static final String Room = "Room";
    @NotNull
    public static final String Star = "Star";
    @NotNull
    public static final String RoomCard = "RoomCard";
    @NotNull
    public static final String CPList = "CPList";
    @NotNull
    public static final String RobtAHuiCall = "RobtAHuiCall";
    @NotNull
    public static final String Status = "Status";
    @Metadata(bv = {1, 0, 3}, d1 = "\u0000<\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\u0010\u000e\n\u0000\n\u0002\u0010\u000b\n\u0002\b\u0005\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0013\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002¢\u0006\u0004\b+\u0010,J\u0017\u0010\u0005\u001a\u00020\u00042\b\u0010\u0003\u001a\u0004\u0018\u00010\u0002¢\u0006\u0004\b\u0005\u0010\u0006J\u0017\u0010\u0007\u001a\u00020\u00042\b\u0010\u0003\u001a\u0004\u0018\u00010\u0002¢\u0006\u0004\b\u0007\u0010\u0006J\u0017\u0010\t\u001a\u00020\u00042\b\u0010\b\u001a\u0004\u0018\u00010\u0002¢\u0006\u0004\b\t\u0010\u0006J\r\u0010\u000b\u001a\u00020\n¢\u0006\u0004\b\u000b\u0010\fJ)\u0010\u0010\u001a\u00020\u00042\b\u0010\u0003\u001a\u0004\u0018\u00010\u00022\u0006\u0010\u000e\u001a\u00020\r2\b\u0010\u000f\u001a\u0004\u0018\u00010\u0002¢\u0006\u0004\b\u0010\u0010\u0011JQ\u0010\u001b\u001a\u00020\u001a2\b\u0010\u0012\u001a\u0004\u0018\u00010\u00022\b\u0010\u0013\u001a\u0004\u0018\u00010\u00022\b\u0010\u0015\u001a\u0004\u0018\u00010\u00142\u0006\u0010\u000e\u001a\u00020\n2\b\u0010\u0016\u001a\u0004\u0018\u00010\u00022\b\u0010\u0017\u001a\u0004\u0018\u00010\u00022\b\u0010\u0019\u001a\u0004\u0018\u00010\u0018¢\u0006\u0004\b\u001b\u0010\u001cJ\u0017\u0010\u001d\u001a\u00020\u001a2\b\u0010\b\u001a\u0004\u0018\u00010\u0002¢\u0006\u0004\b\u001d\u0010\u001eR\u0016\u0010\u001f\u001a\u00020\u00028\u0006@\u0006X\u0086T¢\u0006\u0006\n\u0004\b\u001f\u0010 R\u0016\u0010!\u001a\u00020\u00028\u0006@\u0006X\u0086T¢\u0006\u0006\n\u0004\b!\u0010 R\u0016\u0010\"\u001a\u00020\u00028\u0006@\u0006X\u0086T¢\u0006\u0006\n\u0004\b\"\u0010 R\u0016\u0010#\u001a\u00020\u00028\u0006@\u0006X\u0086T¢\u0006\u0006\n\u0004\b#\u0010 R\u0016\u0010$\u001a\u00020\u00028\u0006@\u0006X\u0086T¢\u0006\u0006\n\u0004\b$\u0010 R\u0016\u0010%\u001a\u00020\u00028\u0006@\u0006X\u0086T¢\u0006\u0006\n\u0004\b%\u0010 R\u0016\u0010&\u001a\u00020\u00028\u0006@\u0006X\u0086T¢\u0006\u0006\n\u0004\b&\u0010 R\u0016\u0010'\u001a\u00020\u00028\u0006@\u0006X\u0086T¢\u0006\u0006\n\u0004\b'\u0010 R\u0016\u0010(\u001a\u00020\u00028\u0006@\u0006X\u0086T¢\u0006\u0006\n\u0004\b(\u0010 R\u0016\u0010)\u001a\u00020\u00028\u0006@\u0006X\u0086T¢\u0006\u0006\n\u0004\b)\u0010 R\u0016\u0010*\u001a\u00020\u00028\u0006@\u0006X\u0086T¢\u0006\u0006\n\u0004\b*\u0010 ¨\u0006-", d2 = {"Lcom/obnotro/freecall/home/home/CallStrategy$Companion;", "", "", "form", "", "isMixCardFree", "(Ljava/lang/String;)Z", "isLinkCardFree", "vsId", "isNoThreshold", "", "hasNoLimitCallCount", "()I", "", "price", "anchorId", "getFreeCardByCallStrategy", "(Ljava/lang/String;JLjava/lang/String;)Z", "anchorUserId", "anchorAppId", "Landroid/app/Activity;", "mContext", "headImg", "nickName", "Lc/d0/d/e;", "sendFansGiftListener", "Lg/u1;", "callBeforeLevelCompare", "(Ljava/lang/String;Ljava/lang/String;Landroid/app/Activity;ILjava/lang/String;Ljava/lang/String;Lc/d0/d/e;)V", "addNoLimitCallAnchor", "(Ljava/lang/String;)V", "CPList", "Ljava/lang/String;", "Discover", "Like", "NewAnchor", "Popular", "Recommend", "RobtAHuiCall", "Room", "RoomCard", "Star", "Status", "<init>", "()V", "common_release"}, k = 1, mv = {1, 5, 1})
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void addNoLimitCallAnchor(@Nullable String str) {
            if (str == null) {
                return;
            }
            String l2 = KeyValueStore.getString(MMKVConfigKey.noThresholdCall, "");
            int i2 = 1;
            if (!(l2 == null || l2.length() == 0)) {
                i2 = 0;
            }
            if (i2 != 0) {
                NoThresholdCallBean noThresholdCallBean = new NoThresholdCallBean();
                ArrayList arrayList = new ArrayList();
                arrayList.add(str);
                noThresholdCallBean.setAnchorIdList(arrayList);
                KeyValueStore.putString(MMKVConfigKey.noThresholdCall, new Gson().toJson(noThresholdCallBean));
            }
            if (!TextUtils.isEmpty(l2)) {
                Gson gson = new Gson();
                NoThresholdCallBean noThresholdCallBean2 = (NoThresholdCallBean) gson.fromJson(l2, NoThresholdCallBean.class);
                List<String> anchorIdList = noThresholdCallBean2 != null ? noThresholdCallBean2.getAnchorIdList() : null;
                if (anchorIdList != null) {
                    AppDataUtilInstance appDataUtilInstance = AppDataUtilInstance.INSTANCE;
                    if (anchorIdList.size() < appDataUtilInstance.getNoThresholdCall() && !anchorIdList.contains(str)) {
                        noThresholdCallBean2.setAnchorIdList(anchorIdList);
                        anchorIdList.add(str);
                        KeyValueStore.putString(MMKVConfigKey.noThresholdCall, gson.toJson(noThresholdCallBean2));
                    }
                }
            }
        }

        public final void callBeforeLevelCompare(@Nullable String str, @Nullable String str2, @Nullable Activity activity, int i2, @Nullable String str3, @Nullable String str4, @Nullable final SendSucceededCallback eVar) {
            // Not enough gold for the call: offer a recharge inside a live room, otherwise go on
            if (PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.gold < i2) {
                Activity topActivity = AppManager.getAppManager().getTopActivity();
                if (Intrinsics.areEqual(topActivity.getClass().getName(), "com.obnotro.app.room.room.main.LiveRoomActivity")) {
                    ServiceLocator.getService(PelvobexService.class).getDiamondDialog(topActivity, null).show();
                    return;
                } else if (eVar == null) {
                    return;
                } else {
                    eVar.sendSucceeded();
                    return;
                }
            }
            ServiceLocator.getService(PelvobexService.class).fansLevelCompare(str, str2,
                    (notifyCode, requiredFansLevel) -> onFansLevelCompared(activity, i2, str3, str4, eVar, str, str2, notifyCode, requiredFansLevel));
        }

        private static final void onFansLevelCompared(Activity activity, int i2, String str3, String str4, SendSucceededCallback eVar, String str, String str2, int notifyCode, int requiredFansLevel) {
            // No fans level required: only the call notice is shown
            if (requiredFansLevel <= 0) {
                try {
                    if (!ServiceLocator.getService(PelvobexService.class).showCallNotifyPop(activity, i2, notifyCode, str3, str4, () -> onCallNotifyHandled(eVar))) {
                        if (eVar == null) {
                            return;
                        }
                        eVar.sendSucceeded();
                        return;
                    }
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            }
            ServiceLocator.getService(PelvobexService.class).queryFansRecord(PelvobexUserModel.getUserId(), PelvobexUserModel.getAppId(), str, str2, 0,
                    queryFansRecordBean -> onFansRecordQueried(activity, str, str2, eVar, requiredFansLevel, queryFansRecordBean));
        }

        private static final void onCallNotifyHandled(SendSucceededCallback eVar) {
            if (eVar == null) {
                return;
            }
            eVar.sendSucceeded();
        }

        private static final void onFansRecordQueried(Activity activity, String str, String str2, SendSucceededCallback eVar, int requiredFansLevel, QueryFansRecordBean queryFansRecordBean) {
            if (queryFansRecordBean.isNotFans()) {
                ServiceLocator.getService(RoomService.class).getJoinBecomeFansDialog(activity, str, str2, eVar).show();
            } else if (queryFansRecordBean.fansLevel < requiredFansLevel) {
                ServiceLocator.getService(PelvobexService.class).getFansLevelSendGiftDialog(AppManager.getAppManager().getTopActivity(), PelvobexUserModel.getUserId(), str, str2, eVar).show();
            } else if (eVar == null) {
            } else {
                eVar.sendSucceeded();
            }
        }

        public final boolean getFreeCardByCallStrategy(@Nullable String str, long j2, @Nullable String str2) {
            boolean canFreeCall = ServiceLocator.getService(DBService.class).canFreeCall(str2 == null ? "" : str2, String.valueOf(PelvobexUserModel.getUId()), System.currentTimeMillis());
            if (!canFreeCall) {
                return false;
            }
            AppDataUtilInstance appDataUtilInstance = AppDataUtilInstance.INSTANCE;
            if (appDataUtilInstance.isCallTypeMix(str)) {
                AnchorInRoomStatus anchorInRoomStatus = DataHandler.anchorInRoomMap.get(str2);
                if (anchorInRoomStatus != null && Intrinsics.areEqual(anchorInRoomStatus.type, "3") && anchorInRoomStatus.mixCardDenied) {
                    return false;
                }
                return DataHandler.mixCardNum > 0 && j2 <= appDataUtilInstance.getMixCardLinkPrice();
            }
            return appDataUtilInstance.isCallTypeLink(str) && DataHandler.linkCardNum > 0 && j2 <= appDataUtilInstance.getFreeCardLinkPrice();
        }

        public final int hasNoLimitCallCount() {
            String l2 = KeyValueStore.getString(MMKVConfigKey.noThresholdCall, "");
            int i2 = 1;
            if (!(l2 == null || l2.length() == 0)) {
                i2 = 0;
            }
            if (i2 != 0) {
                return AppDataUtilInstance.INSTANCE.getNoThresholdCall();
            }
            if (TextUtils.isEmpty(l2)) {
                return AppDataUtilInstance.INSTANCE.getNoThresholdCall();
            }
            Gson gson = new Gson();
            NoThresholdCallBean noThresholdCallBean = (NoThresholdCallBean) gson.fromJson(l2, NoThresholdCallBean.class);
            List<String> anchorIdList = noThresholdCallBean != null ? noThresholdCallBean.getAnchorIdList() : null;
            if (anchorIdList == null) {
                return AppDataUtilInstance.INSTANCE.getNoThresholdCall();
            }
            return AppDataUtilInstance.INSTANCE.getNoThresholdCall() - anchorIdList.size();
        }

        public final boolean isLinkCardFree(@Nullable String str) {
            return AppDataUtilInstance.INSTANCE.isCallTypeLink(str) && DataHandler.linkCardNum > 0;
        }

        public final boolean isMixCardFree(@Nullable String str) {
            return AppDataUtilInstance.INSTANCE.isCallTypeMix(str) && DataHandler.mixCardNum > 0;
        }

        public final boolean isNoThreshold(@Nullable String str) {
            if (str == null) {
                return false;
            }
            String l2 = KeyValueStore.getString(MMKVConfigKey.noThresholdCall, "");
            int i2 = 1;
            if (!(l2 == null || l2.length() == 0)) {
                i2 = 0;
            }
            if (i2 != 0) {
                return true;
            }
            if (TextUtils.isEmpty(l2)) {
                return false;
            }
            Gson gson = new Gson();
            NoThresholdCallBean noThresholdCallBean = (NoThresholdCallBean) gson.fromJson(l2, NoThresholdCallBean.class);
            List<String> anchorIdList = noThresholdCallBean != null ? noThresholdCallBean.getAnchorIdList() : null;
            if (anchorIdList == null) {
                return false;
            }
            AppDataUtilInstance appDataUtilInstance = AppDataUtilInstance.INSTANCE;
            if (anchorIdList.size() >= appDataUtilInstance.getNoThresholdCall() || anchorIdList.contains(str)) {
                return false;
            }
            return true;
        }
    }
}
