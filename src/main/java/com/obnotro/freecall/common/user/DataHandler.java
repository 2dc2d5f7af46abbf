/*
 * Holds shared state for calls, live rooms, matching, card counts and message timestamps as public
 * static fields that any class can read and write directly. Apart from the noLimitCall flag that
 * resetCallData writes, nothing here is stored, so every other value returns to its initializer
 * when the process restarts. No field is synchronized, and the list and maps are plain
 * collections.
 */
package com.obnotro.freecall.common.user;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataHandler {

    /**
     * Grows only through callers' additions, since nothing in this class clears or bounds it.
     */
    public static List<String> msgIdList = new ArrayList<>();
    public static UserInfoBean mUserInfoBean;
    public static long parseObjectTime = 0;
    public static String isChenckUser;

    public static boolean enterRoomFromLink;
    public static boolean isKeepRoom;
    public static boolean isBlackUser = false;

    public static boolean liveActivityIsLive = false;
    /**
     * Plain HashMaps shared by every caller; writers on different threads need their own
     * synchronization.
     */
    public static HashMap<String, String> anchorStateMap = new HashMap<>();
    public static HashMap<String, AnchorInRoomStatus> anchorInRoomMap = new HashMap<>();

    public static HashMap<String, String> anchorUnReadMessageMap = new HashMap<>();
    public static String lastLiveUid = "";
    public static String goLiveActivityFrom = "";

    public static int setChoiceItem = -1;
    public static int setTabItem = -1;

    public static String cNameFrom2007;//单聊cname，由2007下发
    public static String getDataFrom2007;//首页拉取数据，由2007下发

    public static long liveStartTime;

    /**
     * The four card counters start at 0, and userFreeCard ignores them, looking only at the two
     * boolean flags.
     */
    public static int matchCardNum = 0;//首页试聊卡
    public static int mixCardNum = 0;//首页混聊券
    public static int freeCardNum = 0;//选择匹配方式浮层-弹窗提示
    public static int linkCardNum = 0;//1v1浮层-1v1通话卡

    public static boolean userMixCard = false;
    public static boolean userLinkCard = false;
    public static int matchPrice = 20;
    public static int lastRechargeCardGet = 0;
    public static int matchNotPayNum = 0;//接收匹配未支付的次数
    public static String statusFrom = "";
    public static boolean hadShowTabGuide = false;
    public static boolean isHomeActivityShowing = false;
    public static boolean hadGoLiving = false;
    public static boolean hadGoRoom = false;

    public static boolean isShowGetBeanGuide = false;
    public static boolean isShowUpdateDialog = false;
    public static boolean hadClickExchange = false;//兑换是否第一次提醒
    public static boolean isFaceExistNow = false;
    public static boolean faceIn10s = false;
    public static long message2005Time;
    public static long message2006Time;
    public static long get2008MessageTime;
    public static long message2007Time;
    public static long message2008Time;
    /**
     * Private, unlike most fields, so writes go through setCproom_localstate_isvoice, which logs
     * each change; it starts true.
     */
    private static boolean cproom_localstate_isvoice = true;
    public static boolean hadBindActivity;
    public static int linkFansLevel1v1;//1v1时主播与用户的级别

    public static int pickCardCount;//抽卡券
    public static int cpCardCount;//CP抽卡券

    public static int call_minimum_times = 1;

    public static boolean userFreeCard() {
        return userMixCard || userLinkCard;
    }

    /**
     * Clears both card flags and writes noLimitCall false to the key-value store, the only value
     * this class stores there, so the stored flag matches the cleared in-memory state.
     */
    public static void resetCallData() {
        userMixCard = false;
        userLinkCard = false;
        KeyValueStore.putBoolean(AppContextHolder.getContext(), MMKVConfigKey.noLimitCall, false);
    }

    public static String uid = "";
    public static int wafaDownloaded;
    public static int linkMinPrice1v1 = 1;
    public static int linkMinMinutes1v1 = 1;
    public static String anchorUserId1V1 = "";
    public static String anchorAppId1V1 = "";
    public static String anchorHeadImg1V1 = "";
    public static String anchorNickName1V1 = "";

    public static int messageNum = 0;
    public static int num_of_discoverList;

    public static String requestLinkLiveId;
    public static String requestLinkCname;
    /**
     * This map and AnimEndPostion on the next line have no initializer, so they are null until
     * assigned, while the other maps start empty.
     */
    public static HashMap<String, String> matchRobotHashMap;
    public static int[] AnimEndPostion;

    public static int SvipBonusDiamondsNum;//svip奖励大盘数量

    public static int notAcceptLinkNum = 0;//接收连麦未支付的次数
    public static String buyProductItemsInApp;//谷歌内购商品SKU
    public static String buyProductItemsSub;//谷歌订阅商品SKU
    public static int bossGiftbagNum;//大R礼包商品数量

    public static ReqestBeanOnlineState reqestBeanOnlineState;


    public static boolean RoomActivityIsLive = false;

    public static boolean isUserHandChangeMusic = false;


    public static boolean permit = false;
    public static boolean newUser = false;
    public static  boolean firstInPreview = false;

    /**
     * silenceState is private with a plain getter and setter, starts at 0, and no range is
     * enforced.
     */
    public static int getSilenceState() {
        return silenceState;
    }

    public static void setSilenceState(int silenceState) {
        DataHandler.silenceState = silenceState;
    }

    private static int silenceState = 0;

    public static boolean isCproom_localstate_isvoice() {
        return cproom_localstate_isvoice;
    }

    /**
     * Logs the new value before storing it, so the log records every call, even one that sets the
     * value it already had.
     */
    public static void setCproom_localstate_isvoice(boolean cproom_localstate_isvoice) {
        LogUtil.logMethodLastLvel("muteLocalVideoStream setCproom_localstate_isvoice " + cproom_localstate_isvoice);
        DataHandler.cproom_localstate_isvoice = cproom_localstate_isvoice;
    }



}
