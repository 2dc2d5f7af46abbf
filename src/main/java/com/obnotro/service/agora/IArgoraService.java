/*
 * Declares the calls to a live video channel service: init with an app id, start sessions from
 * robot, LianMai or recommendation paths, open live screens, query user data through callbacks,
 * and leave or destroy the channel. The From constants are string tags. The @ServiceName value is
 * a class-name string the compiler does not check, so renaming that class means changing this
 * string too.
 */
package com.obnotro.service.agora;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.SurfaceView;

import app.core.callback.user.UserIdCallback;
import app.core.callback.user.UserInfoCallback;
import app.core.service.ServiceName;

import com.obnotro.service.data.EventBusBaseData;

import java.io.Serializable;

@ServiceName(
        value = "io.agora.openlive.service.IArgoraServiceImp"
)
public interface IArgoraService extends Serializable {
    /**
     * Fields in an interface are implicitly public static final, so these tags are compile-time
     * constants and can serve as switch labels.
     */
    String FromRandomMatch = "FromRandomMatch";
    /**
     * The value's casing differs from the field name; compare against the field, not its spelling.
     */
    String FROMCPRoomCALL = "FromCpRoomCall";
    String FromPelvobexStyle = "FromPelvobexStyle";
    String FromRandomFinishActivity = "FromRandomFinishActivity";
    String FromMySelfCall = "FromMySelfCall";
    String FromRobotCall = "FromRobotCall";
    String FromLianMai = "FromLianMai";

    void init(Context context, String appId);

    void leaveChannel();

    /**
     * Nine of the twelve parameters are Strings, so swapping two of them still compiles; callers
     * must keep this exact order.
     */
    void startLiveFromRobot(Context context, String otherVsId, String videoUrl, String privateImageUrl, boolean rejectNotify, String msgId, String angleUserId, String robotStyleAbVersion, boolean isRobotAhuiCall, String targetUid, String targetAppId, String targetUserId);

    void startLiveFromLianMai(Context context, String otherVsId, String lianmaiType, String requestForLianM, String from, String cname, String liveId);

    void startLiveFromLianMaiInRoom(Context context, String otherVsId, EventBusBaseData data, String from, String lianmaiType);

    void getUserId(String vsId, UserIdCallback cb);

    void getLinkPrice(String appId, String userId, UserIdCallback cb);

    void refuseLink(String userId, String appId);

    /**
     * The activity and from are declared final in the signature; this has no effect on
     * implementations.
     */
    void CheckBeforeLianMai(final Activity activity, String vsId, final String from, DialogInterface.OnDismissListener listener);

    void destroy();

    SurfaceView creatSurfaceView();

    void goLiveActivity(Activity context, String vsId, String from);

    void goLiveActivityInRoom(Activity context, String vsId, String from, EventBusBaseData data);

    void getUserInfo(String vsId, UserInfoCallback cb);

    void startRecommendAnchor(Context context, String videoUrl, String privateImageUrl, String targetAppId, String targetUserId);
}
