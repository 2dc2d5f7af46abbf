/*
 * Decides what follows the end of a call with another user. It shows an evaluation dialog and
 * then, depending on gold balance, payment state, free-card use and a per-day counter, may show a
 * diamond dialog and post EventBus events that send the app to an anchor's room or a dating room.
 * The caller must run setData first, because finishShowDialog, robot and the check helpers parse
 * startPkTime, userFreeCardTime, affinity and roomGuideTime from the stored strings. Delayed work
 * goes to a main-looper Handler, and destroy cancels all of it at once. Shared state lives in
 * static DataHandler fields and in KeyValueStore entries for used cards and the daily guide
 * counter.
 */
package com.obnotro.freecall.home.helper;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import app.core.config.MatchCardNumListener;
import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.pelvobex.PelvobexService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class HomeActivityShowLiveFinishDialogHelper {
    /**
     * Call details copied from the map given to setData; the numeric ones are kept as strings and
     * parsed on each use, so a non-numeric value throws at that point.
     */
    public String otherUserId;
    public String otherAppId;
    public String otherId;
    public String getMessage2008LiveId;
    public String otherheadImg;
    public String otherNickName;
    public String otherAge;
    public String startPkTime;
    public String userFreeCardTime;
    public boolean userFreeCard;
    public String affinity;
    public String roomGuideTime;
    public boolean getMessage2008FromSocket;
    public long callTime;
    public String price;

    /**
     * Bound to the main looper, so the delayed checks and dialogs run on the UI thread.
     */
    public Handler myHandler = new Handler(Looper.getMainLooper());

    /**
     * Does nothing unless a free card is in use and the user has not paid. Otherwise, after 10
     * seconds, it fires robotAEvent once the call has lasted to within 3 seconds of the free-card
     * time.
     */
    public void robot() {


        if (!userFreeCard || PelvobexUserModel.hadPay()){
            return;
        }

        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                long startPKTime1 = Long.parseLong(startPkTime);
                int freeCardTime1 = Integer.parseInt(userFreeCardTime);

                // Elapsed seconds since the millisecond start timestamp. For example, a start 28 s
                // ago with a free-card time of 30 gives 28 >= 27, so the event fires; a start 20 s
                // ago does not.
                long costTime = (System.currentTimeMillis() - startPKTime1) / 1000;

                if (costTime >= (freeCardTime1 - 3)) {
                    ServiceLocator.get(PelvobexService.class).robotAEvent(String.valueOf(otherId), otherAppId);
                }
            }
        }, 10000);
    }

    public void finishShowDialog() {
        // When the socket flag is set, only the evaluation dialog is shown, and its dismissal may
        // open the anchor's room.
        if (getMessage2008FromSocket) {
            showEvaluateDialog(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The room jump happens only when the anchor is listed in
                    // DataHandler.anchorInRoomMap and the user is not already inside a live room
                    // activity.
                    if (DataHandler.anchorInRoomMap.containsKey(otherId)) {

                        if (DataHandler.RoomActivityIsLive) //已经在直播间的不用跳转进直播间了
                            return;


                        EventBusBaseData us = new EventBusBaseData();
                        us.KEY = EventBusBaseData.gotoLinkAnchorRoom;
                        us.map = new HashMap<>();
                        us.map.put("anchorId", otherId);
                        EventBus.getDefault().post(us);
                    }
                }
            });

        } else {
            if (getMessage2008FromSocket) {
                if (DataHandler.userFreeCard()) {
                    // Queries the remaining card counts first. The evaluation dialog is shown from
                    // the success callback, and a failed query falls back to the default
                    // evaluation flow.
                    ServiceLocator.get(PelvobexService.class).queryMatchCardNum(new MatchCardNumListener() {
                        @Override
                        public void successListener(int linkCardNum, int mixCardNum, int matchCardNum, int downloaded) {
                            showEvaluateDialog(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                    // Users whose pay status or recharge time is non-zero skip the
                                    // free-card counting and go straight to the diamond check and
                                    // room routing.
                                    if (!(PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.payStatus == 0 && PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.rechargeTime == 0)){
                                        if (isShowDiamondsDialog()) {
                                            showDialogDialog(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    toAnchorRoomOrtoServiceRoom();
                                                }
                                            });
                                        } else {
                                            toAnchorRoomOrtoServiceRoom();
                                        }
                                        return ;
                                    }
                                    // Cards used are the DataHandler.linkCardNum read here minus
                                    // the newly reported link and mix cards. If it reads 3 and the
                                    // query returns 1 and 1, one card is counted; zero or fewer
                                    // ends the flow.
                                    int todayUsedCardNum = DataHandler.linkCardNum - linkCardNum - mixCardNum;
                                    if (todayUsedCardNum <= 0) {
                                        return;
                                    }

                                    // Adds the stored running total and persists the new sum under
                                    // usedCardNum, so the count accumulates across calls.
                                    todayUsedCardNum += KeyValueStore.getInt(AppContextHolder.getContext(), MMKVConfigKey.usedCardNum, 0);
                                    KeyValueStore.putInt(AppContextHolder.getContext(), MMKVConfigKey.usedCardNum, todayUsedCardNum);

                                    // A total of exactly 2 may show the diamond dialog first, when
                                    // gold is short near the free-time end. It then posts either
                                    // the dating-room guide or the after-recharge room event. Any
                                    // other total only guides to the dating room, with or without
                                    // the diamond dialog before it.
                                    if (todayUsedCardNum == 2) {
                                        if (isShowDiamondsDialogInFreeCall()) {
                                            showDialogDialog(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    if (isGuideToDatingRoomAndAnchorNotInRoom()) {
                                                        EventBusBaseData us = new EventBusBaseData();
                                                        us.KEY = EventBusBaseData.guideToDatingRoom;
                                                        EventBus.getDefault().post(us);
                                                    } else {
                                                        EventBusBaseData us2 = new EventBusBaseData();
                                                        us2.KEY = EventBusBaseData.goToRoomAfterRecharge;
                                                        EventBus.getDefault().post(us2);
                                                    }
                                                }
                                            });
                                        } else {
                                            if (isGuideToDatingRoomAndAnchorNotInRoom()) {
                                                EventBusBaseData us = new EventBusBaseData();
                                                us.KEY = EventBusBaseData.guideToDatingRoom;
                                                EventBus.getDefault().post(us);
                                            }
                                        }
                                    } else {
                                        if (isShowDiamondsDialogInFreeCall()) {
                                            if (isGuideToDatingRoomAndAnchorNotInRoom()) {
                                                showDialogDialog(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        EventBusBaseData us = new EventBusBaseData();
                                                        us.KEY = EventBusBaseData.guideToDatingRoom;
                                                        EventBus.getDefault().post(us);
                                                    }
                                                });

                                            } else {
                                                // With no dating-room guide due, the diamond dialog
                                                // is shown with no follow-up on dismissal.
                                                showDialogDialog(null);
                                            }
                                        } else {
                                            if (isGuideToDatingRoomAndAnchorNotInRoom()) {
                                                EventBusBaseData us = new EventBusBaseData();
                                                us.KEY = EventBusBaseData.guideToDatingRoom;
                                                EventBus.getDefault().post(us);
                                            }
                                        }
                                    }
                                }
                            });

                            // Stores the new counts for later queries; DataHandler.linkCardNum
                            // keeps the sum of link and mix cards, which the subtraction above
                            // uses.
                            DataHandler.matchCardNum = matchCardNum;
                            DataHandler.wafaDownloaded = downloaded;
                            DataHandler.linkCardNum = linkCardNum + mixCardNum;

                            // 免费卡用完，需要更新UI
                            if (DataHandler.linkCardNum == 0) {
                                EventBusBaseData us = new EventBusBaseData();
                                us.KEY = EventBusBaseData.refreshFreeLinkState;
                                EventBus.getDefault().post(us);
                            }
                        }

                        @Override
                        public void onFailed() {
                            showEvaluationDialogDefault();
                        }
                    });
                } else {
                    showEvaluationDialogDefault();
                }
            } else {
                callNotSuccess();
            }
        }
    }

    /**
     * Shows the evaluation dialog. On its dismissal, the diamond dialog appears if gold is below
     * the call price, and room routing then runs either directly or after that dialog closes.
     */
    private void showEvaluationDialogDefault() {
        showEvaluateDialog(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                if (isShowDiamondsDialog()) {
                    showDialogDialog(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogdialog) {
                            toAnchorRoomOrtoServiceRoom();
                        }
                    });
                } else {
                    toAnchorRoomOrtoServiceRoom();
                }
            }
        });
    }

    /**
     * Applies only to a free-card call where gold is below the free-card link price. After 500 ms
     * the elapsed time is checked again, and the diamond dialog appears when it is within 3
     * seconds of the free-card time and the user has not paid; exceptions from the payment check
     * or dialog are printed and swallowed.
     */
    private void callNotSuccess() {
        if (userFreeCard && PelvobexUserModel.getGold() < ServiceLocator.get(PelvobexService.class).getFreecardlinkPrice()) {
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long startPKTime1 = Long.parseLong(startPkTime);
                    int freeCardTime1 = Integer.parseInt(userFreeCardTime);

                    if (userFreeCard) {
                        long costTime = (System.currentTimeMillis() - startPKTime1) / 1000;
                        if (costTime >= (freeCardTime1 - 3)) {
                            try {
                                if (PelvobexUserModel.hadPay()) {
                                    return;
                                }
                                showDialogDialog(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, 500);
        }
    }

    /**
     * The price from setData, when present, overrides the service's free-card link price. Gold 50
     * with price "60" returns true, and gold 60 returns false; a set price must be numeric or
     * Long.parseLong throws.
     */
    private boolean isShowDiamondsDialog() {
        long goldBalance = PelvobexUserModel.getGold();
        long displyPrice = ServiceLocator.get(PelvobexService.class).getFreecardlinkPrice();
        if (price != null) {
            displyPrice = Long.parseLong(price);
        }
        if (goldBalance < displyPrice) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike isShowDiamondsDialog, this ignores price and also requires the call to reach the
     * free-card time minus 3 seconds with the user unpaid. Start and free-card times are parsed
     * before the gold check, so both must be numeric even when gold suffices.
     */
    private boolean isShowDiamondsDialogInFreeCall() {
        long goldBalance = PelvobexUserModel.getGold();
        long displyPrice = ServiceLocator.get(PelvobexService.class).getFreecardlinkPrice();
        long startPKTime1 = Long.parseLong(startPkTime);
        int freeCardTime1 = Integer.parseInt(userFreeCardTime);
        if (goldBalance < displyPrice) {
            long costTime = (System.currentTimeMillis() - startPKTime1) / 1000;
            if (costTime >= (freeCardTime1 - 3)) {
                if (PelvobexUserModel.hadPay()) return false;
                else return true;
            } else
                return false;
        } else {
            return false;
        }

    }

    /**
     * Guides the user to the dating room if possible, otherwise checks
     * whether to guide the user to the anchor's room.
     */
    private void toAnchorRoomOrtoServiceRoom() {
        // The dating-room check may write today's counter entry as a side effect, and it runs
        // before the anchor-room fallback.
        if (isGuideToDatingRoomAndAnchorNotInRoom()) {
            EventBusBaseData us = new EventBusBaseData();
            us.KEY = EventBusBaseData.guideToDatingRoom;
            EventBus.getDefault().post(us);
        } else {
            isGuideToAnchorRoom(callTime);
        }
    }


    /**
     * Returns true when today's guide count is below 3 and the anchor is not in a room. The stored
     * string holds a yyyy-MM-dd date and a count after a slash; only its last character is parsed,
     * so the count is read as a single digit.
     */
    private boolean isGuideToDatingRoomAndAnchorNotInRoom() {
        String guideToDatingEveryDayTri = KeyValueStore.getString(AppContextHolder.getContext(), MMKVConfigKey.guideToDatingEveryDayTri, "");
        Date date = new Date();
        String format = new SimpleDateFormat("yyyy-MM-dd").format(date);

        String str = "          guideToDatingEveryDayTri = " + guideToDatingEveryDayTri;
        // The entry is matched by substring, so any stored text containing today's date counts as
        // today's.
        if (guideToDatingEveryDayTri.contains(format)) {
            try {
                String substring = guideToDatingEveryDayTri.substring(guideToDatingEveryDayTri.length() - 1);

                str = "          str = " + substring;

                // If that last character does not parse, the catch returns false.
                if (Integer.parseInt(substring) < 3) {
                    if (!DataHandler.anchorInRoomMap.containsKey(otherId)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    //not guideToDatingRoomAndAnchorNotInRoom
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            // A missing or older entry is replaced with today's date and count 0, and the answer
            // then depends only on whether the anchor is in a room.
            KeyValueStore.putString(AppContextHolder.getContext(), MMKVConfigKey.guideToDatingEveryDayTri, format + "/0");
            if (!DataHandler.anchorInRoomMap.containsKey(otherId)) {
                // guideToDatingRoomAndAnchorNotInRoom
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * Both strings must be numeric. With affinity 2, roomGuideTime 90 and callTime 120, the time
     * condition holds and guideToAnchorRoom is posted with the anchor id; affinity 6 posts
     * regardless of time.
     */
    private void isGuideToAnchorRoom(long callTime) {
        int affinity1 = Integer.parseInt(affinity);
        int roomGuideTime1 = Integer.parseInt(roomGuideTime);
        //如果亲密度>5或通话时长达到引导时间
        if (affinity1 > 5 || callTime >= roomGuideTime1) {
            EventBusBaseData us = new EventBusBaseData();
            us.KEY = EventBusBaseData.guideToAnchorRoom;
            us.map = new HashMap<>();
            us.map.put("anchorId", otherId);
            EventBus.getDefault().post(us);
        }
    }

    /**
     * Shows the anchor evaluation dialog after a call.
     */
    private void showEvaluateDialog(DialogInterface.OnDismissListener listener) {
        // otherId + "" passes the text null when otherId is unset, rather than a null reference.
        ServiceLocator.get(PelvobexService.class).showAnchorEvaluateDialog(otherUserId, otherAppId, otherId + "", getMessage2008LiveId, otherheadImg, otherNickName, otherAge, listener);
    }

    /**
     * Displays the diamond dialog on the top activity.
     */
    private void showDialogDialog(DialogInterface.OnDismissListener onDismissListener) {
        // The dialog is attached to whichever activity AppManager reports on top at the moment of
        // the call.
        ServiceLocator.get(PelvobexService.class).getDiamondDialog(AppManager.getAppManager().getTopActivity(), onDismissListener).show();
    }

    /**
     * Keys are read by fixed names. Boolean.parseBoolean turns a missing flag into false, while a
     * missing or non-numeric callTime makes Long.parseLong throw after the earlier fields are
     * already set.
     */
    public void setData(HashMap<String, String> map) {
        otherUserId = map.get("otherUserId");
        otherAppId = map.get("otherAppId");
        otherId = map.get("otherId");
        getMessage2008LiveId = map.get("getMessage2008LiveId");
        otherheadImg = map.get("otherheadImg");
        otherNickName = map.get("otherNickName");
        otherAge = map.get("otherAge");
        startPkTime = map.get("startPkTime");
        userFreeCardTime = map.get("userFreeCardTime");
        userFreeCard = Boolean.parseBoolean(map.get("userFreeCard"));
        affinity = map.get("affinity");
        roomGuideTime = map.get("roomGuideTime");
        price = map.get("price");
        getMessage2008FromSocket = Boolean.parseBoolean(map.get("getMessage2008FromSocket"));
        callTime = Long.parseLong(map.get("callTime"));
    }


    /**
     * Runs robotAEvent for the given uid after 10 seconds unless destroy runs first; unlike robot,
     * it checks neither the free card nor payment.
     */
    public void startRobotFromIMDestroy(String uid) {
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.get(PelvobexService.class).robotAEvent(uid);
            }
        }, 10000);
    }

    public void destroy() {
        // Passing null removes every pending runnable and message on this handler, which cancels
        // the delayed robot, startRobotFromIMDestroy and callNotSuccess work.
        myHandler.removeCallbacksAndMessages(null);
    }
}
