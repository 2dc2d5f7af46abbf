/*
 * Shows a gift picker that slides up from the bottom, with gift items in a four-column grid and
 * the user's balance. The layout is not inflated by the constructors: the first setSendGiftModel
 * call runs initView. A list passed to setAdapter before that is only stored, and initView applies
 * it once the RecyclerView exists. The show and dismiss animations share two fields, and each end
 * handler clears both so the next call can start a fresh animation. The balance is saved through
 * GoldToSpHelper in setBeanNun and read back each time the panel is shown.
 */
package whh.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.live.gift.model.SendGiftModel;

import com.dordeno.vivashow.library.commonutils.ToastUtils;

import java.io.File;
import java.util.List;

import whh.gift.R;
import whh.gift.bean.GoodsReleaseResult;
import whh.gift.helper.GoldToSpHelper;
import whh.gift.recyclerview.GiftRecycleAdapter;
import whh.gift.util.FileUtils;

public class GiftPanelView extends ConstraintLayout {

    private RecyclerView mRecyclerView;
    private long mRemain;

    private TextView mTvBean;

    /**
     * The item click handler shows its toast only while this is true, and it starts as true.
     */
    private boolean mHadReturn = true;
    /**
     * Lets initView run only once, since each inflate call would attach another copy of the layout
     * to this view.
     */
    private boolean isFirst = true;
    private SendGiftModel mSendGiftModel;

    public TranslateAnimation mShowAnimation;
    public TranslateAnimation mDismissAnimation;
    public DisMissListener mDisMissListener;

    private String mFrom;

    public GiftRecycleAdapter mAdapter;
    public List<GoodsReleaseResult> mResult;

    /**
     * Slides the panel down by its own height (Y from 0 to 1 relative to itself) over 300 ms, then
     * hides it. A call made while a dismiss animation is already running is ignored.
     */
    public void dismissGiftPanel() {
        if (mDismissAnimation != null && mDismissAnimation.hasStarted()) {
            return;
        }

        mDismissAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);

        mDismissAnimation.setDuration(300);
        mDismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
                clearAnimation();
                // Clearing both animations lets the next showGiftPanel or dismissGiftPanel pass
                // its hasStarted guard.
                mDismissAnimation = null;
                mShowAnimation = null;

                // The listener is told only after the slide-out ends; GiftView forwards this to
                // its own listener.
                if (mDisMissListener != null) {
                    mDisMissListener.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startAnimation(mDismissAnimation);
    }

    /**
     * Hides the panel at once, with no animation and without calling mDisMissListener, and resets
     * both animations so a later show can start.
     */
    public void dismissGiftPanelFast() {
        setVisibility(GONE);
        clearAnimation();
        mDismissAnimation = null;
        mShowAnimation = null;

    }

    /**
     * The list is always stored first so that initView can apply it later. Every call builds a new
     * adapter and replaces the old one.
     */
    public void setAdapter(List<GoodsReleaseResult> result) {
        mResult = result;
        if (mRecyclerView == null) {
            return;
        }

        mAdapter = new GiftRecycleAdapter(result, getContext());
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new GiftRecycleAdapter.OnItemClickListener() {
            @Override
            public void onClickItem(final int position, final GoodsReleaseResult releaseResult) {

                if (!mHadReturn) {
                    return;
                }

                ToastUtils.show(R.string.module_gift_is_down);
            }
        });

    }

    /**
     * The value is saved even before the layout exists, because showGiftPanel rereads the saved
     * balance through getUserAccountDetail.
     */
    public void setBeanNun(long num) {
        GoldToSpHelper.saveGlodToSp(num);
        mRemain = num;
        if (mTvBean != null) {
            mTvBean.setText(String.valueOf(num));
        }

    }

    public void setFrom(String from) {
        mFrom = from;
    }


    public void setSendGiftModel(SendGiftModel sendGiftModel) {
        mSendGiftModel = sendGiftModel;
        if (isFirst) {
            isFirst = false;
            initView();
        }
    }

    /**
     * Counts the items whose effect file exists in the "webp" model directory, under a name
     * derived from the effect URL, with a length equal to effectSize. For example, three items
     * with two fully downloaded files give 2 against 3, so the result is false. An empty list
     * gives 0 == 0, which is true. mResult must be non-null.
     */
    private boolean hadAllDown() {
        int num = 0;
        for (int i = 0; i < mResult.size(); i++) {
            GoodsReleaseResult oGoodsReleaseResult = mResult.get(i);
            String effect = oGoodsReleaseResult.goodsDto.effect;
            File file = new File(FileUtils.getModelPath(getContext(), "webp"), FileUtils.getNameFromUrl(effect));
            if (!(file.exists() && file.length() == oGoodsReleaseResult.goodsDto.effectSize)) {
            } else {
                num++;
            }
        }

       return num == mResult.size();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.module_gift_layout_gift_panel, this, true);
        mRecyclerView = findViewById(R.id.gift_recyclerview);
        mTvBean = findViewById(R.id.tv_mybean);//余额
        // Four columns, so eight gifts fill two rows.
        GridLayoutManager layoutmanage = new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(layoutmanage);
        // Applies a list that setAdapter received before the RecyclerView existed.
        if (mResult != null) {
            setAdapter(mResult);
        }

        findViewById(R.id.iv_gift_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGiftPanel();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //禁止点击透传
            }
        });

        findViewById(R.id.tv_purchase).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * 用户余额
     */
    private void getUserAccountDetail() {
        // mTvBean is set only by initView, so setSendGiftModel must have been called before this
        // runs.
        long num = GoldToSpHelper.getGoldFromSp();
        mRemain = num;
        mTvBean.setText(String.valueOf(num));


    }




    /**
     * The balance is refreshed before the guard, so a repeated call during the slide-in still
     * updates the text. The panel slides from one height below its place (Y from 1 to 0) over 300
     * ms.
     */
    public void showGiftPanel() {
        getUserAccountDetail();
        if (mShowAnimation != null && mShowAnimation.hasStarted()) {
            return;
        }

        // The panel is made visible before the animation starts so the slide can be seen.
        setVisibility(VISIBLE);
        mShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);

        mShowAnimation.setDuration(300);
        mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                clearAnimation();

                mShowAnimation = null;
                mDismissAnimation = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(mShowAnimation);

    }

    public interface DisMissListener {
        void dismiss();
    }

    public void setOnDisMissListener(DisMissListener disMissListener) {

        mDisMissListener = disMissListener;
    }


    public GiftPanelView(Context context) {
        this(context, null);
    }

    public GiftPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No layout is inflated here, and findViewById returns nothing until setSendGiftModel runs
     * initView.
     */
    public GiftPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
}
