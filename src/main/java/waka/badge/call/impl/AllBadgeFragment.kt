/*
 * Shows a paged grid of badges, three per row, for one category chosen at creation, with
 * pull-to-refresh and load-more. Each fetch sends the current user and the host BadgeActivity's
 * target app and user to BadgeApi. The callback either replaces the accumulated list (page 1) or
 * appends to it. Refresh resets pageNo to 1 and load-more increments it, so every request and
 * response depends on pageNo and allBeanList. The host must be a BadgeActivity, because the
 * context is cast to it for request fields, the self flag and item clicks.
 */
package waka.badge.call.impl

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.badge.api.BadgeApi
import app.badge.config.R
import com.obnotro.freecall.common.base.LazyBaseFragment
import com.obnotro.freecall.common.user.PelvobexUserModel
import com.obnotro.freecall.common.widget.MemberLoadMore
import com.lorlavia.mobile.common.service.RetrofitCallback

class AllBadgeFragment : LazyBaseFragment() {
    private val swipeRefreshLayout by lazy {
        mRootView.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
    }
    private val honorRv by lazy {
        mRootView.findViewById<RecyclerView>(R.id.honor_badge_rv)
    }
    private val badgeAdapter = BadgeListAdapter()

    /**
     * Holds every page received since the last page-1 load; the adapter is always given this whole
     * list.
     */
    private val allBeanList = mutableListOf<BadgeListBean>()
    private var pageNo = 1
    private var pageSize = 20

    /**
     * Nullable because the arguments bundle may be absent; it stays 0 until afterInject reads it.
     */
    private var badgeType: Int? = 0
    private fun getDataList() {
        // Only a first-page load shows the refresh spinner.
        if (pageNo == 1) {
            swipeRefreshLayout.isRefreshing = true
        }
        BadgeApi.Companion.getBadgeList(BadgeAo().apply {
            userId = PelvobexUserModel.getUserId()
            targetAppId = (mContext as BadgeActivity).targetAppId
            targetUserId = (mContext as BadgeActivity).targetUserId
            category = badgeType
            // Qualified because inside apply, an unqualified pageNo would resolve to the request
            // object's own property.
            pageNo = this@AllBadgeFragment.pageNo
            pageSize = this@AllBadgeFragment.pageSize
        }, object : RetrofitCallback<List<BadgeListBean>>() {
            override fun onFinish() {
                super.onFinish()
                swipeRefreshLayout.isRefreshing = false
            }

            override fun onSuccess(t: List<BadgeListBean>?) {
                // Page 1 replaces the list: a refresh after two pages of 20 drops all 40 items and
                // keeps only the new results.
                if (pageNo == 1) {
                    allBeanList.clear()
                }
                t?.let {
                    allBeanList.addAll(it)
                }
                badgeAdapter.update(allBeanList, false, (mContext as BadgeActivity).isSelf)
                badgeAdapter.loadMoreComplete()
                // An empty page means there is nothing more to load
                if (t.isNullOrEmpty()) {
                    badgeAdapter.loadMoreEnd(true)
                }
            }
        })
    }


    override fun getLayoutId() = R.layout.fragment_honor_badge

    override fun afterInject(view: View?) {
        super.afterInject(view)
        badgeType = arguments?.getInt("badge_type", 0)
        swipeRefreshLayout.setOnRefreshListener {
            pageNo = 1
            getDataList()
        }
        honorRv.layoutManager = GridLayoutManager(mContext, 3)
        honorRv.adapter = badgeAdapter
        badgeAdapter.setOnItemClickListener { _, _, position ->
            badgeAdapter.data[position]?.let {
                BadgeDetailDialog(
                    mContext, it,
                    (mContext as BadgeActivity).isSelf, (mContext as BadgeActivity).targetUserId!!
                ).show()
            }
        }
        badgeAdapter.bindToRecyclerView(honorRv)
        badgeAdapter.setEmptyView(R.layout.badge_empty)
        badgeAdapter.setLoadMoreView(MemberLoadMore())
        badgeAdapter.setOnLoadMoreListener({
            // Requests the next page with the same page size; after page 1, pageNo becomes 2 and
            // its results are appended.
            pageNo++
            getDataList()
        }, honorRv)
    }

    override fun lazyInit(view: View?) {
        pageNo = 1
        getDataList()
    }

    companion object {
        /**
         * Stores the category under "badge_type" so that afterInject can read it back.
         */
        fun newInstance(badgeType: Int): Fragment {
            return AllBadgeFragment().apply {
                arguments = Bundle().apply {
                    putInt("badge_type", badgeType)
                }
            }
        }
    }
}
