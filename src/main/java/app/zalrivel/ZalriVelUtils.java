/*
 * Builds the request objects and chat events used by a room game, and merges incoming game state
 * into the shared store kept by AppActivityManager. The create methods read the current user from
 * AppActivityManager and copy its label as room id and its subtitle as user id. When label is null
 * they return a blank UpdateGameAo. The send methods wrap game, reward and red packet data in
 * ChatResMessage objects and post them on the default EventBus, and do nothing on null input.
 * syncGameInfo takes a fresh UpdateGameInfoBean, fills in avatars, the viewer's role and the
 * elimination order, stores it as the lucky wheel info and then starts the spin.
 */
package app.zalrivel;

import android.text.TextUtils;

import com.app.activitylib.AppActivityManager;
import com.app.activitylib.coins.CoinsConfigBean;
import com.app.activitylib.elrerex.bean.GiftChooseBean;
import com.app.activitylib.elrerex.bean.UpdateGameAo;
import com.app.activitylib.elrerex.helper.LuckyViewHelper;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.obnotro.freecall.message.pojo.WeltaLixInfo;
import com.obnotro.freecall.message.pojo.UpdateGameInfoBean;

import java.util.ArrayList;
import java.util.List;

import app.room.model.RoomItemStatus;
import org.greenrobot.eventbus.EventBus;

public class
ZalriVelUtils {

    /**
     * Log tag passed to Logger in syncGameInfo.
     */
    public static final String TAG = "a";

    /**
     * The class holds static helpers only, and the constructor throws so that even reflective
     * instantiation fails.
     */
    private ZalriVelUtils() {
        throw new RuntimeException("ZalriVelUtils 不能被 new");
    }

    /**
     * Linear search by userId with TextUtils.equals, so two null ids count as a match. It returns
     * the first match, or null when there is none, and the list itself must not be null.
     */
    private static UpdateGameInfoBean.PlayerInfoBean findPlayerInfo(String userId, List<UpdateGameInfoBean.PlayerInfoBean> playerInfo) {
        for (UpdateGameInfoBean.PlayerInfoBean bean : playerInfo) {
            if (TextUtils.equals(bean.getUserId(), userId)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * A null bean sends nothing. The message is built with type 7000 and handed to EventBus.getDefault().o.
     */
    public static void sendRewardMessage(UpdateGameInfoBean.PlayerInfoBean bean, String goodsImgUrl,
                                         String result, long roomId, int goodsNum) {
        if (bean != null) {
            ChatResMessage chatResMessage = new ChatResMessage(1);
            chatResMessage.setMsgType(7000);
            chatResMessage.setRoomId(String.valueOf(roomId));
            chatResMessage.setUserName(bean.getNickname());
            chatResMessage.setAvater(bean.getHeadImg());
            chatResMessage.setGoodsImgUrl(goodsImgUrl);
            chatResMessage.setUserId(bean.getUserId());
            chatResMessage.setUid(bean.getUid());
            chatResMessage.setGoodsNum(goodsNum);
            chatResMessage.setResult(result);
            EventBus.getDefault().post(chatResMessage);
        }
    }

    /**
     * Request for the coins variant, with event 3001, category 4 and a join limit chosen by the
     * caller, unlike createGameAo, which fixes category 1 and 9 players.
     */
    public static UpdateGameAo newCoinsGameAo(int maxJoinNum, CoinsConfigBean configBean) {
        RoomItemStatus userInfo = AppActivityManager.getInstance().getUserInfo();
        // A null label yields an empty request with default fields rather than null, so callers
        // must not assume roomId is set.
        if (userInfo.label == null) {
            return new UpdateGameAo();
        }
        UpdateGameAo updateGameAo = new UpdateGameAo();
        updateGameAo.roomId = userInfo.label;
        updateGameAo.userId = userInfo.subtitle;
        updateGameAo.eventType = 3001;
        updateGameAo.category = 4;

        updateGameAo.maxJoin = maxJoinNum;
        // A null config leaves chipId and chipType at their defaults.
        if (configBean != null) {
            updateGameAo.chipId = configBean.getChipId();
            updateGameAo.chipType = configBean.getChipType();
        }
        return updateGameAo;
    }

    /**
     * Posts a type 8001 chat event that carries the red packet amount in goodsNum; null input
     * posts nothing.
     */
    public static void sendRedPacketMessage(WeltaLixInfo redPacketInfo) {
        if (redPacketInfo != null) {
            ChatResMessage chatResMessage = new ChatResMessage(1);
            chatResMessage.setMsgType(8001);
            chatResMessage.setRoomId(redPacketInfo.roomId);
            chatResMessage.setUserId(redPacketInfo.userId);
            chatResMessage.setAvater(redPacketInfo.headImg);
            chatResMessage.setUserName(redPacketInfo.nickname);
            chatResMessage.setGoodsNum(redPacketInfo.redPacketAmount);
            chatResMessage.setUserId(redPacketInfo.userId);
            EventBus.getDefault().post(chatResMessage);
        }
    }


    public static void sendGameStatusMessage(UpdateGameInfoBean updateGameInfoBean) {
        // Only status 1 produces a type 8000 event; any other status, or null data, is ignored.
        if (updateGameInfoBean != null && updateGameInfoBean.getStatus() == 1) {
            ChatResMessage chatResMessage = new ChatResMessage(1);
            chatResMessage.setRoomId(String.valueOf(updateGameInfoBean.getRoomId()));
            chatResMessage.setAvater(updateGameInfoBean.getHeadImg());
            chatResMessage.setUserName(updateGameInfoBean.getNickname());
            chatResMessage.setMsgType(8000);
            chatResMessage.setUserId(updateGameInfoBean.getUserId());
            EventBus.getDefault().post(chatResMessage);
        }
    }

    /**
     * Passes ownerJoin 0 and no gift, so it must not be used with eventType 3001, where
     * createGameAo reads the gift.
     */
    public static UpdateGameAo createSimpleGameAo(int eventType) {
        return createGameAo(eventType, 0, null);
    }

    /**
     * Request for category 1 with a fixed join limit of 9. The gift and ownerJoin are copied only
     * for event 3001, and in that case choose must be non-null or the getter calls throw
     * NullPointerException.
     */
    public static UpdateGameAo createGameAo(int eventType, int ownerJoin, GiftChooseBean choose) {
        RoomItemStatus userInfo = AppActivityManager.getInstance().getUserInfo();
        if (userInfo.label == null) {
            return new UpdateGameAo();
        }
        UpdateGameAo updateGameAo = new UpdateGameAo();
        updateGameAo.roomId = userInfo.label;
        updateGameAo.userId = userInfo.subtitle;
        updateGameAo.eventType = eventType;
        updateGameAo.category = 1;
        updateGameAo.maxJoin = 9;

        // 添加奖励信息
        if (eventType == 3001) {
            // Each value is turned into text and back through Integer.parseInt, which throws
            // NumberFormatException if the text is not a valid int.
            updateGameAo.chipId = Integer.parseInt("" + choose.getChipId());
            updateGameAo.chipType = Integer.parseInt("" + choose.getChipType());
            updateGameAo.chipNum = Integer.parseInt("" + choose.getChipNum());
            updateGameAo.ownerJoin = Integer.parseInt("" + ownerJoin);
        }

        return updateGameAo;
    }

    /**
     * Request for event 3002 on an existing game, category 4; no chip or join fields are set.
     */
    public static UpdateGameAo createGameAoForGameId(long mGameId) {
        RoomItemStatus userInfo = AppActivityManager.getInstance().getUserInfo();
        if (userInfo.label == null) {
            return new UpdateGameAo();
        }
        UpdateGameAo updateGameAo = new UpdateGameAo();
        updateGameAo.roomId = userInfo.label;
        updateGameAo.userId = userInfo.subtitle;
        updateGameAo.eventType = 3002;
        updateGameAo.gameId = mGameId;
        updateGameAo.category = 4;

        return updateGameAo;
    }


    /**
     * Synchronized on the class so two updates cannot interleave reading the old wheel info and
     * writing the new one. A null data or player list returns before any state changes.
     */
    public static synchronized void syncGameInfo(final LuckyViewHelper mLuckyViewHelper, final UpdateGameInfoBean data) {
        if (data == null) return;
        // Previous snapshot, read before it is replaced at the end, so cached avatars can carry
        // over.
        UpdateGameInfoBean oldData = AppActivityManager.getInstance().getLuckyWheelInfo();

        List<UpdateGameInfoBean.PlayerInfoBean> playerInfo = data.getPlayerInfo();
        if (playerInfo == null)
            return;

        // 1. 同步图片
        if (oldData != null) {
            List<UpdateGameInfoBean.PlayerInfoBean> oldPlayerInfo = oldData.getPlayerInfo();

            // A player found in the old snapshot with a bitmap reuses it, matched by userId. Other
            // players download their head image on a background thread and set it later, so the
            // bitmap may still be null when startSpin runs.
            for (final UpdateGameInfoBean.PlayerInfoBean player : playerInfo) {

                UpdateGameInfoBean.PlayerInfoBean info = findPlayerInfo(player.getUserId(), oldPlayerInfo);
                if (info != null && info.getBitmap() != null) {
                    player.setBitmap(info.getBitmap());
                } else {
                    ThreadUtils.runOnBackThread(new Runnable() {
                        @Override
                        public void run() {
                            player.setBitmap(ImageUtils.downLoadBitmapByUrl(mLuckyViewHelper.getContext(),
                                    player.getHeadImg()));
                        }
                    });
                }
            }
        } else {
            // With no previous snapshot, every avatar is downloaded in the background.
            for (final UpdateGameInfoBean.PlayerInfoBean player : playerInfo) {
                ThreadUtils.runOnBackThread(new Runnable() {
                    @Override
                    public void run() {
                        player.setBitmap(ImageUtils.downLoadBitmapByUrl(mLuckyViewHelper.getContext(),
                                player.getHeadImg()));
                    }
                });
            }
        }

        // 2. 同步角色
        if (!AppActivityManager.getInstance().getUserInfo().subtitle.equals(data.getUserId())) {
            // Reached when the current user did not start the game, which is role 1. The loop
            // writes 3 on each player that is not the current user until a match writes 2 and
            // stops. An empty player list leaves the type unset.
            for (UpdateGameInfoBean.PlayerInfoBean bean : playerInfo) {
                // 当前用户在玩家列表中为 2，否则为 3
                if (TextUtils.equals(AppActivityManager.getInstance().getUserInfo().subtitle, bean.getUserId())) {
                    data.setUserType(2);
                    break;
                } else {
                    data.setUserType(3);
                }
            }
        } else {
            // 当前用户是本局创建者
            data.setUserType(1);
        }

        // 3. 失败名单
        List<UpdateGameInfoBean.GameResultBean> gameResult = data.getGameResult();
        // Elimination data is used only when there is one result per player; on a size mismatch or
        // a null list, outList and the current position stay unchanged.
        if (gameResult != null && playerInfo.size() == gameResult.size()) {
            List<Integer> lostIndex = new ArrayList<>();
            for (int i = 0; i < gameResult.size(); i++) {
                // outList keeps the result indexes in result order.
                lostIndex.add(gameResult.get(i).getIndex());
            }
            data.setOutList(lostIndex);

            // 4. 根据 timeGap 确定当前出局位置
            for (int i = 0; i < gameResult.size(); i++) {
                // The first result with a positive timeGap decides the position. With 5 results, a
                // hit at i 0 gives 0. A hit at i 2 gives position 3 with delay timeGap, since 2 <
                // 3. A hit at i 3 or 4 gives -1. If no timeGap is positive, nothing is set.
                long timeGap = gameResult.get(i).getTimeGap();
                if (timeGap > 0) {
                    Logger.i(TAG, "setNeedData: i = " + i);
                    if (i == 0) {
                        data.setCurrentOutPosition(0);
                        break;
                    } else if (i < gameResult.size() - 2) {
                        data.setCurrentOutPosition(i + 1);
                        data.setDelayTime(timeGap);
                        break;
                    } else {
                        data.setCurrentOutPosition(-1);
                        break;
                    }
                }
            }
        }

        // The merged snapshot becomes the one the next call compares against, and its userId is
        // kept as cacheKey before the spin starts.
        AppActivityManager.getInstance().updateLuckyWheel(data);
        AppActivityManager.getInstance().cacheKey = data.getUserId();
        mLuckyViewHelper.startSpin();
    }
}
