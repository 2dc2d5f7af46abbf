/*
 * Builds string maps of call-setup facts and sends each as a named key-value event through
 * PelvobexUserBehaviorManager. Every event carries LiveFrom and the whole seconds since
 * DataHandler.liveStartTime; most also carry the seconds since DataHandler.get2008MessageTime, and
 * many add whether camera, audio and combined camera-and-audio permissions are granted.
 * reportGetPushLinkMessage is the only method here that writes shared state: it stamps
 * get2008MessageTime, which every later fromGet2008time field measures from.
 */
package app.live.product;

import android.text.TextUtils;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.XYPermissionConstant;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.HashMap;

public class LiveEventReporter {
    public static void reportGetPushLinkMessage(String cname, String liveId){
        // Stamped before the map is built, so this event's fromGet2008time is usually 0.
        DataHandler.get2008MessageTime = System.currentTimeMillis();
        HashMap<String, String> map = new HashMap<>();
        // Each permission flag is sent as the text "true" or "false"; the misspelled STRORAGE key
        // must stay as it is to match what is already reported.
        map.put("CAMERA", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.CAMERA)));
        map.put("AUDIO",String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.AUDIO)));
        map.put("STRORAGE_CAMERA_AND_AUDIO", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.CAMERA_AND_AUDIO)));
        // Whole seconds by integer division: 12,750 ms since the live start gives "12".
        map.put("time", String.valueOf((System.currentTimeMillis() - DataHandler.liveStartTime)/ 1000));
        map.put("fromGet2008time", String.valueOf((System.currentTimeMillis() - DataHandler.get2008MessageTime)/1000));
        map.put("cname", cname);
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        map.put("liveId", liveId);
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_GetPushLinkMessage",map);
    }
    /**
     * Replaces an empty or null channel or uid with placeholder text, so the event shows which
     * parameter was missing.
     */
    public static void reportEnterLinkParamsError(String token, String channel, String uid, String from){
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(channel)){
            map.put("channel","channel is null");
        } else {
            map.put("channel",channel);
        }

        if (TextUtils.isEmpty(uid)){
            map.put("uid","uid is null");
        } else {
            map.put("uid",uid);
        }
        if (TextUtils.isEmpty(token)){
            map.put("token","token is null");
        } else {
            // only report that a token exists, never its value
            map.put("token","token is not null");
        }
        // from is put as given and may be null, which HashMap accepts.
        map.put("from", from);
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        map.put("time", String.valueOf((System.currentTimeMillis() - DataHandler.liveStartTime)/1000));
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_GetEnterLinkMessageParamsIsError", map);
    }
    /**
     * Reports our own join with its uid and elapsed value as text; channel is put as given, even
     * if null.
     */
    public static void reportMySelfEnterAgoraSuccess(String channel,int uid, int elapsed, String from){
        HashMap<String, String> map = new HashMap<>();
        map.put("uid",String.valueOf(uid));
        map.put("elapsed", String.valueOf(elapsed));
        map.put("channel",channel);
        map.put("from",from);
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        map.put("time", String.valueOf((System.currentTimeMillis() - DataHandler.liveStartTime)/1000));
        map.put("fromGet2008time", String.valueOf((System.currentTimeMillis() - DataHandler.get2008MessageTime)/1000));
        map.put("CAMERA", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.CAMERA)));
        map.put("AUDIO",String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.AUDIO)));
        map.put("STRORAGE_CAMERA_AND_AUDIO", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.CAMERA_AND_AUDIO)));
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_MySelfEnterAgoraSuccess",map);
    }
    /**
     * Builds the same fields as reportMySelfEnterAgoraSuccess and differs only in the event name.
     */
    public static void reportMySelfEnterAgoraFinish(String channel,int uid, int elapsed, String from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid",String.valueOf(uid));
        map.put("elapsed", String.valueOf(elapsed));
        map.put("channel",channel);
        map.put("from",from);
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        map.put("time", String.valueOf((System.currentTimeMillis() - DataHandler.liveStartTime)/1000));
        map.put("fromGet2008time", String.valueOf((System.currentTimeMillis() - DataHandler.get2008MessageTime)/1000));
        map.put("CAMERA", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.CAMERA)));
        map.put("AUDIO",String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.AUDIO)));
        map.put("STRORAGE_CAMERA_AND_AUDIO", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.CAMERA_AND_AUDIO)));
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_MySelfEnterAgoraSuccessActivityFinish",map);
    }
    /**
     * Reports the other side's join with its uid and elapsed value.
     */
    public static void reportOtherEnterAgoraSuccess(int uid, int elapsed, String from, String channel){
        HashMap<String, String> map = new HashMap<>();
        map.put("uid",String.valueOf(uid));
        map.put("elapsed", String.valueOf(elapsed));
        map.put("from",from);
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        // channel is left out entirely when empty or null, so its absence in the event marks that
        // case.
        if (!TextUtils.isEmpty(channel)){
            map.put("channel",channel);
        }
        map.put("time", String.valueOf((System.currentTimeMillis() - DataHandler.liveStartTime)/1000));
        map.put("fromGet2008time", String.valueOf((System.currentTimeMillis() - DataHandler.get2008MessageTime)/1000));
        map.put("CAMERA", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.CAMERA)));
        map.put("AUDIO",String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.AUDIO)));
        map.put("STRORAGE_CAMERA_AND_AUDIO", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.CAMERA_AND_AUDIO)));
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "Pelvobex_OtherEnterAgoraSuccess",map);

    }
    /**
     * Carries the given reason, cname and liveId but no permission flags.
     */
    public static void reportRejectedForLianM(String reason,String cname, String liveId){
        HashMap<String,String> map = new HashMap<>();
        map.put("reason",reason);
        map.put("time", String.valueOf((System.currentTimeMillis() - DataHandler.liveStartTime)/1000));
        map.put("cname",cname);
        map.put("liveId", liveId);
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        map.put("fromGet2008time", String.valueOf((System.currentTimeMillis() - DataHandler.get2008MessageTime)/1000));
        // Uses the onKVEvent overload that takes no context.
        PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_RejectedForLianM", map);
    }
    /**
     * Takes no arguments and reports only timings, LiveFrom and permission flags, again through
     * the overload with no context.
     */
    public static void reportGet2008ActivityDestroy(){
        HashMap<String,String> map = new HashMap<>();
        map.put("time",String.valueOf((System.currentTimeMillis() - DataHandler.liveStartTime)/1000));
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        map.put("fromGet2008time",String.valueOf((System.currentTimeMillis() - DataHandler.get2008MessageTime)/1000));
        map.put("CAMERA", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.CAMERA)));
        map.put("AUDIO",String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.AUDIO)));
        map.put("STRORAGE_CAMERA_AND_AUDIO", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.CAMERA_AND_AUDIO)));
        PelvobexUserBehaviorManager.getInstance().onKVEvent("Pelvobex_get2008LiveActivityOnDestroy", map);
    }
    /**
     * The event name has no Pelvobex_ prefix, unlike the other events here.
     */
    public static void reportFirstRemoteVideoDecoded(int uid, int elapsed, String channel,String from){
        // Carries the same fields as reportMySelfEnterAgoraSuccess, with channel put as given.
        HashMap<String, String> map = new HashMap<>();
        map.put("uid",String.valueOf(uid));
        map.put("elapsed", String.valueOf(elapsed));
        map.put("channel",channel);
        map.put("from",from);
        map.put("LiveFrom", DataHandler.goLiveActivityFrom);
        map.put("time", String.valueOf((System.currentTimeMillis() - DataHandler.liveStartTime)/1000));
        map.put("fromGet2008time", String.valueOf((System.currentTimeMillis() - DataHandler.get2008MessageTime)/1000));
        map.put("CAMERA", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.CAMERA)));
        map.put("AUDIO",String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.AUDIO)));
        map.put("STRORAGE_CAMERA_AND_AUDIO", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), XYPermissionConstant.CAMERA_AND_AUDIO)));
        PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getContext(), "onFirstRemoteVideoDecoded",map);
    }
}
