/*
 * Builds a party-room home screen with four parts: a tab bar over a pager of room-list fragments,
 * a banner carousel, and four rank summary rows. afterInject calls initView, which binds the views
 * and starts the rank and banner requests, and then calls setViewPage, which builds the tabs from
 * a remote config value or a default set of four. addItemTab fills roomListFragments, titleList,
 * iconList and drawableList together, so index i in each list refers to the same tab.
 * updateTabTextView later reads the icon and background for a tab by its position. Each rank row
 * shows up to three avatars and opens a web page with rankNo 0 to 3 when tapped.
 */
package com.obnotro.app.room.home

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.context.AppContextHolder

import com.google.android.material.tabs.TabLayout
import com.obnotro.app.room.ActivityMgr
import com.obnotro.app.room.R
import com.obnotro.app.room.home.data.Room_BannerAo
import com.obnotro.app.room.home.data.Room_BannerInfo
import com.obnotro.app.room.home.model.Room_HomeModel
import com.obnotro.app.room.room.data.SummaryRankBean
import com.obnotro.app.room.room.rank.RoomRankAo
import com.obnotro.freecall.home.start.PelvobexManager
import com.obnotro.app.room.widget.RtlViewPager
import com.obnotro.app.room.widget.banner.LoopViewPager
import com.obnotro.freecall.common.base.BaseFragment
import com.obnotro.freecall.common.base.BaseFragmentAdapter
import com.obnotro.freecall.common.base.LazyBaseFragment
import com.obnotro.freecall.common.config.PelvobexAppConfigHelper
import com.obnotro.freecall.common.extension.gone
import com.obnotro.freecall.common.extension.visible
import com.obnotro.freecall.common.user.PelvobexUserModel
import com.obnotro.freecall.common.util.ImageUtils
import com.obnotro.freecall.common.util.ScreenUtil
import com.obnotro.freecall.common.widget.OvalImageView
import com.lorlavia.mobile.common.service.RetrofitCallback

/**
 * 语聊房页面
 */
class Room_PartyFragment1 : BaseFragment() {
    private lateinit var tabLayout: TabLayout
    /**
     * Public so getPartyFragment and outside callers can read the current page.
     */
    lateinit var vp: RtlViewPager

    /**
     * Index of the tab selected at start. It stays 0 unless a config item is flagged "1", and a
     * later flagged item overwrites an earlier one.
     */
    var selectIndex = 0
    /**
     * Parallel to titleList, iconList and drawableList. All four are filled only by addItemTab.
     */
    val roomListFragments: MutableList<Fragment> = ArrayList()
    private val titleList: MutableList<String> = ArrayList()
    private val iconList: MutableList<Int> = ArrayList()
    private val drawableList: MutableList<Int> = ArrayList()
    /**
     * Computed once, on first use, from the closure objects at the end of the file.
     */
    private val padding8: Int by lazy(RoomPartyFragment1Padding8Closure2)
    private val padding26: Int by lazy(RoomPartyFragment1Padding26Closure2)

    private lateinit var bannerLayout: View
    /**
     * mBannerView and dotLayout are bound in initRankList, not in initView.
     */
    private lateinit var mBannerView: LoopViewPager
    private lateinit var dotLayout: LinearLayout

    /**
     * The lin_ rows take the click that opens a rank page. The matching rl_ containers hold that
     * row's avatars.
     */
    private lateinit var lin_rich_user: LinearLayout
    private lateinit var lin_charm_girl: LinearLayout
    private lateinit var lin_top_room: LinearLayout
    private lateinit var lin_top_agency: LinearLayout

    private lateinit var rl_rich_user: RelativeLayout
    private lateinit var rl_charm_girl: RelativeLayout
    private lateinit var rl_top_room: RelativeLayout
    private lateinit var rl_top_agency: RelativeLayout
    override fun getLayoutId(): Int {
        return R.layout.fragment_room_party1
    }

    /**
     * initView must run first, because setViewPage uses tabLayout and vp, which are lateinit and
     * only assigned there.
     */
    override fun afterInject(view: View) {
        super.afterInject(view)
        initView(view)
        setViewPage()
    }

    private fun initView(view: View) {
        bannerLayout = view.findViewById(R.id.banner_layout)
        tabLayout = view.findViewById(R.id.tl)
        vp = view.findViewById(R.id.vp)
        // Must come before requestBanner, because it also binds mBannerView and dotLayout, which
        // the banner callback uses.
        initRankList(view)
        requestBanner()
    }

    /**
     * Sends the user id, current language, device id and fixed codes. The reply hides the banner
     * area when it is null or empty and shows it otherwise.
     */
    private fun requestBanner() {
        val deviceId = PelvobexManager.getInstance().deviceId
        val ao = Room_BannerAo()
        ao.userId = PelvobexUserModel.getUserId()
        ao.lang = ScreenUtil.getCurLang()
        ao.modelCode = 6
        ao.device = deviceId
        ao.version = "10010"
        ao.appType = 2
        Room_HomeModel.getBanner(ao, object : RetrofitCallback<List<Room_BannerInfo>?>() {
            override fun onSuccess(data: List<Room_BannerInfo>?) {
                if (data.isNullOrEmpty()) {
                    bannerLayout.gone()
                    return
                }
                bannerLayout.visible()
                // The third argument is true only for two or more banners. A single banner also
                // gets no dot indicator, because of the check below.
                mBannerView.init(data, true, data.size > 1, "waka_roomevent_click")
                if (data.size > 1)
                    mBannerView.initIndicator(R.drawable.app_banner_dot_focus_2, R.drawable.app_banner_dot_2, dotLayout)
            }
        })
    }

    /**
     * Throws if called before setViewPage fills the list, or if the current page's fragment is not
     * a LazyBaseFragment.
     */
    fun getPartyFragment(): LazyBaseFragment {
        return roomListFragments[vp.getCurrentItem()] as LazyBaseFragment
    }

    private fun setViewPage() {
        // Clearing first keeps the four lists from growing if this runs again.
        roomListFragments.clear()
        titleList.clear()
        iconList.clear()
        drawableList.clear()

        // A null or empty value falls back to the four default tabs, in a fixed order.
        val tabList = PelvobexAppConfigHelper.getVaueByKey("party_tab_list_config")
        if (tabList == null || TextUtils.equals("", tabList)) {
            //直播间tab默认值
            addItemTab(getString(R.string.str_hot))
            addItemTab(getString(R.string.str_chat))
            addItemTab(getString(R.string.str_cp))
            addItemTab(getString(R.string.str_game))
        } else {
            // Config is a comma list of "title_flag" items, e.g. "Hot_0,Chat_1" adds Hot then Chat
            // and selects Chat. An item without an underscore counts as not selected.
            val listItemTab = tabList.split(",").toTypedArray()
            for (i in listItemTab.indices) {
                val itemTab = listItemTab[i].split("_").toTypedArray()
                val title = itemTab[0]
                val isSelect = itemTab.getOrElse(1) { "" }

                if (isSelect == "1") {
                    selectIndex = i
                }

                // A tab is added only when the title equals one of the four localized names.
                // Unknown titles add nothing, and a repeated title adds a second tab. For example,
                // "Game_0,Hot_1" gives the tabs Game and Hot and sets selectIndex to 1.
                if (title == getString(R.string.str_hot)) {
                    addItemTab(getString(R.string.str_hot))
                }
                if (title == getString(R.string.str_chat)) {
                    addItemTab(getString(R.string.str_chat))
                }
                if (title == getString(R.string.str_cp)) {
                    addItemTab(getString(R.string.str_cp))
                }
                if (title == getString(R.string.str_game)) {
                    addItemTab(getString(R.string.str_game))
                }
            }
        }

        // Switches a tab's style between selected and unselected. A reselect changes nothing.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabTextView(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabTextView(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // The tab layout takes its tabs from the pager's adapter, so tab i lines up with
        // titleList[i] and the other lists.
        tabLayout.setupWithViewPager(vp)
        val adapter = BaseFragmentAdapter(childFragmentManager, roomListFragments, titleList)
        vp.setAdapter(adapter)
        // Selection can fire before the custom views exist. updateTabTextView returns early in
        // that case, which is why the loop below styles the selected tab again.
        vp.setCurrentItem(selectIndex)
        vp.setOffscreenPageLimit(1)
        val tabCount = tabLayout.getTabCount()
        if (tabCount > 0) {
            for (i in 0 until tabCount) {
                val tab = tabLayout.getTabAt(i)
                tab?.let {
                    // Replaces the default tab content with the inflated layout that
                    // updateTabTextView restyles.
                    it.setCustomView(getTabView(i))
                    if (i == selectIndex) {
                        updateTabTextView(it, true)
                    }
                }
            }
        }
    }

    /**
     * Appends one entry to each of the four lists. A string that matches none of the localized
     * names adds nothing, so the lists always stay the same length. The Hot tab passes 5 and null
     * to newInstance, while the others pass 0 and a fixed name.
     */
    private fun addItemTab(tabString: String) {
        when {
            TextUtils.equals(tabString, mContext.getString(R.string.str_hot)) -> {
                roomListFragments.add(
                    Room_VoiceRoomListFragment.newInstance(
                        5,
                        null
                    )
                )
                titleList.add(getString(R.string.str_hot))
                iconList.add(R.drawable.home_room_tag_hot)
                drawableList.add(R.drawable.shape_g_tag_hot)
            }
            TextUtils.equals(tabString, mContext.getString(R.string.str_chat)) -> {
                roomListFragments.add(
                    Room_VoiceRoomListFragment.newInstance(
                        0,
                        "Chat"
                    )
                )
                titleList.add(mContext.getString(R.string.str_chat))
                iconList.add(R.drawable.home_room_tag_chat)
                drawableList.add(R.drawable.shape_g_tag_chat)
            }
            TextUtils.equals(tabString, mContext.getString(R.string.str_cp)) -> {
                roomListFragments.add(
                    Room_VoiceRoomListFragment.newInstance(
                        0,
                        "CP"
                    )
                )
                titleList.add(mContext.getString(R.string.str_cp))
                iconList.add(R.drawable.home_room_tag_cp)
                drawableList.add(R.drawable.shape_g_tag_cp)
            }
            TextUtils.equals(tabString, mContext.getString(R.string.str_game)) -> {
                roomListFragments.add(
                    Room_VoiceRoomListFragment.newInstance(
                        0,
                        "Game"
                    )
                )
                titleList.add(mContext.getString(R.string.str_game))
                iconList.add(R.drawable.home_room_tag_game)
                drawableList.add(R.drawable.shape_g_tag_game)
            }
        }
    }

    /**
     * Inflates without a parent and sets only the title. The position must be a valid index into
     * titleList.
     */
    fun getTabView(position: Int): View? {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.square_tab_text_india, null)
        val tv =
            view.findViewById<TextView>(R.id.tag_text)
        tv.text = titleList[position]
        return view
    }

    /**
     * A selected tab gets bold text, its own background and icon, and 26dp of start padding to
     * leave room for the icon. An unselected tab gets medium text, a neutral background, 8dp of
     * padding on both sides and a hidden icon.
     */
    private fun updateTabTextView(selectedTab: TabLayout.Tab?, isSelect: Boolean) {
        // Leaves the tab unchanged when the tab is null or when its text is null.
        if (selectedTab == null || selectedTab.text == null) {
            return
        }
        val customView = selectedTab.customView
        // Tabs with no custom view yet are skipped, so the styling must run again after
        // setCustomView.
        customView ?: return
        val icon = customView.findViewById<ImageView>(R.id.tag_icon)
        val tv = customView.findViewById<TextView>(R.id.tag_text)
        tv.setTextAppearance(
            mContext,
            if (isSelect) R.style.MulishBoldTextView else R.style.MulishMediumTextView
        )
        var position = selectedTab.getPosition()
        // A negative position or one above the size falls back to 0, and the lists are then read
        // at that index.
        if (position < 0 || position > titleList.size) {
            position = 0
        }
        if (isSelect) {
            tv.setBackgroundResource(drawableList[position])
            tv.setPaddingRelative(padding26, 0, padding8, 0)
            icon.visibility = View.VISIBLE
            icon.setImageResource(iconList[position])
        } else {
            tv.setPaddingRelative(padding8, 0, padding8, 0)
            tv.setBackgroundResource(R.drawable.shape_16r_f1f4f8)
            icon.visibility = View.GONE
        }
    }

    /**
     * Opens the rank web page without a title bar. Nothing happens when the configured base URL is
     * null or empty.
     */
    private fun clickRank(rankNo: Int) {
        val url = PelvobexAppConfigHelper.getVaueByKey("rich_charm_rank")
        if (TextUtils.isEmpty(url)) {
            return
        }
        val user = PelvobexUserModel.getUser(AppContextHolder.getContext())
        // Values are joined into the query as they are, without encoding. For example, rankNo 2
        // ends the URL with "&rankNo=2".
        val rankUrl =
            url + "?userId=" + user.userInfo.userId + "&uid=" + user.userInfo.id + "&token=" + user.token + "&lang=" + user.userInfo.lang + "&appId=" + user.userInfo.appId + "&rankNo=" + rankNo
        ActivityMgr.startNormalWebviewAndParam(activity, rankUrl, "NO_TITLE")
    }

    private fun initRankList(view: View) {
        lin_rich_user = view.findViewById(R.id.lin_rich_user)
        lin_charm_girl = view.findViewById(R.id.lin_charm_girl)
        lin_top_room = view.findViewById(R.id.lin_top_room)
        lin_top_agency = view.findViewById(R.id.lin_top_agency)
        rl_rich_user = view.findViewById(R.id.rl_rich_user)
        rl_charm_girl = view.findViewById(R.id.rl_charm_girl)
        rl_top_room = view.findViewById(R.id.rl_top_room)
        rl_top_agency = view.findViewById(R.id.rl_top_agency)
        mBannerView = view.findViewById(R.id.lvp_banner)
        dotLayout = view.findViewById(R.id.ll_pager_dot_layout)
        summaryRankList()
    }

    /**
     * A null reply leaves every row as it is. The last argument to each fillRichUser call is the
     * rankNo that the row later sends to clickRank.
     */
    private fun summaryRankList() {
        val ao = RoomRankAo()
        ao.userId = PelvobexUserModel.getUserId()
        Room_HomeModel.summaryRankList(ao, object : RetrofitCallback<SummaryRankBean?>() {
            override fun onSuccess(bean: SummaryRankBean?) {
                if (bean != null) {
                    fillRichUser(lin_rich_user, rl_rich_user, bean.topUserUrls, 0)
                    fillRichUser(lin_charm_girl, rl_charm_girl, bean.topGirlUrls, 1)
                    fillRichUser(lin_top_room, rl_top_room, bean.topRoomUrls, 2)
                    fillRichUser(lin_top_agency, rl_top_agency, bean.topAgencyUrls, 3)
                }
            }
        })
    }

    /**
     * If any argument is null, the method returns before clearing old avatars or setting the
     * click. An empty array clears the row but still makes it clickable.
     */
    private fun fillRichUser(
        linParent: LinearLayout?,
        rlView: RelativeLayout?,
        pic: Array<String>?,
        rankNo: Int
    ) {
        if (linParent == null || pic == null || rlView == null) {
            return
        }
        rlView.removeAllViews()
        var index = 0
        // n is the last index, so the loop visits the whole array until the cap below stops it.
        val n = pic.size - 1
        while (index <= n) {
            // at most three avatars are shown
            if (index > 2) {
                break
            }
            // Avatars are 24dp circles aligned to the parent's end. Each one is moved 14dp further
            // from the end, giving margins of 0, 14 and 28dp, so neighbours overlap by 10dp.
            val iv = OvalImageView(mContext)
            rlView.addView(iv)
            // A view added to a RelativeLayout without params gets RelativeLayout.LayoutParams, so
            // this cast holds.
            val p = iv.layoutParams as RelativeLayout.LayoutParams
            p.width = ScreenUtil.dpToPx(24)
            p.height = ScreenUtil.dpToPx(24)
            p.setMargins(0, 0, index * ScreenUtil.dpToPx(14), 0)
            iv.layoutParams = p
            // p is the same object now held by the view, so this rule still applies even though it
            // is added after the assignment.
            p.addRule(RelativeLayout.ALIGN_PARENT_END)
            ImageUtils.loadCirceImage(iv, pic[index])
            index++
        }
        linParent.setOnClickListener { clickRank(rankNo) }
    }
}

/**
 * Supplies the lazy value for padding8 by converting 8dp to pixels with ScreenUtil.
 */
object RoomPartyFragment1Padding8Closure2 : () -> Int {
    override fun invoke(): Int {
        return ScreenUtil.dpToPx(8)
    }
}

/**
 * Supplies the lazy value for padding26 by converting 26dp to pixels, used as the start padding of
 * a selected tab.
 */
object RoomPartyFragment1Padding26Closure2 : () -> Int {
    override fun invoke(): Int {
        return ScreenUtil.dpToPx(26)
    }
}
