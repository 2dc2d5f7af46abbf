/*
 * Shows the gift picker dialog and plays gift effects. On its first showGiftView it fetches the
 * gift list from the server, and it keeps that list in mGiftMaps for later calls. Before
 * GiftPopView is built, the list is filtered by the calling screen (from). Separately, for VIP
 * users whose gold is not zero, it asks for released goods and starts one file download per
 * instance, tracked by isDown. The list cache and the download flag are both instance state, so
 * the behaviour depends on keeping the same GiftServiceImp instance.
 */
package whh.gift.api;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.context.AppContextHolder;
import app.gift.effect.model.GiftEffectModel;

import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.service.gift.IGiftService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import whh.gift.GiftMap;
import whh.gift.GiftPopView;
import whh.gift.bean.GiftAo;
import whh.gift.bean.GiftBean;
import whh.gift.bean.GoodsReleaseResult;
import whh.gift.downwebp.DownGiftHelper;
import whh.gift.helper.GoodsRequester;
import whh.gift.widget.GiftView;

public class GiftServiceImp implements IGiftService , Serializable {

    /**
     * Null until the first list reaches show(); after that showGiftView skips the network fetch
     * and reuses it.
     */
    public   List<GiftMap> mGiftMaps;

    //0是全部,3是videocall,4是聊天页
    private List<GiftMap> checkGiftState(List<GiftMap> giftMapsA, String fromType) {
        // A gift with no goodsDto is kept. Otherwise showPosition must be non-null, because
        // contains() is called on it. Matching is by substring, so for fromType "videocall" a
        // showPosition of "3,4" is kept and "4" is dropped. Any fromType other than "chatpage" or
        // "videocall" keeps only "0" gifts and gifts without a goodsDto.
        List<GiftMap> data = new ArrayList<>();
        for (GiftMap giftMap : giftMapsA) {
            GiftBean giftGoodsBean = giftMap.goodsDto;
            if (giftGoodsBean != null) {
                String showPosition = giftGoodsBean.showPosition;
                if (showPosition.contains("0")) {
                    data.add(giftMap);
                    continue;
                }
                if (TextUtils.equals(fromType, "chatpage")) {
                    if (showPosition.contains("4")) {
                        data.add(giftMap);
                    }
                } else if (TextUtils.equals(fromType, "videocall")) {
                    if (showPosition.contains("3")) {
                        data.add(giftMap);

                    }
                }
            } else {
                data.add(giftMap);
            }
        }
        return data;
    }


    private void show(final List<GiftMap> giftAMapss ,String receiverNickName,String receiverUserId,String receiverAppId,String id,String from,String cname)
    {
        // The list is cached before the activity check, so a fetched list is kept even when no
        // dialog can be shown.
        mGiftMaps=giftAMapss;
        Activity activity = AppManager.getAppManager().getTopActivity();
        // Showing a fragment on a finishing or destroyed activity would fail, so in that case the
        // call returns without building the dialog.
        if (activity==null || activity.isFinishing() || activity.isDestroyed())
        {
            return;
        }
        DialogFragment giftPopView = null;
        giftPopView = new GiftPopView(checkGiftState(mGiftMaps,from),receiverNickName,receiverUserId,receiverAppId,id,from,cname);
        // The dialog needs a support FragmentManager. On any other Activity type it is built but
        // never shown.
        if (activity instanceof AppCompatActivity)
        {
            giftPopView.show(((AppCompatActivity)activity).getSupportFragmentManager(), "");
        }
    }

    @Override
    public void showEffectGift(View view, GiftEffectModel giftEffectModel) {
        // Views of any other type are ignored without error.
        if (view instanceof GiftView)
        {
            GiftView giftView = (GiftView) view;
            giftView.showEffectGift(giftEffectModel);
        }
    }


    @Override
    public void showGiftView(final String receiverNickName,final String receiverUserId,final String receiverAppId,final String id,final String from,final String cname ) {
        GiftAo giftAo = new GiftAo();
        giftAo.userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;
        // Category 0 is the only value this class ever requests, and the same request is reused
        // for every screen type because filtering happens afterwards in checkGiftState.
        giftAo.goodsSecondCategory=0;
        if (mGiftMaps == null)
        {
            GiftProxy.getGifts(giftAo, new RetrofitCallback<List<GiftMap>>() {
                @Override
                public void onSuccess(List<GiftMap> giftMaps) {
                    // Exceptions thrown while building or showing the dialog are printed and not
                    // passed on to the network layer. No failure callback is overridden here, so a
                    // failed fetch leaves mGiftMaps null and the next call fetches again.
                    try {
                        show(giftMaps,receiverNickName,receiverUserId,receiverAppId,id,from,cname);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else {
            show(mGiftMaps,receiverNickName,receiverUserId,receiverAppId,id,from,cname);
        }

        // Download the released gift files once for VIP users holding gold
        if (PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.gold !=0 && PelvobexUserModel.isVip()) {

            GoodsRequester.goodsRelease(new RetrofitCallback<List<GoodsReleaseResult>>() {
                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                }

                @Override
                public void onException(Throwable throwable) {
                    super.onException(throwable);
                }

                @Override
                public void onSuccess(List<GoodsReleaseResult> giftAO) {
                    // The flag is set only after downGiftFile returns without throwing. If it
                    // throws, or the list is empty or null, a later showGiftView on this instance
                    // tries again.
                    if (isDown == false && giftAO != null && giftAO.size() > 0) {
                        try {
                            LogUtil.loge("GiftServiceImp", "downGiftFile");
                            DownGiftHelper.downGiftFile(AppContextHolder.getContext(), giftAO);
                            isDown=true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }
    }
    /**
     * Never reset, so once a download has been started this instance skips the release download on
     * every later call.
     */
    private boolean isDown;
}
