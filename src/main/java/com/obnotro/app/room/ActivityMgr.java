/*
 * Static entry points that open screens of the room module. Some build a query-string URL from the
 * stored user session and hand it to PelvobexService's web view. Others copy fields of the current
 * RoomBean and user into a RoomAo extra and start an update activity. Every method reads the
 * logged-in user from PelvobexUserModel, so each one expects a saved RegisterBean with userInfo to
 * be present. startClickRank and the three-argument web view method both funnel into the
 * four-argument one, which appends the shared session parameters.
 */
package com.obnotro.app.room;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.obnotro.app.room.mine.ThemeSetActivity;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.report.ReportActivity;
import com.obnotro.app.room.room.updateinfo.RoomAnnouncementUpdateActivity;
import com.obnotro.app.room.room.updateinfo.RoomNameUpdateActivity;
import com.obnotro.app.room.room.updateinfo.RoomTagUpdateActivity;
import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.service.pelvobex.PelvobexService;

import java.util.Locale;

public class ActivityMgr {


    public static void startSearchActivity(Context context) {

    }

    /**
     * Clears the saved user through PelvobexUserModel.deleteUser; a null context skips the call.
     */
    public static void startLogin(Context context){
        if(context !=null){
            PelvobexUserModel.deleteUser(context);
        }

    }

    /**
     * Uses "0" as the room id when the caller has none.
     */
    public static void startNormalWebviewAndParam(Context context, String urlPath, String toolbarTitle) {
        startNormalWebviewAndParam(context,urlPath,toolbarTitle,"0");
    }

    public static void startNormalWebviewAndParam(Context context, String p_urlPath, String toolbarTitle, String roomId) {
        String urlPath=p_urlPath;

        Locale locale;
        // API 24 and later expose a locale list, so its first entry is the primary language; older
        // versions only have the single configuration locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = AppContextHolder.getContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = AppContextHolder.getContext().getResources().getConfiguration().locale;
        }
        String appIdPrame ="appId";
        // Picks the separator so the appended parameters keep the URL valid: "page" becomes
        // "page?appId=...", while "page?a=1" becomes "page?a=1&appId=...".
        if (urlPath.contains("?")){
            appIdPrame ="&"+appIdPrame;
        }else {
            appIdPrame ="?"+appIdPrame;
        }
        String lang = locale.getLanguage();

        // Appends the app id, the user's id and userId, the session token, roomId, a fixed version
        // value and the locale's language code, reading the user from PelvobexUserModel three
        // times.
        ServiceLocator.getService(PelvobexService.class).startWebView(context, urlPath + appIdPrame + "=" + AppInfo.getAppId() + "&uid=" + PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.id+
                "&userId=" + PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId+
                "&token="+ PelvobexUserModel.getUser(AppContextHolder.getContext()).token+ "&roomId=" + roomId + "&version=" + "10010" + "&lang=" + lang,toolbarTitle);
    }
    /**
     * Passes the stored user id and a fixed 0 to PelvobexService to open the purchase screen.
     */
    public static void startPurchaseActivity(Activity activity) {
        String uid = PelvobexUserModel.getUserId();
        ServiceLocator.getService(PelvobexService.class).startPurchaseActivity(activity, uid, 0);
    }

    public static void startClickRank(int postion,Activity activity) {

        // The rank page URL comes from app config; TextUtils.isEmpty treats both null and "" as
        // missing, and the method then returns without opening anything.
        String rankurl = PelvobexAppConfigHelper.getVaueByKey("rich_charm_rank");
        if (TextUtils.isEmpty(rankurl)) return;
        RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.getContext());
        // The URL already carries "?userId=", so the forwarding call attaches its own parameters
        // with "&"; postion is sent as rankNo, e.g. 2 gives "&rankNo=2".
        String urlPath = rankurl + "?userId=" + user.userInfo.userId + "&uid=" + user.userInfo.id + "&token=" + user.token + "&lang=" + user.userInfo.lang+"&appId="+ user.userInfo.appId+"&rankNo="+postion;
        startNormalWebviewAndParam(activity, urlPath,"NO_TITLE");

    }

    /**
     * 跳转举报的Activity
     * @param activity
     * @param chatUserId
     */
    public static void startReportActivity(Activity activity,String chatUserId,String msg) {
        // The chat user id travels under the key userId and msg under reportUserId.
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("userId",chatUserId);
        intent.putExtra("reportUserId",msg);
        activity.startActivity(intent);
    }



    /**
     * 修改房间信息
     * @param activity
     * @param currentRoom
     */

    public static void startRoomNameUpdate(Activity activity, RoomBean currentRoom) {
        // cname joins room id and stream type with an underscore, e.g. roomId "88" and streamType
        // "1" give "88_1".
        RoomAo ao=new RoomAo();
        ao.cname=currentRoom.roomId+"_"+currentRoom.streamType;
        ao.userId=PelvobexUserModel.getUser(activity).userInfo.userId;
        ao.roomId=currentRoom.roomId;
        ao.uid=PelvobexUserModel.getUser(activity).userInfo.id;
        ao.title=currentRoom.title;
        ao.tag=currentRoom.tag;
        // The RoomAo is passed whole under the key roomAo, the same key the tag and announcement
        // methods use.
        Intent intent=new Intent(activity, RoomNameUpdateActivity.class);
        intent.putExtra("roomAo",ao);
        activity.startActivity(intent);
    }


    public static void startRoomTagUpdate(Activity activity, RoomBean currentRoom) {
        // Builds the same RoomAo as startRoomNameUpdate; only the target activity differs.
        RoomAo ao=new RoomAo();
        ao.cname=currentRoom.roomId+"_"+currentRoom.streamType;
        ao.userId=PelvobexUserModel.getUser(activity).userInfo.userId;
        ao.roomId=currentRoom.roomId;
        ao.uid=PelvobexUserModel.getUser(activity).userInfo.id;
        ao.title=currentRoom.title;
        ao.tag=currentRoom.tag;
        Intent intent=new Intent(activity, RoomTagUpdateActivity.class);
        intent.putExtra("roomAo",ao);
        activity.startActivity(intent);
    }

    public static void startRoomAnnouncementUpdate(Activity activity, RoomBean currentRoom) {
        RoomAo ao=new RoomAo();
        ao.cname=currentRoom.roomId+"_"+currentRoom.streamType;
        ao.userId=PelvobexUserModel.getUser(activity).userInfo.userId;
        ao.roomId=currentRoom.roomId;
        ao.uid=PelvobexUserModel.getUser(activity).userInfo.id;
        ao.title=currentRoom.title;
        ao.tag=currentRoom.tag;
        // Only this variant copies the announcement; the name and tag methods don't set it.
        ao.announcement=currentRoom.announcement;
        Intent intent=new Intent(activity, RoomAnnouncementUpdateActivity.class);
        intent.putExtra("roomAo",ao);
        activity.startActivity(intent);
    }




    /**
     * Delegates to ThemeSetActivity.createActivity with the given context.
     */
    public static void startThemeActivity(Context activity){
        ThemeSetActivity.createActivity(activity);
    }
}
