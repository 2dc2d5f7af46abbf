package app.deeplink.model;

/**
 * 负责将链接转换为目标数据的接口
 */
public interface LinkResolver {

    /**
     * 转换链接到目标数据
     * @param link 待转换的链接
     * @return 转换后的目标
     */
    DeepLinkData resolve(String link);

}
