/*
 * Builds the request object used to ask for an SLS upload token, signing the upload path with the
 * app key and current time and filling in app, product and user identifiers.
 */
package lib.tracking;

import com.synoza.tracking.SlsHelper;
import com.synoza.tracking.SlsTokenAo;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;

import org.jetbrains.annotations.NotNull;

/**
 * 创建获取SLS token的请求参数
 */

public final class SlsTokenProvider implements TokenSource{
    @NotNull
    @Override
    public SlsTokenAo createToken() {
        SlsTokenAo tokenAo = new SlsTokenAo();
        // One timestamp feeds both the signature and the file name, so both carry the same
        // millisecond value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = SlsHelper.sign(AppInfo.getAppKey(),
                "api/rest/oss/base/upload", timestamp);
        tokenAo.timestamp = timestamp;
        tokenAo.sign = sign;
        tokenAo.appId = AppInfo.getAppId();
        tokenAo.productId = AppInfo.getSlsProductId();
        // 文件名 格式为 appId_userId_timestamp.log
        tokenAo.fileName = AppInfo.getAppId() + "_" + PelvobexUserModel.getUserId() + "_" + timestamp + ".log";
        tokenAo.privatelyStore = "false";
        tokenAo.appKey = AppInfo.getAppKey();
        return tokenAo;
    }
}
