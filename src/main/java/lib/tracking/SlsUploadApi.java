package lib.tracking;

import com.synoza.tracking.SlsToken;
import com.synoza.tracking.SlsTokenAo;
import com.obnotro.freecall.common.user.BusinessAo;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import app.api.ApiCall;

import app.annotation.Body;
import app.annotation.Headers;
import app.annotation.POST;

public interface SlsUploadApi {
    /**
     * Posts to the service root. The headers choose the upload module and method, so the path
     * stays "/".
     */
    @POST("/")
    @Headers({"appId:v.ms.upload", "method:upload", "module:sample-ms"})
    ApiCall<MiddleBaseDataWrapper<SlsToken>> postToken(@Body BusinessAo<SlsTokenAo> blogBean);
}
