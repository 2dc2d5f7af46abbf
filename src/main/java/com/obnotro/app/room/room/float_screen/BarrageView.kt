/*
 * Builds one floating barrage banner from a ComFloatBean: the data constructor inflates the
 * layout, hides the banner when no barrage description exists, renders the description as HTML and
 * loads the side image. Its go arrow schedules a ComFloatEvent for non-zero types, then tries to
 * enter the bean's room through RoomManager with a room type parsed from cname.
 */
package com.obnotro.app.room.room.float_screen

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obnotro.app.room.R
import com.obnotro.app.room.room.RoomManager
import com.obnotro.app.room.room.data.EventBusBean.ComFloatEvent
import com.obnotro.app.room.room.main.LiveRoomActivity
import com.obnotro.freecall.common.AppManager
import com.obnotro.freecall.common.extension.gone
import com.obnotro.freecall.common.extension.inVisible
import com.obnotro.freecall.common.extension.visible
import com.obnotro.freecall.common.util.EasyImageGetter
import com.obnotro.freecall.common.util.ImageUtils
import com.obnotro.freecall.common.util.ScreenUtil
import com.obnotro.freecall.common.util.ThreadUtils
import com.obnotro.freecall.message.pojo.ComFloatBean
import org.greenrobot.eventbus.EventBus

class BarrageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Used when a banner is built from data; the JvmOverloads constructor alone leaves the frame
     * empty.
     */
    constructor(context: Context, bean: ComFloatBean) : this(context) {
        val mView = LayoutInflater.from(context).inflate(R.layout.room_barrage_layout, null)
        bean.extraInfo?.apply {
            // Hidden both when extraInfo is missing and when it has no barrageDesc; the layout is
            // still added and filled below.
            this.barrageDesc ?: kotlin.run {
                inVisible(this@BarrageView)
            }
        } ?: run { inVisible(this@BarrageView)}
        addView(mView)
        val barrageGo = mView.findViewById<ImageView>(R.id.barrage_go)
        val barrageImage = mView.findViewById<ImageView>(R.id.barrage_image)
        val barrageText = mView.findViewById<TextView>(R.id.barrage_text)
        // A missing description is passed as an empty string; the getter is given a 16 dp size.
        EasyImageGetter.create().setPlaceHolder(R.drawable.metu_pic_place_holder).setSize(ScreenUtil.dpToPx(16))
            .loadHtml(bean.extraInfo?.barrageDesc ?: "", barrageText)
        barrageText.isSelected = true
        val url = bean.extraInfo?.barrageImageUrl ?: ""
        ImageUtils.loadImg(barrageImage, url)
        if (checkGo(bean)) {
            visible(barrageGo)
            barrageGo.setOnClickListener {
                if (bean.type != 0) { //type ==0 不处理
                    // The event is scheduled before the room checks below, so it is posted even
                    // when the click then returns early.
                    ThreadUtils.runOnUiThread({
                        EventBus.getDefault()
                            .post(ComFloatEvent(bean.type, bean.gameType))
                    }, 1000)

                }
                var activity1: Activity? = AppManager.getAppManager().topActivity ?: return@setOnClickListener
                // Stays 1 when cname has no second underscore-separated part or that part is not
                // an integer; for example "a_3" gives 3.
                var type = 1
                try {

                    val split = bean.cname.split("_".toRegex()).toTypedArray()
                    type = split[1].toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Clicking a banner for the room already open in LiveRoomActivity goes no further.
                if ((activity1 is LiveRoomActivity) && TextUtils.equals(bean?.roomId, RoomManager.getInstance().myRoomId)) {
                    //当前房间不去
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(bean.roomId)) {
                    return@setOnClickListener
                }

                // needPassword equal to 1 is the only value that requests a password.
                RoomManager.getInstance().enterRoom(activity1, "", bean.roomId, type, bean.needPassword == 1)
            }
        } else {
            gone(barrageGo)
        }
    }

    private fun checkGo(bean: ComFloatBean): Boolean {
        return true
    }
}
