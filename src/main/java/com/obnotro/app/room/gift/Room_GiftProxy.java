/*
 * Static entry points for the room gift requests: goods lists, tabbed goods, lucky-gift rank
 * details and rankings, and joining a chat dating room. Each call fetches Room_GiftService from
 * ServiceCache and puts the request object into a BusinessAo. It then hands the resulting call and
 * the caller's callback to a CallProxy builder and subscribes, so the result arrives only through
 * that callback.
 */
package com.obnotro.app.room.gift;

import app.net.CallProxy;
import app.net.ServiceCache;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obnotro.app.room.gift.luckgiftrank.LuckyGiftRankAo;
import com.obnotro.app.room.gift.luckgiftrank.LuckyGiftRankBeans;
import com.obnotro.app.room.gift.luckgiftrank.RankHistoryBean;
import com.obnotro.app.room.home.data.JoinRoomAo;
import com.obnotro.freecall.common.bean.GiftAo;
import com.obnotro.freecall.common.bean.InviteRoomMsg;
import com.obnotro.freecall.common.user.BusinessAo;

import java.util.List;

/** Static calls over Room_GiftService, each wrapping its request in a BusinessAo. */
public class Room_GiftProxy {

    private static Room_GiftService service() {
        // The service is fetched from ServiceCache on every call instead of being held in a field.
        return ServiceCache.getDefaultService(Room_GiftService.class);
    }

    private static <T> BusinessAo<T> wrap(T t) {
        BusinessAo<T> ao = new BusinessAo<>();
        // The request is placed in the business field, and the wrapper itself carries nothing
        // else.
        ao.business = t;
        return ao;
    }

    public static void getGifts(GiftAo ao, RetrofitCallback<List<Room_GiftMap>> callback) {
        // Nothing is returned, so success and failure reach the caller only through the callback.
        CallProxy.Builder.of(service().queryGoods(wrap(ao)), callback).subscribe();
    }

    public static void queryTabGoods(GiftAo ao, RetrofitCallback<List<Room_GiftMapData>> callback) {
        CallProxy.Builder.of(service().queryTabGoods(wrap(ao)), callback).subscribe();
    }

    public static void queryLuckyGiftDetail(LuckyGiftRankAo ao, RetrofitCallback<List<RankHistoryBean>> callback) {
        CallProxy.Builder.of(service().queryLuckyGiftDetail(wrap(ao)), callback).subscribe();
    }

    public static void queryRankList4LuckyGift(LuckyGiftRankAo ao, RetrofitCallback<LuckyGiftRankBeans> callback) {
        CallProxy.Builder.of(service().queryRankList4LuckyGift(wrap(ao)), callback).subscribe();
    }

    public static void goToChatDatingRoom(JoinRoomAo ao, RetrofitCallback<InviteRoomMsg> callback) {
        CallProxy.Builder.of(service().goToChatDatingRoom(wrap(ao)), callback).subscribe();
    }
}
