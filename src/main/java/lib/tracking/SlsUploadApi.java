/*
 * Retrofit endpoint that POSTs a BusinessAo-wrapped SlsTokenAo to the service root with fixed
 * routing headers and returns the SlsToken reply as an RxJava Flowable.
 */
package lib.tracking;

import com.synoza.tracking.SlsToken;
import com.synoza.tracking.SlsTokenAo;
import com.obnotro.freecall.common.user.BusinessAo;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SlsUploadApi {
    @POST("/")
    @Headers({"appId:v.ms.upload", "method:upload", "module:sample-ms"})
    Flowable<MiddleBaseDataWrapper<SlsToken>> postToken(@Body BusinessAo<SlsTokenAo> blogBean);
}
