/*
 * A dialog that can only be closed through its allow button. afterInject turns off cancel and
 * outside-touch dismissal, fills a two-column RecyclerView with four fixed icon and title entries
 * through PermissionAdapter, and wires the button to call the listener and then close. The view
 * lookups are lazy, and they first run inside afterInject.
 */
package com.obnotro.freecall.home.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.freecall.common.priority.DialogPriorityBase
import com.obnotro.freecall.home.R

/**
 * Shows the camera, microphone, location and storage permissions and notifies the listener on allow.
 */
class PermissionAllowDialog(context: Context, val listener: AllowListener) : DialogPriorityBase(context, true) {

    private val permissionRv: RecyclerView by lazy { findViewById(R.id.permission_rv) }

    private val tvAllow: TextView by lazy { findViewById(R.id.permission_allow) }


    companion object {

        @Keep
        class PermissionBean(val drawableId: Int, val title: String)

        class PermissionAdapter(dataList: MutableList<PermissionBean>) :
            BaseQuickAdapter<PermissionBean, BaseViewHolder>(R.layout.permission_item, dataList) {
            override fun convert(helper: BaseViewHolder, bean: PermissionBean?) {
                val ivPermission = helper.getView<ImageView>(R.id.permission_icon)
                val tvTitle = helper.getView<TextView>(R.id.permission_text)
                // A null item falls back to resource id -1 and an empty title.
                ivPermission.setImageResource(bean?.drawableId ?: -1)
                tvTitle.text = bean?.title ?: ""
            }
        }

    }


    private fun initPermissionRv() {
        // Two columns lay the four entries out as two rows of two.
        permissionRv.layoutManager = GridLayoutManager(mContext, 2)
        val dataList: MutableList<PermissionBean> = ArrayList()

        dataList.add(PermissionBean(R.drawable.permission_camare_icon, mContext.getString(R.string.str_camera)))
        dataList.add(PermissionBean(R.drawable.permission_mic_icon, mContext.getString(R.string.str_microphone)))

        dataList.add(PermissionBean(R.drawable.permission_location_icon, mContext.getString(R.string.str_location)))
        dataList.add(PermissionBean(R.drawable.permission_storage_icon, mContext.getString(R.string.str_storge)))

        val permissionAdapter = PermissionAdapter(dataList)
        permissionRv.adapter = permissionAdapter
    }

    override fun afterInject() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        initPermissionRv()
        tvAllow.setOnClickListener {
            listener.allow()
            // The listener runs before dismiss is called.
            dismiss()
        }

    }

    /**
     * This layout must contain permission_rv and permission_allow for the lazy lookups to succeed.
     */
    override fun getLayoutId(): Int {
        return R.layout.dialog_permission_allow
    }

    /**
     * Implemented by the caller; allow is invoked once for each tap on the allow button.
     */
    interface AllowListener {
        fun allow()
    }
}
