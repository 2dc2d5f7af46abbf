/*
 * Shows the outcome of a PK match for the user's own room. It picks this room's entry from the
 * match info by the current room id, then sets a win, lose or draw image with the coin change. On
 * a loss it adds the punishment details. Up to three supporter avatars are loaded, and the dialog
 * closes itself after five seconds.
 */
package com.obnotro.app.room.rook_pk

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.obnotro.app.room.R
import com.obnotro.app.room.rook_pk.ui.PkPunishResultView
import com.obnotro.app.room.room.RoomManager
import com.obnotro.freecall.common.util.ImageUtils
import com.obnotro.freecall.common.widget.BaseDialog
import com.obnotro.freecall.common.widget.RadiusImageView
import com.obnotro.freecall.message.pojo.RoomPkInfoMsg

import java.util.Timer
import java.util.TimerTask

class PkEndDialog(context: Context, private val info: RoomPkInfoMsg) : BaseDialog(context) {
    private val ivState by lazy {
        findViewById<ImageView>(R.id.pk_end_state)
    }
    private val ivCover by lazy {
        findViewById<RadiusImageView>(R.id.pk_end_my_avatar)
    }
    private val ivSupport1 by lazy {
        findViewById<ImageView>(R.id.pk_end_support1)
    }
    private val ivSupport2 by lazy {
        findViewById<ImageView>(R.id.pk_end_support2)
    }
    private val ivSupport3 by lazy {
        findViewById<ImageView>(R.id.pk_end_support3)
    }
    private val ll_layout by lazy {
        findViewById<LinearLayout>(R.id.pk_end_win_layout)
    }

    private val tvWinNum by lazy {
        findViewById<TextView>(R.id.pk_end_win_num)
    }

    private val resultView by lazy {
        findViewById<PkPunishResultView>(R.id.punish_result_view)
    }

    override fun getLayoutId() = R.layout.dialog_pk_end

    override fun afterInject() {
        // self is null when no entry matches the current room id; every later step then takes its
        // fallback branch.
        val self = info.getSelfRoomBean(RoomManager.getInstance().getMyRoomId())
        // Hidden for every outcome; the coin text below is still filled in.
        ll_layout.visibility = View.INVISIBLE
        ImageUtils.loadImg(ivCover, self?.cover)
        // State 1 is a win and 2 a loss; any other value, including a null self, shows a draw. For
        // example, winCoins 30 gives "+30" on a win and "-30" on a loss.
        when (self?.state) {
            1 -> {
                ivState.setImageResource(R.drawable.room_pk_end_win)
                tvWinNum.text = "+" + info.winCoins
            }
            2 -> {
                ivState.setImageResource(R.drawable.room_pk_end_lose)
                tvWinNum.text = "-" + info.winCoins
                // Only the losing branch passes the punishment list and option to the result view.
                resultView.setPunishInfo(info.pkPunishList,info.pkPunishOption)
            }
            else -> {
                ivState.setImageResource(R.drawable.room_pk_end_draw)
                tvWinNum.text = "+0"
            }
        }

        // without supporter records the dialog is not auto-dismissed
        val list = self?.records ?: return
        // Only indices 0 to 2 match a slot, so records past the third are ignored. With fewer
        // records, the unused slots are left untouched.
        list.indices.forEach {
            when (it) {
                0 -> {
                    ImageUtils.loadCirceImage(ivSupport1, list[it].headImg)
                }
                1 -> {
                    ImageUtils.loadCirceImage(ivSupport2, list[it].headImg)
                }
                2 -> {
                    ImageUtils.loadCirceImage(ivSupport3, list[it].headImg)
                }
            }
        }

        // One-shot task that calls dismiss from the Timer's own thread after 5000 ms.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                dismiss()
            }
        }, 5000)
    }
}
