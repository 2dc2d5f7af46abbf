/*
 * Fills a GoodsAo with the signed-in user's id and hands it, with the caller's callback, to
 * GiftProxy.goodsRelease; the callback's type says the answer is a list of GoodsReleaseResult.
 */
package whh.gift.helper;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obnotro.freecall.common.user.PelvobexUserModel;

import java.util.List;

import whh.gift.api.GiftProxy;
import whh.gift.bean.GoodsAo;
import whh.gift.bean.GoodsReleaseResult;

/** Asks for the gifts released to the signed-in user. */
public class GoodsRequester {
    public static void goodsRelease(RetrofitCallback<List<GoodsReleaseResult>> callback) {
        GoodsAo ao = new GoodsAo();
        ao.userId = PelvobexUserModel.getUserId();
        GiftProxy.goodsRelease(ao, callback);
    }
}
