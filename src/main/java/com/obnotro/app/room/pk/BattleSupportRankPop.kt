/*
 * Shows a bottom dialog that ranks supporters for one side of a PK battle. onCreate sets the
 * layout, colours the header for the chosen side, binds the adapter to the list, then asks
 * RoomPkProxy for that side's supporters. The callback fills the list, fills the viewer's own row
 * and sets an empty view if no data is present. show() then places the window at the bottom, full
 * width, without dimming.
 */
package com.obnotro.app.room.pk

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnotro.app.room.R
import com.obnotro.app.room.rook_pk.api.RoomPkProxy
import com.obnotro.app.room.rook_pk.bean.RoomPkAo
import com.obnotro.app.room.rook_pk.bean.RoomSupportDetailsAdapter
import com.obnotro.app.room.rook_pk.bean.SupporterDetailsBean
import com.obnotro.app.room.widget.WrapContentLinearLayoutManager
import com.obnotro.freecall.common.user.AppInfo
import com.obnotro.freecall.common.user.PelvobexUserModel
import com.obnotro.freecall.common.util.ImageUtils
import com.obnotro.freecall.message.pojo.PkInfoMessage
import com.lorlavia.mobile.common.service.RetrofitCallback

/**
 * isLeft chooses users[0] and the first header drawable; otherwise users[1] and the second
 * drawable.
 */
class BattleSupportRankPop(
    context: Context,
    val isLeft: Boolean,
    val info: PkInfoMessage
) :
    Dialog(context, R.style.bottom_dialog) {
    /**
     * These lazy lookups must first be read after setContentView in onCreate, or findViewById has
     * no layout to search.
     */
    private val rlTop by lazy { findViewById<RelativeLayout>(R.id.support_rank_top_layout) }
    private val tvSort by lazy { findViewById<TextView>(R.id.support_rank_sort) }
    private val tvName by lazy { findViewById<TextView>(R.id.support_rank_name) }
    private val tvNum by lazy { findViewById<TextView>(R.id.support_rank_num) }
    private val ivAvatar by lazy { findViewById<ImageView>(R.id.support_rank_avatar) }
    private val rvRank by lazy { findViewById<RecyclerView>(R.id.support_rank_rv) }

    private val supportDetailsAdapter = RoomSupportDetailsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_pk_support_rank)

        rlTop.setBackgroundResource(if (isLeft) R.drawable.shape_20r_t_1359ff_082dff else R.drawable.shape_20r_t_ff00d1_ff00a9_ff00a5)

        // The adapter is bound before the query so the data and the empty view later have a
        // RecyclerView to go to.
        initRv()
        queryPkSupporters()
    }

    private fun initRv() {
        rvRank.layoutManager = WrapContentLinearLayoutManager(context)
        supportDetailsAdapter.bindToRecyclerView(rvRank)
    }

    private fun queryPkSupporters() {
        val pkUserId: String?
        val pkAppId: String?
        val users = info.users
        // With fewer than two users no side can be chosen, so the dialog closes without a request.
        if (users == null || users.size < 2) {
            dismiss()
            return
        }
        if (isLeft) {
            pkUserId = users[0].userId
            pkAppId = users[0].appId
        } else {
            pkUserId = users[1].userId
            pkAppId = users[1].appId
        }
        // A null or empty userId also closes the dialog, since the request needs the side's user.
        if (pkUserId.isNullOrEmpty()) {
            dismiss()
            return
        }
        val roomPkAo = RoomPkAo()
        roomPkAo.pkId = info.pkId.toLong()
        // A null side appId falls back to AppInfo.getAppId().
        roomPkAo.pkAppId = pkAppId ?: AppInfo.getAppId()
        roomPkAo.pkUserId = pkUserId
        roomPkAo.userId = PelvobexUserModel.getUserId()
        RoomPkProxy.queryBattleSupporters(roomPkAo, object : RetrofitCallback<SupporterDetailsBean>() {
            override fun onSuccess(bean: SupporterDetailsBean?) {
                if (bean == null) return
                supportDetailsAdapter.setNewData(bean.supporters)
                bean.self?.let {
                    // A missing rank shows "-".
                    if (it.rank == null) {
                        tvSort.text = "-"
                    } else {
                        val rank = it.rank!!
                        // Only positive ranks are printed: a rank of 3 shows "3", while 0 or -1
                        // shows "-".
                        tvSort.text = if (rank > 0) "$rank" else "-"
                    }
                    tvName.text = it.nickname
                    // A null poll count shows "0".
                    tvNum.text = it.poll?.toString() ?: "0"
                    ImageUtils.loadCirceImage(ivAvatar, it.headImg)
                }
            }

            override fun onFinish() {
                super.onFinish()
                // The empty view is set only when the adapter has no data at this point, for
                // example when onSuccess got null or an empty supporter list.
                if (supportDetailsAdapter.data.isNullOrEmpty()) {
                    supportDetailsAdapter.setEmptyView(R.layout.room_details_empty)
                }
            }
        })
    }

    override fun show() {
        try {
            // Window attributes are changed only after super.show(), and any Throwable from
            // showing or resizing is swallowed.
            super.show()
            val dialogWindow = window
            val lp = dialogWindow?.attributes
            lp?.gravity = Gravity.BOTTOM
            // A dimAmount of 0 leaves the screen behind the dialog undimmed.
            lp?.dimAmount = 0.0f
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialogWindow?.decorView?.setPadding(0, 0, 0, 0)
            dialogWindow?.attributes = lp
        } catch (ignore: Throwable) {
        }
    }
}
