package app.mediasource;

/**
 * Codes passed as the type in reports; FacebookSource and FirebaseSource pass 3 and 4 as literals,
 * matching these.
 */
public interface MediaSourceType {
    int TYPE_APP = 1; //app 启动返回
    int TYPE_UAC = 2; //uac 预下载返回
    int TYPE_FACEBOOK = 3; //facebook 返回
    int TYPE_FIREBASE = 4; //firebase 返回
    int TYPE_BRANCH = 5; //branch 返回
}
