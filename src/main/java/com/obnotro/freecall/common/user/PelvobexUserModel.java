/*
 * Static access point for the logged-in user and a few per-user settings. Reads go through
 * AppDataUtilInstance.INSTANCE.getRealRegisterBean, while insertUser writes the RegisterBean as
 * JSON under PERF_USER_INFO and also hands it to AppDataUtilInstance. Each update method is
 * therefore a read-modify-write: getUser, change a userInfo field, then insertUser. Badges are
 * cached in a static field backed by the key-value store, while the bubble URL, account detail and
 * first-install flags are read from the store on every call.
 */
package com.obnotro.freecall.common.user;

import android.content.Context;
import android.text.TextUtils;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;
import app.service.ServiceLocator;

import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.service.app.IAppInfoService;

public class PelvobexUserModel {
    public static final String PERF_USER_BADGE = "perf_user_badge_info";
    public static final String PERF_USER_INFO = "perf_user_info";
    public static final String PERF_USER_DETAIL = "perf_user_detail";

    public static final String PERF_USER_BUBBLE = "perf_user_bubble";

    /**
     * Loads from the store only while the cache is null, so later writes that bypass
     * updateUserBadges are not seen; go through updateUserBadges to keep the cache and store in
     * step.
     */
    public static String getUserBadgesInfo() {
        if (userBadgeInfo == null) {
            userBadgeInfo = KeyValueStore.getString(AppContextHolder.getContext(), PERF_USER_BADGE, "");
        }
        return userBadgeInfo;
    }

    private static String userBadgeInfo;

    /**
     * Null becomes an empty string, so after any update the cache is non-null and the store never
     * receives null.
     */
    public static void updateUserBadges(String badgs) {
        if (badgs == null) {
            badgs = "";
        }
        userBadgeInfo = badgs;
        KeyValueStore.putString(AppContextHolder.getContext(), PERF_USER_BADGE, userBadgeInfo);
    }

    /**
     * Logs the user out by clearing the in-memory bean, the stored user JSON, the bubble URL, the
     * badge cache and store, and the saved user app id. The account detail under PERF_USER_DETAIL
     * and the first-install flags are left as they are.
     */
    public static void deleteUser(Context context) {
        AppDataUtilInstance.INSTANCE.setBean(null);
        KeyValueStore.putString(context, PERF_USER_INFO, "");
        KeyValueStore.putString(context, PERF_USER_BUBBLE, "");
        updateUserBadges(null);
        AppInfo.saveUserAppId("");
    }

    /**
     * Logged in means a bean with userInfo and a non-empty userId, so a bean holding only a token
     * counts as logged out.
     */
    public static boolean isLogin(Context context) {
        RegisterBean registerBean = getUser(context);
        return registerBean != null && registerBean.userInfo!=null && !TextUtils.isEmpty(registerBean.userInfo.userId);
    }

    /**
     * Stores the JSON first, then updates memory, then asks IAppInfoService to refresh tracking;
     * when no service is registered, that step is skipped.
     */
    public static void insertUser(Context context, RegisterBean registerBean) {
        KeyValueStore.putString(context, PERF_USER_INFO, JsonUtil.parseObj2Json(registerBean));
        AppDataUtilInstance.INSTANCE.setBean(registerBean);
        IAppInfoService iAppInfoService = ServiceLocator.getService(IAppInfoService.class);
        if(iAppInfoService != null) {
            iAppInfoService.updateTracking(context);
        }
    }

    /**
     * Does nothing when no user or userInfo is stored, so the value is silently dropped; the next
     * three updaters use the same guard.
     */
    public static void updateUserNoble(Context context, int noblelevel) {
        RegisterBean registerBean = getUser(context);
        if(registerBean!=null&&registerBean.userInfo!=null){
            registerBean.userInfo.nobleLevel = noblelevel;
            insertUser(context, registerBean);
        }
    }

    public static void updateUserNobleExpire(Context context, long expire) {
        RegisterBean registerBean = getUser(context);
        if(registerBean!=null&&registerBean.userInfo!=null){
            registerBean.userInfo.nobleExpire = expire;
            insertUser(context, registerBean);
        }
    }

    public static void updateUser(Context context, String headImg, String nickname, int sex, String birthday) {
        RegisterBean registerBean = getUser(context);
        if(registerBean!=null&&registerBean.userInfo!=null){
            registerBean.userInfo.headImg = headImg;
            registerBean.userInfo.nickname = nickname;
            registerBean.userInfo.sex = sex;
            registerBean.userInfo.birthday = birthday;
            insertUser(context, registerBean);
        }
    }

    /**
     * Sets isRegister to 1, after which isNewUser returns false because it is true only when
     * isRegister is 0.
     */
    public static void clearRegisterFlag(Context context) {
        RegisterBean registerBean = getUser(context);
        if(registerBean!=null&&registerBean.userInfo!=null){
            registerBean.userInfo.isRegister = 1;
            insertUser(context, registerBean);
        }
    }

    public static RegisterBean getUser(Context context) {
        return AppDataUtilInstance.INSTANCE.getRealRegisterBean(context);
    }

    /**
     * An empty stored value comes back as null; updateUserBubble stores "" for null or empty
     * input, so passing null clears the bubble.
     */
    public static String getUserBubbleUrl() {
        String bubbleUrl = KeyValueStore.getString(AppContextHolder.getContext() ,PERF_USER_BUBBLE, "");
        if(TextUtils.isEmpty(bubbleUrl)) {
            return null;
        }
        return bubbleUrl;
    }

    public static void updateUserBubble(Context context, String bubbleUrl) {
        if(TextUtils.isEmpty(bubbleUrl)){
            bubbleUrl = "";
        }
        KeyValueStore.putString(context, PERF_USER_BUBBLE, bubbleUrl);
    }

    public static String getUserHeadImg() {
        RegisterBean registerBean = getUser(AppContextHolder.getContext());
        if (registerBean != null) {
            if (registerBean.userInfo != null) {
                return registerBean.userInfo.headImg;
            }
        }
        return "";
    }

    /**
     * This method, the accessors down to getAppId, and isAnchor, isVip and getUserInfo all
     * dereference getUser(...).userInfo without null checks, so they require a logged-in user.
     * getUserHeadImg and getUserGrade return defaults instead.
     */
    public static String getUserName() {
        String userName = getUser(AppContextHolder.getContext()).userInfo.nickname;
        return userName;
    }

    public static String getUserId() {
        String userId = getUser(AppContextHolder.getContext()).userInfo.userId;
        return userId;
    }

    public static long getUId() {
        long id = getUser(AppContextHolder.getContext()).userInfo.id;
        return id;
    }

    public static String getToken() {
        String token = getUser(AppContextHolder.getContext()).token;
        return token;
    }

    public static long getGold() {
        return getUser(AppContextHolder.getContext()).userInfo.gold;
    }

    public static String getUserAppId() {
        String userAppId = getUser(AppContextHolder.getContext()).userInfo.appId;
        return userAppId;
    }

    /**
     * Reads the same userInfo.appId field as getUserAppId.
     */
    public static String getAppId() {
        String appId = getUser(AppContextHolder.getContext()).userInfo.appId;
        return appId;
    }

    public static int getUserNobleLevel() {
        return 1;
    }

    public static int getUserGrade() {
        RegisterBean registerBean = getUser(AppContextHolder.getContext());
        if (registerBean != null) {
            if (registerBean.userInfo != null) {
                return registerBean.userInfo.level;
            }
        }
        return 0;
    }

    /**
     * True only for a stored user whose isRegister is 0; false when no user is stored.
     */
    public static boolean isNewUser() {
        RegisterBean registerBean = getUser(AppContextHolder.getContext());
        if (registerBean != null) {
            if (registerBean.userInfo != null) {
                return registerBean.userInfo.isRegister==0? true : false;
            }
        }
        return false;
    }

    /**
     * Unlike the guarded updaters above, this reads the user through the application context, has
     * no null check, and writes with the given context.
     */
    public static void updateUserRole(Context context, String role) {
        RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
        UserInfoBean userInfo = registerBean.userInfo;
        userInfo.role = role;
        registerBean.userInfo = userInfo;
        PelvobexUserModel.insertUser(context, registerBean);
    }

    /**
     * True until changeFirstInstall stores false, so the key string must stay identical in both
     * methods.
     */
    public static boolean isFirstInstall (Context context){
        return KeyValueStore.getBoolean(context, "fisrtInstall", true);
    }

    public static void changeFirstInstall (Context context){
        KeyValueStore.putBoolean(context, "fisrtInstall", false);
    }

    public static boolean isFirstInstallShowDialogLike (Context context){
        return KeyValueStore.getBoolean(context, "firstInstallShowDialogLike", true);
    }

    public static void changeFirstInstallShowDialogLike (Context context){
        KeyValueStore.putBoolean(context, "firstInstallShowDialogLike", false);
    }

    public static boolean isAnchor (){
        return getUser(AppContextHolder.getContext()).userInfo.isAnchor();
    }

    public static boolean isVip (){
        return getUser(AppContextHolder.getContext()).userInfo.isVip();
    }

    public static UserInfoBean getUserInfo (){
        return getUser(AppContextHolder.getContext()).userInfo;
    }

    /**
     * Returns false when no user or userInfo is stored, and otherwise tests the role for "7".
     */
    public static boolean isSuperAdmin() {
        RegisterBean registerBean = getUser(AppContextHolder.getContext());
        UserInfoBean userInfo = null;
        if (registerBean != null && (userInfo = registerBean.userInfo) != null) {
            return userInfo.isSuperAdmin();
        }
        return false;
    }
    /**
     * With nothing stored, returns a new AccountDetail rather than null; otherwise it parses the
     * JSON written by insertAccountDetail.
     */
    public static AccountDetail getUserDetail(Context context) {
        String jsonAccountDetail = KeyValueStore.getString(context, PERF_USER_DETAIL, "");
        if(jsonAccountDetail.equals("")){
            return new AccountDetail();
        }else {
            return (AccountDetail) JsonUtil.parseDataC(jsonAccountDetail, AccountDetail.class);
        }
    }

    public static void insertAccountDetail(Context context, AccountDetail accountDetail) {
        KeyValueStore.putString(context, PERF_USER_DETAIL, JsonUtil.parseObj2Json(accountDetail));
    }

    public static boolean hadPay(){
        AccountDetail accountDetail = PelvobexUserModel.getUserDetail(AppContextHolder.getContext());
        return accountDetail.payStatus>0;
    }

    public static boolean hadRoom(){
        return KeyValueStore.getBoolean(AppContextHolder.getContext(), MMKVConfigKey.selfHadRoom, false);
    }
}
