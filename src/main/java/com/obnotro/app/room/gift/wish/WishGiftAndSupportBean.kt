/*
 * Carries a wish-gift list, a supporter list and an autoSwitch integer across Android components
 * by flattening them into a Parcel. writeToParcel and CREATOR.createFromParcel must stay mirrored:
 * both handle gifts, then supporters, then autoSwitch, and each list has its size right after its
 * flag. Gifts travel as Parcelables, while supporters go through Java serialization.
 */
package com.obnotro.app.room.gift.wish

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.obnotro.freecall.common.bean.WishGiftBean
import com.obnotro.freecall.common.user.UserInfoBean

@Keep
data class WishGiftAndSupportBean(
    val giftList: List<WishGiftBean?>?,
    val supportList: List<UserInfoBean?>?,
    val autoSwitch: Int?
) : Parcelable {
    // Each nullable field is preceded by a 0/1 presence flag
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (giftList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size lets the reader loop the right number of times. For example, two gifts
            // write 1, 2 and then two parcelables.
            parcel.writeInt(giftList.size)
            giftList.forEach { parcel.writeParcelable(it, flags) }
        }
        if (supportList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(supportList.size)
            // Each supporter element must be Serializable for this call. The reader casts every
            // element back to UserInfoBean.
            supportList.forEach { parcel.writeSerializable(it) }
        }
        if (autoSwitch == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(autoSwitch)
        }
    }

    override fun describeContents(): Int {
        // Zero declares that no file descriptors or other special objects are written.
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WishGiftAndSupportBean> {
            override fun createFromParcel(parcel: Parcel): WishGiftAndSupportBean {

                val giftListFlag = parcel.readInt()
                val giftList = if (giftListFlag == 0) {
                    null
                } else {
                    val listSize = parcel.readInt()
                    // A zero size gives an empty list rather than null, so empty and missing lists
                    // stay distinct.
                    val tempList = ArrayList<WishGiftBean?>(listSize)
                    repeat(listSize) {
                        tempList.add(
                            parcel.readParcelable<WishGiftBean>(
                                WishGiftAndSupportBean::class.java.classLoader
                            )
                        )
                    }
                    tempList
                }
                val supportFlag = parcel.readInt()
                val supportList = if (supportFlag == 0) {
                    null
                } else {
                    val listSize = parcel.readInt()
                    val tempList = ArrayList<UserInfoBean?>(listSize)
                    repeat(listSize) {
                        // A deserialized object that is not a UserInfoBean makes the cast throw
                        // ClassCastException.
                        tempList.add(
                            parcel.readSerializable() as UserInfoBean?
                        )
                    }
                    tempList
                }
                val autoSwitchFlag = parcel.readInt()
                // The value is read only when its flag is nonzero. For example, flag 1 followed by
                // 5 yields 5.
                val autoSwitch = if (autoSwitchFlag == 0) null else parcel.readInt()
                return WishGiftAndSupportBean(giftList, supportList, autoSwitch)
            }

            override fun newArray(size: Int): Array<WishGiftAndSupportBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
