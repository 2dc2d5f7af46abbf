/*
 * Downloads gift effect files into the app's webp folder, keeping a static pending list
 * (listBeanList) and an in-flight map keyed by effect URL (nowDownMap), both guarded by the class
 * lock. downGiftFile resets both, lists every gift whose local file is missing or of the wrong
 * size, and starts at most three downloads. Each completion, whether success or failure, drops its
 * bean and offers the list head to downFile, which skips files already valid and beans already in
 * flight.
 */
package whh.gift.downwebp;

import android.content.Context;
import android.text.TextUtils;

import com.obnotro.freecall.common.util.LogUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import whh.gift.bean.GoodsReleaseResult;
import whh.gift.util.FileUtils;
import com.obnotro.freecall.common.svga.DownloadUtil;

public class DownGiftHelper {
    public static final String PARENTFILENAME = "webp";
    public static final String TAG = "DownGiftHelper";
    /**
     * Beans still to fetch; a bean leaves only when its file proves valid or its download ends.
     */
    public static List<GoodsReleaseResult.GoodsDtoBean> listBeanList = new CopyOnWriteArrayList<>();
    /**
     * Maps effect URL to bean for downloads in progress, so the same URL is not started twice.
     */
    public static Map<String, GoodsReleaseResult.GoodsDtoBean> nowDownMap = new ConcurrentHashMap<>();

    private static void downFile(final Context context, final GoodsReleaseResult.GoodsDtoBean bean) {
        synchronized (DownGiftHelper.class) {
            // When the head is already downloading, this returns without starting another, so a
            // completion starts a new download only once the head itself has finished.
            if (nowDownMap.containsKey(bean.effect)) {
                return;
            }
            // With no storage folder the bean stays pending and nothing starts.
            if (TextUtils.isEmpty(FileUtils.getModelPath(context, PARENTFILENAME)))
                return;
            String nameFromUrl = FileUtils.getNameFromUrl(bean.effect);
            if (!TextUtils.isEmpty(nameFromUrl)) {
                File downloadFile = new File(FileUtils.getModelPath(context, PARENTFILENAME), nameFromUrl);
                if (downloadFile.exists() && downloadFile.length() == bean.effectSize) {
                    //文件在 且正确不下
                    nowDownMap.remove(bean.effect);
                    listBeanList.remove(bean);
                    if (listBeanList.size() > 0) {
                        // Re-enters under the same lock, which Java allows since monitors are
                        // reentrant.
                        downFile(context, listBeanList.get(0));
                    }
                    return;
                }
            }
            nowDownMap.put(bean.effect, bean);
            realDown(context, bean);
        }
    }

    public static void downGiftFile(final Context context, List<GoodsReleaseResult> liveRoomGiftListBean) {
        synchronized (DownGiftHelper.class) {
            if (liveRoomGiftListBean == null) return;
            synchronized (DownGiftHelper.class) {
                // Each call starts a fresh round; earlier pending and in-flight entries are
                // forgotten, though their callbacks still run.
                listBeanList.clear();
                nowDownMap.clear();
                for (int i = 0; i < liveRoomGiftListBean.size(); i++) {
                    final GoodsReleaseResult.GoodsDtoBean bean = liveRoomGiftListBean.get(i).goodsDto;
                    // Gifts with no effect URL or no derivable file name are skipped.
                    if (!TextUtils.isEmpty(bean.effect)) {
                        String nameFromUrl = FileUtils.getNameFromUrl(bean.effect);
                        if (!TextUtils.isEmpty(nameFromUrl)) {
                            File downloadFile = new File(FileUtils.getModelPath(context, PARENTFILENAME), nameFromUrl);
                            if (downloadFile.exists() && downloadFile.length() == bean.effectSize) {
                                //文件在 且正确不下
                            } else {
                                listBeanList.add(bean);
                            }
                        }
                    }
                }
                int downNum = listBeanList.size();
                if (listBeanList.size() == 0)
                    return;
                // Example: seven missing files start three downloads; two missing files start two.
                if (downNum >= 3) {
                    downNum = 3;
                }
                for (int i = 0; i < downNum; i++) {
                    downFile(context, listBeanList.get(i));
                }
            }
        }
    }

    private static void realDown(final Context context, final GoodsReleaseResult.GoodsDtoBean bean) {
        DownloadUtil.get().download(bean.effect, FileUtils.getModelPath(context, PARENTFILENAME), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String savePath) {
                LogUtil.loge(TAG, "downSuccess  " + savePath);
                synchronized (DownGiftHelper.class) {
                    nowDownMap.remove(bean.effect);
                    listBeanList.remove(bean);
                    if (listBeanList.size() > 0) {
                        downFile(context, listBeanList.get(0));
                    }
                }
            }

            @Override
            public void onDownloadFailed(String url) {
                synchronized (DownGiftHelper.class) {
                    // A failed bean is removed just like a successful one, so it is not retried
                    // until downGiftFile runs again.
                    nowDownMap.remove(bean.effect);
                    listBeanList.remove(bean);
                    if (listBeanList.size() > 0) {
                        downFile(context, listBeanList.get(0));
                    }
                }
            }

            @Override
            public void onDownloading(int progress) {
            }
        });
    }

}
