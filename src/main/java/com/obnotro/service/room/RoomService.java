/*
 * Declares the room service contract named in its ServiceName annotation: tracking room ids,
 * entering and leaving rooms, gift screen dialogs, live list data, fan dialogs and blocking.
 * Methods with UI take an Activity, FragmentActivity, FragmentManager or Context as the host for
 * what they present. Block queries and their results go through untyped Object callbacks.
 */
package com.obnotro.service.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.core.config.SendSucceededCallback;
import app.core.service.ServiceName;
import app.gift.effect.model.GiftEffectModel;
import app.core.common.listener.FinishDoneCallback;

import java.io.Serializable;
import java.util.List;

@ServiceName("com.obnotro.app.room._apis.RoomServiceIml")
public interface RoomService extends Serializable {

     /**
      * Returns a plain Object, so callers must cast the value to whatever type they expect for the
      * key.
      */
     Object getVaueByKey(String key);

     String getLastRoomId();

     void setNowRoomId(String roomId);

     void removeRoomId(String roomId);

     /**
      * Takes the whole list at once; no method here adds a single id, and only removeRoomId drops
      * one.
      */
     void setListRoomIds(List<String> roomIds);

     boolean isOnTheLink();

     String getNextRoomId();

     /**
      * Three overloads: a needPwd flag with or without a Runnable, or a password String with a
      * Runnable; the Runnable is the only completion hook declared for entering.
      */
     void enterRoom(Activity activity, String roomId, int streamType, boolean isNeedPwd);

     void enterRoom(Activity activity, String roomId, int streamType, boolean isNeedPwd, Runnable loadCallback);

     void enterRoom(Activity activity, String roomId, int streamType, String password,Runnable loadCallback);

     boolean isInTheRoom();

     void destoryGiftData();

     void exitRoomFromHome();

     boolean isPK();

     void createOrEnterRoom();

     void showGiftScreenDialg(FragmentActivity activity, ViewGroup parentView, GiftEffectModel giftEffectModel);

     void showGiftScreenDialg(FragmentActivity activity, ViewGroup parentView, View targetView, GiftEffectModel giftEffectModel,int where);

     /**
      * Unlike the two void overloads, this one takes a url and a FragmentManager instead of an
      * activity and returns a DialogFragment.
      */
     DialogFragment showGiftScreenDialg(String url, FragmentManager fragmentManager);

     void getUserAccountProperties();

     void showKickedOutDialog(String msg, Activity mActivity);

     //是否为老板麦
     boolean selfIsBossSeat();

     boolean showCallKeepDialog(Activity mActivity, FinishDoneCallback finishDoneCallback);

     boolean isAnchorSeatUser(String toOuid);

     void clearLiveListData();

     int getLiveListSize();

     void getLiveListData();

     void finishSecretRoomActivity(Context activity);

     void isBlockUser(String appId, String userId, String blockAppId, String blockUserId, Object callback);

     /**
      * Mirrors isBlockUser with an added isBlock flag; both take an untyped Object callback, which
      * the implementation must cast.
      */
     void blockUser(boolean isBlock, String appId, String userId, String blockAppId, String blockUserId,Object callback);

     void checkThirdOrderStatus(final String transactionId);

     void showAlreadyBecomeFansDialog(Context mContext , String anchorId);

     /**
      * Returns the Dialog, whereas showAlreadyBecomeFansDialog returns nothing.
      */
     Dialog getJoinBecomeFansDialog(Context mContext , String targetUserId , String targetAppId , SendSucceededCallback successedCallback);

     void showExchange();

     int getRoomPublicMsgState();

     void startLiveLink();

     void showAchieveUserAnchorLevelDialog(Activity mActivity, Object createRoomLevelMsg);
}
