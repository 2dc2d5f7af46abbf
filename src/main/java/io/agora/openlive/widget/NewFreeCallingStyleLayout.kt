package io.agora.openlive.widget

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.Context

import androidx.core.content.ContextCompat

import app.fileutil.KeyValueStore
import app.context.AppContextHolder
import app.service.ServiceLocator

import com.obnotro.freecall.common.extension.clickN
import com.obnotro.freecall.common.extension.gone
import com.obnotro.freecall.common.mmkv.MMKVConfigKey
import com.obnotro.freecall.common.user.PelvobexUserModel
import com.obnotro.freecall.common.util.RTLUtil
import com.obnotro.freecall.common.util.ScreenUtil
import com.obnotro.freecall.common.util.TimeUtils
import com.obnotro.service.pelvobex.PelvobexService
import com.obnotro.service.pay.IPayService
import com.obnotro.service.pay.LiveProductItem
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.indicator.IndicatorView

import live.module.common.ScaleInTransformer
import io.agora.openlive.R
import live.module.common.banner.BannerItem

import io.agora.openlive.activities.LiveActivityUIHelper
import io.agora.openlive.data.LinkPriceResult

/**
 * Full-screen free-call overlay that hosts the local and remote video surfaces, runs a per-second
 * free-time countdown and a one-hour offer timer, shows a recharge offer picked from the pay
 * service, and cycles a promotional banner. initUI is the entry point that starts both timers, and
 * onDetachedFromWindow cancels them.
 */
class NewFreeCallingStyleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    RelativeLayout(context, attrs) {
    /**
     * Start of the current one-hour offer window, in epoch milliseconds; persisted under
     * FREECALLSTARTTIME so the window survives across screens.
     */
    var aLong: Long = 0
    /**
     * Remaining free-call time passed to initUI, decremented by 1 on each one-second tick.
     */
    private var freeTime: Long = 0
    /**
     * Both handlers run on the main looper so their runnables can update the TextViews directly;
     * onDetachedFromWindow clears each of them.
     */
    var freeTimeHandler = Handler(Looper.getMainLooper())
    var myHandler = Handler(Looper.getMainLooper())

    private var flNewMy: FrameLayout
    private var flNewAnchor: FrameLayout
    private var tvCountDown: TextView
    private var tvOtherRecharge: TextView
    private var tvGoldPriceNew: TextView
    private var tvGoldPriceOld: TextView
    private var tvGoldNum: TextView
    private var tvTime: TextView
    private var rlNewCallRecharge: RelativeLayout
    private var banner: BannerViewPager<BannerItem?>
    private var indicatorView: IndicatorView
    private var vChargeBg: View

    init {
        // Inflated with attachToRoot false and then added explicitly, so the inflated layout
        // becomes the single child of this RelativeLayout.
        val view = LayoutInflater.from(context).inflate(
            R.layout.layout_new_freecall_style,
            this,
            false
        )
        addView(view)
        flNewMy = view.findViewById(R.id.fl_new_my)
        flNewAnchor = view.findViewById(R.id.fl_new_anchor)
        tvCountDown = view.findViewById(R.id.tv_count_down)
        tvOtherRecharge = view.findViewById(R.id.tv_other_recharge)
        tvGoldPriceNew = view.findViewById(R.id.tv_new_gold_price_normal)
        tvGoldPriceOld = view.findViewById(R.id.tv_new_gold_price_unnormal)
        tvGoldNum = view.findViewById(R.id.tv_new_content_gold_num)
        tvTime = view.findViewById(R.id.tv_time)
        rlNewCallRecharge = view.findViewById(R.id.rl_new_call_recharge)
        banner = view.findViewById(R.id.banner)
        indicatorView = view.findViewById(R.id.indicator_view)
        vChargeBg = view.findViewById(R.id.v_charge_bg)
        // Gives the charge background 20dp rounded corners; clipToOutline is needed for the
        // outline to actually clip the drawn content.
        val dp20 = ScreenUtil.dpToPx(20).toFloat()
        vChargeBg.outlineProvider = RoundOutlineProvider(dp20)
        vChargeBg.clipToOutline = true

        initBanner()
    }

    /**
     * Fills the banner with three fixed drawables, wires the indicator view and starts
     * auto-scrolling every 4000 ms, mirrored when the context is right-to-left.
     */
    private fun initBanner() {
        val mDataList: MutableList<BannerItem?> = ArrayList<BannerItem?>()
        mDataList.add(BannerItem(R.drawable.ic_live_banner1))
        mDataList.add(BannerItem(R.drawable.ic_live_banner2))
        mDataList.add(BannerItem(R.drawable.ic_live_banner3))
        banner.addPageTransformer(ScaleInTransformer())
        banner.setPageStyle(8)
        banner.setIndicatorSlideMode(2)
        banner.setIndicatorView(indicatorView)
        banner.setIndicatorSliderColor(
            ContextCompat.getColor(banner.getContext(), R.color.white_20),
            ContextCompat.getColor(banner.getContext(), R.color.white)
        )
        banner.setIndicatorSliderRadius(ScreenUtil.dpToPx(5))
        banner.setInterval(4000)
        if (RTLUtil.isRTL(banner.getContext())) {
            banner.setRTLMode(true)
        } else {
            banner.setRTLMode(false)
        }
        banner.create(mDataList)
        banner.startLoop()
    }

    /**
     * Sets up the "Ends in" timer for a one-hour offer window that starts at the first call or
     * after the previous window has passed.
     */
    private fun updateFreeEndTime() {
        aLong = KeyValueStore.get(
            AppContextHolder.get(),
            MMKVConfigKey.FREECALLSTARTTIME, 0L
        )
        // A stored value of 0 means no window was ever started, so the current time becomes the
        // start and is saved.
        if (aLong == 0L) {
            aLong = System.currentTimeMillis()
            KeyValueStore.put(
                AppContextHolder.get(),
                MMKVConfigKey.FREECALLSTARTTIME,
                System.currentTimeMillis()
            )
        }
        // The free-call period restarts once a full hour has passed
        if (System.currentTimeMillis() - aLong > 3600000) {
            aLong = System.currentTimeMillis()
            KeyValueStore.put(
                AppContextHolder.get(),
                MMKVConfigKey.FREECALLSTARTTIME,
                System.currentTimeMillis()
            )
        }
        if (System.currentTimeMillis() - aLong > 3600000) {
            tvTime.setVisibility(GONE)
        } else {
            tvTime.setVisibility(VISIBLE)
            val timeStr: String = TimeUtils.getTotalTimeOneHours(
                aLong, System.currentTimeMillis()
            )
            tvTime.setText(String.format(getContext().getString(R.string.str_Ends_in), timeStr))
            // Refreshes the label every 1000 ms and reposts itself until the handler is cleared.
            // When an hour passes, it restarts the window only in memory; the stored start is
            // rewritten on the next call to this method.
            myHandler.postDelayed(object : Runnable {
                override fun run() {
                    if (System.currentTimeMillis() - aLong > 3600000) {
                        aLong = System.currentTimeMillis()
                    }
                    val timeStr: String = TimeUtils.getTotalTimeOneHours(
                        aLong, System.currentTimeMillis()
                    )
                    tvTime.setText(
                        String.format(
                            getContext().getString(R.string.str_Ends_in),
                            timeStr
                        )
                    )
                    myHandler.postDelayed(this, 1000)
                }
            }, 1000)
        }
    }

    /**
     * Hosts the remote video surface with default layout params.
     */
    fun addAnchorView(surface: SurfaceView) {
        flNewAnchor.addView(surface)
    }

    /**
     * Hosts the local video surface using the caller's layout params.
     */
    fun addMyView(surface: SurfaceView, videoLayoutParams: RelativeLayout.LayoutParams) {
        flNewMy.addView(surface, videoLayoutParams)
    }

    /**
     * Detaches both video surfaces before hiding the overlay through the gone extension.
     */
    fun hideAndClearViews() {
        flNewMy.removeAllViews()
        flNewAnchor.removeAllViews()
        gone()
    }

    /**
     * Returns null when the pay service reports no items. Otherwise it starts from the first item,
     * skipping to the second when the first has showType 1. Example: A(type 1, price 10), B(type
     * 0, price 5), C(type 0, price 3) starts at B, and a paying user ends on C while a non-paying
     * user ends on A.
     */
    fun getLiveProductItem(): LiveProductItem? {
        val productItems: List<LiveProductItem?>? =
            ServiceLocator.get(IPayService::class.java).getProductItemsWithOnlyCheck()
        var liveProductItem: LiveProductItem? = null
        if (productItems == null || productItems.size == 0) {
            return null
        }
        liveProductItem = productItems.get(0)
        if (liveProductItem!!.showType == 1 && productItems.size > 1) {
            liveProductItem = productItems.get(1)
        }
        // When a non-paying user has no showType 1 item, the initial pick stays. For a paying
        // user, the initial pick can still be a showType 1 item if no cheaper showType 0 item
        // exists.
        if (!PelvobexUserModel.hadPay()) {
            // Users who never paid get the last item of show type 1
            for (i in productItems.indices) {
                if (productItems.get(i)!!.showType == 1) {
                    liveProductItem = productItems.get(i)
                }
            }
        } else {
            // Paying users get the cheapest item of show type 0
            for (i in productItems.indices) {
                if (liveProductItem!!.price > productItems.get(i)!!.price &&
                    productItems.get(i)!!.showType == 0
                ) {
                    liveProductItem = productItems.get(i)
                }
            }
        }
        return liveProductItem
    }

    /**
     * Entry point once the call starts. time is the free seconds to count down. autoFainLink is
     * compared as the string "true", and the link price is checked against the user's gold when
     * the countdown ends.
     */
    fun initUI(
        time: Long,
        autoFainLink: String,
        linkPriceResult: LinkPriceResult,
        liveActivityUIHelper: LiveActivityUIHelper
    ) {
        initBanner()
        freeTime = time
        // The first tick runs one second after the label is first set. Example: time 3 shows 3,
        // then 2, 1 and 0, then stops. A time of 0 shows -1 once and stops. At the end,
        // sendFreeLink is called only if auto-link is "true" and gold covers the price.
        freeTimeHandler.postDelayed(object : Runnable {
            override fun run() {
                freeTime -= 1
                tvCountDown.setText(TimeUtils.getTimeString(freeTime))
                if (freeTime > 0) {
                    freeTimeHandler.postDelayed(this, 1000)
                } else {
                    if (TextUtils.equals(autoFainLink, "true") &&
                        PelvobexUserModel.getGold() >= linkPriceResult.price
                    ) {
                        liveActivityUIHelper.sendFreeLink()
                    }
                }
            }
        }, 1000)
        tvCountDown.setText(TimeUtils.getTimeString(freeTime))
        tvOtherRecharge.clickN {
            ServiceLocator.get(
                PelvobexService::class.java
            ).getDiamondDialog(getContext(), null).show()
        }
        val liveProductItem: LiveProductItem? = getLiveProductItem()
        if (liveProductItem != null) {
            val num = liveProductItem.itemCount
            tvGoldNum.setText(num.toString())
            // The crossed-out price is the first character of the title followed by double the
            // price. For example, a title starting with "$" and a price of 5 show "$10".
            tvGoldPriceOld.setText(
                liveProductItem.title!!.substring(0, 1) +
                        liveProductItem.price * 2
            )
            tvGoldPriceNew.setText(
                ServiceLocator.get(IPayService::class.java).getPriceById(liveProductItem)
            )
        }
        // The click action receives the item even when it is null, that is, when the pay service
        // returned no products.
        rlNewCallRecharge.clickN(PurchaseClickAction(liveProductItem, this))

        // Starts the offer timer last, after the countdown and the product labels are in place.
        updateFreeEndTime()
    }

    /**
     * Stops the banner loop, records the detach time under BaoVIPSTARTTIME, and drops every
     * pending runnable from both handlers so neither timer keeps rescheduling after the view
     * leaves the window.
     */
    override fun onDetachedFromWindow() {
        banner.stopLoop()
        KeyValueStore.put(
            AppContextHolder.get(),
            MMKVConfigKey.BaoVIPSTARTTIME, System.currentTimeMillis()
        )
        super.onDetachedFromWindow()
        myHandler.removeCallbacksAndMessages(null)
        freeTimeHandler.removeCallbacksAndMessages(null)
    }
}
