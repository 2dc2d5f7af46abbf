/*
 * Retrofit interface for the gift backend. Every method POSTs its BusinessAo envelope to the same
 * path "/", and the appId, method and module headers select the operation. Each response is
 * decoded into a MiddleBaseDataWrapper around the payload and exposed as an RxJava Flowable.
 */
package whh.gift.api;

import com.obnotro.freecall.common.user.BusinessAo;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import whh.gift.GiftMap;
import whh.gift.bean.GiftAo;
import whh.gift.bean.GoodsAo;
import whh.gift.bean.GoodsReleaseResult;
import whh.gift.bean.MysteryGiftDetail;
import whh.gift.bean.QueryMysteryGiftDetail;
import whh.gift.bean.SendGiftAo;
import whh.gift.bean.SendGiftResult;

public interface GiftService {

    /**
     * The header values must name the backend operation exactly, because the URL path alone does
     * not distinguish one call from another.
     */
    @Headers({"appId:v.g.queryGoods", "method:queryGoods", "module:goods"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<GiftMap>>> queryGoods(@Body BusinessAo<GiftAo> giftAo);

    @POST("/")
    @Headers({"appId:v.g.goodsRelease", "method:goodsRelease", "module:goods"})
    Flowable<MiddleBaseDataWrapper<List<GoodsReleaseResult>>>  goodsRelease(@Body BusinessAo<GoodsAo>  queryGoods);

    @Headers({"appId:v.statis.queryMysteryGiftDetail", "method:queryMysteryGiftDetail", "module:vivalive-statistic"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<MysteryGiftDetail>>> queryMysteryGiftDetail(@Body BusinessAo<QueryMysteryGiftDetail> queryGoods);

    /**
     * Routed to the order module, and it returns one result object instead of a list.
     */
    @Headers({"appId:v.o.sendGift", "method:sendGift", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<SendGiftResult>> sendGift(@Body BusinessAo<SendGiftAo> queryGoods);

}
