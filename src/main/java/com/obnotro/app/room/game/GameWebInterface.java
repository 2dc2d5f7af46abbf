/*
 * Bridge of JavascriptInterface methods that web pages call to reach native code. Most entry
 * points first reject empty input or a null context, then parse a JSON string. From that they open
 * pages, look up a room or user over the network, or post an event on the default EventBus.
 * handleLudoData moves work onto the UI thread, where switchMainThread maps a numeric cmd to a
 * RoomGameEvent type. Several methods cast the stored context to Activity or AppCompatActivity, so
 * that context must be an activity.
 */
package com.obnotro.app.room.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.ActivityMgr;
import com.obnotro.app.room.mine.data.Room_UserEditAo;
import com.obnotro.app.room.mine.data.Room_UserProxy;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.MemberBean;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.PackageUtils;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.service.pelvobex.PelvobexService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class GameWebInterface {

    public static final String GAME_WEB_INTERFACE = "mobilejs";
    public static final String TAG = "GameWebInterface";

    /**
     * Used to start activities, show toasts and check installed packages; it is cast to an
     * Activity in handleJumpRoom, exitPage and handlePaidPage.
     */
    private Context mContext;


    public GameWebInterface(Context context) {
        mContext = context;
    }


    /**
     * 已安装则直接打开链接, 否则跳转应用商店
     */
    private void addGroup(JSONObject data) throws Exception {
        // getString throws JSONException when url or pkgName is missing; lunchHayaWebAction
        // catches it, so nothing opens.
        String url = data.getString("url");
        String pkgName = data.getString("pkgName");
        Intent intent;
        // If the target app is installed, the URL is opened inside it directly; otherwise the
        // store page for pkgName is tried.
        if (PackageUtils.checkApkExist(mContext, pkgName)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Pins the view intent to the target package so another app cannot handle the URL.
            intent.setPackage(pkgName);
            mContext.startActivity(intent);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + pkgName));
            intent.setPackage("com.android.vending");
            // resolveActivity returns null when no store app can handle the intent; starting it
            // anyway would throw.
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(intent);
            } else {
                // Next fallback: the same store listing as a web page, opened by any app that
                // accepts it.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                } else {
                    // Reached only when neither the store app nor a browser can resolve the
                    // intent.
                    Toast.makeText(mContext, "can't open!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Expects {"cmd": int, "data": "<json object string>"}. data is a nested JSON string, so a
     * missing or malformed data field throws and ends the method in the catch block without
     * posting.
     */
    private void switchMainThread(String json) {
        try {
            String msg = "switchMainThread: params = " + json;
            JSONObject jsonObject = new JSONObject(json);
            int nCode = jsonObject.optInt("cmd");
            String dataStr = jsonObject.optString("data");
            JSONObject data = new JSONObject(dataStr);
            RoomGameEvent ludoEvent = new RoomGameEvent();
            // Maps cmd to event type: 50001 gives 2, 50003 gives 3, 10005 gives 1 and 50004 gives
            // 7; any other cmd posts nothing.
            switch (nCode) {
                case 50001:
                    ludoEvent.setType(2);
                    int type = data.optInt("type");
                    ludoEvent.setCategory(type);
                    EventBus.getDefault().post(ludoEvent);
                    break;
                case 50003:
                    ludoEvent.setType(3);
                    int gameCategory = data.optInt("type");
                    ludoEvent.setCategory(gameCategory);
                    EventBus.getDefault().post(ludoEvent);
                    break;
                case 10005: //通过uid 搜索用户信息
                    // getInt throws when uid is absent; a uid of 0 is treated as no user and
                    // skipped.
                    int uid = data.getInt("uid");
                    if (uid == 0)
                        return;
                    ludoEvent.setType(1);
                    Room_UserEditAo ao = new Room_UserEditAo();
                    ao.vsId = String.valueOf(uid);
                    // Asynchronous lookup with the uid as vsId; the event is posted only from
                    // onSuccess with non-null data, so errors post nothing.
                    Room_UserProxy.queryUserVsid(ao, new RetrofitCallback<UserInfoBean>() {
                        @Override
                        public void onError(int httpCode, String errMsg) {
                            super.onError(httpCode, errMsg);
                            ToastUtils.show(AppContextHolder.getContext(), errMsg, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onSuccess(UserInfoBean data) {
                            if (data != null) {
                                MemberBean memberBean = new MemberBean();
                                memberBean.userId = data.userId;
                                memberBean.avatarUrl = data.headImg;
                                memberBean.userName = data.nickname;
                                ludoEvent.setMemberInfo(memberBean);
                                EventBus.getDefault().post(ludoEvent);
                            }
                        }
                    });
                    break;
                case 50004:
                    ludoEvent.setType(7);
                    EventBus.getDefault().post(ludoEvent);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 支付界面收到js 消息
     */
    @JavascriptInterface
    public void handlePaidPage() {
        // JavascriptInterface methods run on a WebView background thread, so UI work is posted to
        // the main thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                AppCompatActivity aCompatActivity = (AppCompatActivity) mContext;
                // Skips the dialog when the activity is already going away, since showing one then
                // would fail.
                if (aCompatActivity == null || aCompatActivity.isDestroyed() || aCompatActivity.isFinishing())
                    return;
                ServiceLocator.getService(PelvobexService.class).getDiamondDialog(mContext, null).show();
            }
        });
    }

    /**
     * 打开内部 webview 页面
     */
    @JavascriptInterface
    public void handlerJumpH5(String params) {
        // Parse failures are only logged, so bad input silently does nothing.
        if (TextUtils.isEmpty(params) || null == mContext) return;
        try {
            JSONObject pJson = new JSONObject(params);
            String url = pJson.optString("jumpH5");
            // Only http or https URLs are opened; anything else, including an empty jumpH5, is
            // ignored.
            if (!URLUtil.isNetworkUrl(url)) return;
            String title = pJson.optString("title");
            ActivityMgr.startNormalWebviewAndParam(mContext, url, title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void handleLoginOut() {
        ActivityMgr.startLogin(mContext);
    }

    /**
     * 点击语聊房跳转
     */
    @JavascriptInterface
    public void handleJumpRoom(String params) {
        String msg = "handleJumpRoom: params = " + params;
        // A missing or empty roomId stops here, before any network call.
        if (TextUtils.isEmpty(params) || null == mContext) return;
        try {
            JSONObject pJson = new JSONObject(params);
            String roomId = pJson.optString("roomId");
            if (TextUtils.isEmpty(roomId)) return;
            RoomAo ao = new RoomAo();
            ao.roomId = roomId;
            // Room info is fetched first so that enterRoom receives the roomId, streamType and
            // password flag from the server.
            RoomModel.getInstance().queryRoomInfo(ao, new RetrofitCallback<RoomBean>() {
                @Override
                public void onError(int httpCode, String errMsg) {
                    super.onError(httpCode, errMsg);
                    Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(RoomBean data) {
                    if (data != null) {
                        RoomManager roomManager = RoomManager.getInstance();
                        // needPassword equal to 1 is passed as true; any other value means no
                        // password.
                        roomManager.enterRoom((Activity) mContext, "", data.roomId, data.streamType,
                                data.needPassword == 1, null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按 functionName 分发 web 调用
     */
    @JavascriptInterface
    public void lunchHayaWebAction(String jsonObjStr) {
        // Input must be a JSON object with a functionName; a missing name throws and is logged.
        if (TextUtils.isEmpty(jsonObjStr) || null == mContext) return;

        try {
            JSONObject jsonObject = new JSONObject(jsonObjStr);
            //function name
            String functionName = jsonObject.getString("functionName");
            if (TextUtils.isEmpty(functionName) || null == mContext) return;
            // Two-step dispatch: the name is first mapped to an action code, and an unknown name
            // leaves -1 and does nothing.
            int action = -1;
            switch (functionName) {
                case "addGroup":
                    action = 0;
                    break;
            }

            switch (action) {
                case 0:
                    addGroup(jsonObject);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭游戏 通知客户端
     */
    @JavascriptInterface
    public void handleExitGame() {
        // Posts a plain String rather than an event object; subscribers must match on that exact
        // text.
        EventBus.getDefault().post("handleExitGame");
    }

    /**
     * 处理 ludo 游戏数据, 切到主线程分发
     */
    @JavascriptInterface
    public void handleLudoData(final String json) {
        // Checked before switching threads, so empty input never schedules work.
        if (TextUtils.isEmpty(json) || null == mContext) return;

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switchMainThread(json);
            }
        });
    }


    @JavascriptInterface
    public void exitPage() {
        // Skips finish when the activity is already finishing.
        if (null != mContext && !((Activity) mContext).isFinishing()) {
            ((Activity) mContext).finish();
        }
    }

}
