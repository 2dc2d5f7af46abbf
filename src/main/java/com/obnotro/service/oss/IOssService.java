package com.obnotro.service.oss;

import app.core.service.ServiceName;
import app.core.upload.UploadListener;

import java.io.Serializable;

/**
 * 上传到Oss
 */
@ServiceName("mahal.com.oss.api.OssServiceImp")
public interface IOssService extends Serializable {

    /**
     * The implementation is the class named in the ServiceName annotation; the result is
     * reported through the callback rather than returned.
     */
    void upLoadVideo(final String filePath, final UploadListener callBack);

    void upLoadImage(final String filePath, final UploadListener callBack);

}
