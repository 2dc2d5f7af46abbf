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

/**
 * Binding is by the class name string in the annotation; keep it in step with the implementation
 * class.
 */
@ServiceName(
        value = "io.agora.openlive.service.IArgoraServiceImp"
)
public interface IArgoraService extends Serializable {
    /**
     * These constants are the values passed as the from argument to mark where a call started;
     * callers compare them as plain strings, so changing a value breaks matching.
     */
    String FromRandomMatch = "FromRandomMatch";
    String FROMCPRoomCALL = "FromCpRoomCall";
    String FromPelvobexStyle = "FromPelvobexStyle";
    String FromRandomFinishActivity = "FromRandomFinishActivity";
    String FromMySelfCall = "FromMySelfCall";
    String FromRobotCall = "FromRobotCall";
    /**
     * The value differs from FROMCPRoomCALL only by name style; match on the value, not the
     * constant name.
     */
    String FromLianMai = "FromLianMai";

    void init(Context context, String appId);

    void leaveChannel();

    void startLiveFromRobot(Context context, String roomId, String chatId, String chatName, boolean male, String avatar, String price, String age, boolean show, String coordinate, String type, String source);

    void startLiveFromLianMai(Context context, String roomId, String chatId, String chatName, String avatar, String price, String age);

    void startLiveFromLianMaiInRoom(Context context, String roomId, EventBusBaseData data, String token, String avatar);

    void getUserId(String roomId, UserIdCallback cb);

    void getLinkPrice(String price, String nickName, UserIdCallback cb);

    void refuseLink(String callId, String appId);

    /**
     * The activity and avatar are declared final in the signature; this has no effect on
     * implementations.
     */
    void CheckBeforeLianMai(final Activity activity, String userId, final String avatar, DialogInterface.OnDismissListener listener);

    void destroy();

    SurfaceView creatSurfaceView();

    void goLiveActivity(Activity context, String callId, String from);

    void goLiveActivityInRoom(Activity context, String callId, String from, EventBusBaseData data);

    void getUserInfo(String callId, UserInfoCallback cb);

    void startRecommendAnchor(Context context, String roomId, String nickName, String plNickName, String plToken);
}
