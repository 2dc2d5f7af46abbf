package com.obnotro.service.oss;

import c.d0.d.g.ServiceBinding;
import c.d0.d.l.UploadCallback;

import java.io.Serializable;

/**
 * 上传到Oss
 */
@ServiceBinding("mahal.com.oss.api.OssServiceImp")
public interface IOssService extends Serializable {

    /**
     * The implementation is the class named in the ServiceBinding annotation; the result is
     * reported through the callback rather than returned.
     */
    void upLoadVideo(final String filePath, final UploadCallback callBack);

    void upLoadImage(final String filePath, final UploadCallback callBack);

}
