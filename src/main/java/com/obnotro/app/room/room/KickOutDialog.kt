/*
 * Shows who removed the user from a room, using a KickedRoom record, and reports back when the
 * user dismisses it. Each view is found lazily on first access, which afterInject triggers as it
 * fills in the name, ID, badge, avatar and reason. Tapping the button closes the dialog and then
 * calls the listener.
 */
package com.obnotro.app.room.room

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.obnotro.app.room.R
import com.obnotro.freecall.common.util.ImageUtils
import com.obnotro.freecall.common.widget.BaseDialog
import com.obnotro.freecall.message.pojo.KickedRoom

class KickOutDialog(cotext: Context, val kitoutBean: KickedRoom, var clickListener: ClickDisMissListener) : BaseDialog(cotext) {

    val tv_name: TextView by lazy {
        findViewById<TextView>(R.id.tv_name)
    }
    val iv_head: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_head)
    }
    val tv_id: TextView by lazy {
        findViewById<TextView>(R.id.tv_id)
    }
    val tv_gotit: TextView by lazy {
        findViewById<TextView>(R.id.tv_gotit)
    }
    val iv_state: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_person_state)
    }
    val tv_reason: TextView by lazy {
        findViewById<TextView>(R.id.tv_reason)
    }

    override fun afterInject() {
        // The dialog is dismissed before the listener runs.
        tv_gotit.setOnClickListener {
            this.dismiss()
            clickListener.clickDismiss()
        }
        tv_name.setText(kitoutBean.operatorNickName)
        // The ID line is set only when operatorDisplayId is non-null; otherwise tv_id keeps its
        // layout text.
        kitoutBean.operatorDisplayId?.apply {
            tv_id.setText("ID:" + kitoutBean.operatorDisplayId)
        }
        // A null identity picks the system badge, 2 picks the master badge, and any other value
        // picks the other badge.
        when (kitoutBean.operatorIdentity) {
            null -> iv_state.setImageResource(R.drawable.iv_room_out_system)
            2 -> iv_state.setImageResource(R.drawable.iv_room_out_master)
            else -> iv_state.setImageResource(R.drawable.iv_room_out_other)
        }

        kitoutBean.operatorHeadImg?.apply {
            ImageUtils.loadImg(iv_head, this)
        }

        // A null or empty reason leaves tv_reason unchanged.
        if (!TextUtils.isEmpty(kitoutBean?.reason))
        tv_reason.setText(context.getString(R.string.str_kicout_reason, kitoutBean?.reason))

    }

    override fun getLayoutId(): Int = R.layout.layout_dialog_kickout

    /**
     * Called only from the button's click handler, after dismiss.
     */
    interface ClickDisMissListener {
        fun clickDismiss()
    }

}
