/*
 * Hosts the gift picker together with the players for gift effects. It inflates a layout with a
 * GiftPanelView, a large image view, an SVGA view and three AnimationGiftItemView rows, and wires
 * these into a CommonGiftController and a WebpGiftController. On construction it loads the gift
 * catalog, reusing GiftDataHelper.list when it is set and otherwise requesting it, then hands the
 * catalog to the panel. showEffectGift fills an incoming effect model from the matching catalog
 * entry and passes it to both controllers. Both controllers are destroyed on a fast dismiss and
 * when the view is detached.
 */
package whh.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.gift.effect.model.GiftEffectModel;
import app.live.gift.model.SendGiftModel;

import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGAImageView;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

import whh.gift.R;
import whh.gift.bean.GoodsReleaseResult;
import whh.gift.controller.CommonGiftController;
import whh.gift.controller.WebpGiftController;
import whh.gift.helper.GiftDataHelper;
import whh.gift.helper.GoodsRequester;

public class GiftView extends ConstraintLayout {
    public GiftPanelView mGiftPanelView;
    public CommonGiftController mSmallGiftControl;
    private SimpleDraweeView mBigGiftView;
    private SVGAImageView svgaImageView;
    public WebpGiftController mWebpGiftControl;
    public AnimationDisMissListener missListener;
    /**
     * The catalog, which stays null until it has loaded. showEffectGift ignores effects while it
     * is null or empty.
     */
    private List<GoodsReleaseResult> mResult;


    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must come first because goodsRelease calls mGiftPanelView.setAdapter.
        initView();
        goodsRelease();
    }

    /**
     * The catalog is shared through GiftDataHelper.list, so later GiftView instances skip the
     * request. Only a non-empty result is stored. After an empty response or an error, the cache
     * stays null and the next GiftView requests the catalog again.
     */
    private void goodsRelease() {
        if (GiftDataHelper.list != null) {
            mResult = GiftDataHelper.list;
            mGiftPanelView.setAdapter(mResult);
            return;
        }
        GoodsRequester.goodsRelease(new RetrofitCallback<List<GoodsReleaseResult>>() {
            @Override
            public void onSuccess(List<GoodsReleaseResult> goodsReleaseResults) {
                if (goodsReleaseResults != null && goodsReleaseResults.size() > 0) {
                    GiftDataHelper.list = goodsReleaseResults;
                    mResult = goodsReleaseResults;
                    mGiftPanelView.setAdapter(mResult);
                }
            }

            @Override
            public void onError(int errCode, String errMessage) {
                super.onError(errCode, errMessage);

            }

            @Override
            public void onException(Throwable ex) {
                super.onException(ex);

            }
        });
    }

    /**
     * 设置其他地方点击的时候，关闭礼物面板
     */
    public void setOuTouch() {
        if (mGiftPanelView.getVisibility() == VISIBLE) {
            dismissGiftPanel();
        }

    }

    public interface AnimationDisMissListener {
        void dismiss();
    }

    public void setAnimationDisMissListener(AnimationDisMissListener animationDisMissListener) {

        missListener = animationDisMissListener;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.module_gift_layout_gift_view, this, true);
        mGiftPanelView = findViewById(R.id.giftPanelView);
        mBigGiftView = findViewById(R.id.bigGiftView);
        svgaImageView = findViewById(R.id.bigGiftView_SVGA);
        //普通礼物的item view
        AnimationGiftItemView viewTop = findViewById(R.id.senGiftItemView);
        AnimationGiftItemView viewTop2 = findViewById(R.id.senGiftItemViewTop);
        AnimationGiftItemView viewBottom = findViewById(R.id.senGiftItemViewBottom);
        mSmallGiftControl = new CommonGiftController();
        mSmallGiftControl.setGiftLayout(viewTop, viewTop2, viewBottom);

        mWebpGiftControl = new WebpGiftController(mBigGiftView, svgaImageView);

        // missListener is read when the dismiss happens, so it may be registered after
        // construction.
        mGiftPanelView.setOnDisMissListener(new GiftPanelView.DisMissListener() {
            @Override
            public void dismiss() {
                if (missListener != null) {
                    missListener.dismiss();
                }
            }
        });
    }

    /**
     * Only a visible panel is animated out, which avoids a slide-out on a panel that is already
     * hidden.
     */
    public void dismissGiftPanel() {
        if (mGiftPanelView.getVisibility() == VISIBLE) {
            mGiftPanelView.dismissGiftPanel();
        }
    }

    /**
     * Besides hiding the panel at once, this destroys both effect controllers, so effects that are
     * playing are stopped.
     */
    public void dismissGiftPanelFast() {
        mGiftPanelView.dismissGiftPanelFast();
        mWebpGiftControl.onDestroy();
        mSmallGiftControl.onDestroy();
    }

    public void showGiftPanel() {
        mGiftPanelView.showGiftPanel();
    }

    public void setBeanNum(long coinNum) {
        mGiftPanelView.setBeanNun(coinNum);
    }

    /**
     * setSendGiftModel is what makes the panel inflate its layout, so setBeanNum before it only
     * saves the balance.
     */
    public void setSendGiftModel(SendGiftModel sendGiftModel) {
        if (mGiftPanelView != null) {
            mGiftPanelView.setSendGiftModel(sendGiftModel);
        }

    }

    public void setFrom(String from) {
        mGiftPanelView.setFrom(from);
    }

    /**
     * Looks up the catalog entry whose goodsDto.id equals the model's id, and copies that entry's
     * url, effect, effectDuration and effectSize into the model. For example, a model whose id
     * matches the third entry gets the third entry's four values. If nothing matches, the model is
     * passed on unchanged. giftEffectModel.id must be non-null.
     */
    public void showEffectGift(GiftEffectModel giftEffectModel) {
        if(mResult == null || mResult.size() == 0) {
            return;
        }
        for (GoodsReleaseResult goodsReleaseResult:mResult) {
            if(!giftEffectModel.id.equals(goodsReleaseResult.goodsDto.id)) {
                continue;
            }
            giftEffectModel.url = goodsReleaseResult.goodsDto.url;
            giftEffectModel.effect = goodsReleaseResult.goodsDto.effect;
            giftEffectModel.effectDuration = goodsReleaseResult.goodsDto.effectDuration;
            giftEffectModel.effectSize = goodsReleaseResult.goodsDto.effectSize;
            break;
        }
        // The same filled model goes to both controllers.
        mWebpGiftControl.loadGift(giftEffectModel);
        mSmallGiftControl.loadGift(giftEffectModel);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases both controllers when the view leaves the window.
        mSmallGiftControl.onDestroy();
        mWebpGiftControl.onDestroy();
    }
}
