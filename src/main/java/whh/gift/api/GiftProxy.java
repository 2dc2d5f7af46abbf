/*
 * Static entry points for the gift and goods endpoints. Each one wraps its request object in a
 * BusinessAo envelope and gets the GiftService instance from ServiceCache. It then passes the
 * Flowable that service returns, together with the caller's RetrofitCallback, to CallProxy's
 * builder. The result or failure comes back asynchronously through that callback, and none of
 * these methods return a value.
 */
package whh.gift.api;

import app.net.CallProxy;
import app.net.ServiceCache;

import com.obnotro.freecall.common.user.BusinessAo;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

import whh.gift.GiftMap;
import whh.gift.bean.GiftAo;
import whh.gift.bean.GoodsAo;
import whh.gift.bean.GoodsReleaseResult;
import whh.gift.bean.MysteryGiftDetail;
import whh.gift.bean.QueryMysteryGiftDetail;
import whh.gift.bean.SendGiftAo;
import whh.gift.bean.SendGiftResult;

public class GiftProxy {

    public static void getGifts(GiftAo giftAo, RetrofitCallback<List<GiftMap>> callback) {
        // The request object travels in the envelope's business field, and GiftService posts the
        // whole envelope as the request body.
        BusinessAo<GiftAo> aoBusinessAo = new BusinessAo();
        aoBusinessAo.business = giftAo;

        // The service Flowable is paired with callback and the request is started by subscribe().
        CallProxy.Builder.of(getServiceInstance().queryGoods(aoBusinessAo), callback).subscribe();
    }

    /**
     * The service instance is looked up through ServiceCache on every request and is not held in a
     * field here.
     */
    private static GiftService getServiceInstance() {
        return ServiceCache.getDefaultService(GiftService.class);
    }

    /**
     * Same envelope pattern as getGifts, and its list of released goods is what GiftServiceImp
     * passes on to the gift file download.
     */
    public static void goodsRelease(GoodsAo goodsRelease, RetrofitCallback<List<GoodsReleaseResult>> callback) {
        BusinessAo<GoodsAo> busIProductListAOBusinessAo = new BusinessAo();
        busIProductListAOBusinessAo.business = goodsRelease;

        CallProxy.Builder.of(getServiceInstance().goodsRelease(busIProductListAOBusinessAo), callback).subscribe();
    }
    /**
     * Posts to the statistics module rather than the goods module, so a mystery gift's detail
     * comes from a different backend route than the gift list.
     */
    public static void queryMysteryGiftDetail(QueryMysteryGiftDetail queryMysteryGiftDetail, RetrofitCallback<List<MysteryGiftDetail>> callback) {
        BusinessAo<QueryMysteryGiftDetail> busIProductListAOBusinessAo = new BusinessAo();
        busIProductListAOBusinessAo.business = queryMysteryGiftDetail;

        CallProxy.Builder.of(getServiceInstance().queryMysteryGiftDetail(busIProductListAOBusinessAo), callback).subscribe();
    }

    /**
     * Unlike the other calls, the callback receives a single SendGiftResult, not a list.
     */
    public static void sendGift( SendGiftAo sendGiftAo,RetrofitCallback<SendGiftResult> callback) {
        BusinessAo<SendGiftAo> busIProductListAOBusinessAo = new BusinessAo();
        busIProductListAOBusinessAo.business = sendGiftAo;

        CallProxy.Builder.of(getServiceInstance().sendGift(busIProductListAOBusinessAo), callback).subscribe();
    }

}
