/*
 * Builds styled TextView text for mystery gift events: a chat line, a detail row, a send tip and a
 * dialog message. Each function chains addSpan calls to mix text with GlideImageSpan images loaded
 * from URLs and CenterImageSpan drawable icons, then assigns the result to tv.text. The functions
 * that take a nullable Context do nothing when it is null, so the TextView keeps its old text. The
 * chat and dialog builders pick the receiver the same way and render the reward list the same way.
 */
package com.obnotro.app.room.gift

import android.content.Context
import android.widget.TextView

import com.obnotro.freecall.common.util.ScreenUtil
import com.obnotro.freecall.common.util.drake.spannable.addSpan
import com.obnotro.freecall.common.util.drake.spannable.span.CenterImageSpan
import com.obnotro.freecall.common.util.drake.spannable.span.GlideImageSpan
import com.obnotro.freecall.message.pojo.ChatResMessage

import whh.gift.R
import whh.gift.bean.MysteryGiftDetail

/**
 * Renders a chat line shaped as "sends <receiver> [gift] xN and win [reward] xN, [reward] xN",
 * with a trailing detail icon for group sends.
 */
fun addMysteryChatMessage(tv: TextView, chatResMessage: ChatResMessage, context: Context?) {
    context?.let {
        var receiver = chatResMessage.receiverNickName ?: ""
        // The literal is compared first, so a null sendType is allowed and falls through to the
        // receiver's nickname, or to an empty string when that is null.
        if ("0" == chatResMessage.sendType) {
            receiver = it.getString(R.string.str_all_in_the_room)
        } else if ("1" == chatResMessage.sendType) {
            receiver = it.getString(R.string.str_all_on_mic)
        }
        var spannedBuilder =
            it.getString(R.string.str_sends).addSpan(" $receiver ")

        // Each gift and reward image is loaded from its URL and drawn at 24dp, centred on the text
        // line.
        spannedBuilder = spannedBuilder.addSpan("image",
            GlideImageSpan(tv, chatResMessage.goodsImgUrl)
                .setAlign(GlideImageSpan.Align.CENTER)
                .setDrawableSize(ScreenUtil.dpToPx(24)))
        // For example, a goodsNum of 3 renders as " x3".
        spannedBuilder = spannedBuilder.addSpan(" x${chatResMessage.goodsNum}")
        spannedBuilder = spannedBuilder.addSpan(" and win ")
        chatResMessage.mMysteryGiftRewards?.forEach {
            // Every reward except the one at the last index gets a comma after its count. With
            // three rewards, indexes 0 and 1 render " xN," and index 2 renders " xN". A null list
            // leaves the text ending in " and win ".
            if (chatResMessage.mMysteryGiftRewards.indexOf(it) != chatResMessage.mMysteryGiftRewards.size - 1) {
                spannedBuilder.addSpan("image",
                    GlideImageSpan(tv, it.goodsUrl)
                        .setAlign(GlideImageSpan.Align.CENTER)
                        .setDrawableSize(ScreenUtil.dpToPx(24)))
                    .addSpan(" x${it.goodsNum},")
            } else {
                spannedBuilder.addSpan("image",
                    GlideImageSpan(tv, it.goodsUrl)
                        .setAlign(GlideImageSpan.Align.CENTER)
                        .setDrawableSize(ScreenUtil.dpToPx(24)))
                    .addSpan(" x${it.goodsNum}")
            }
        }
        // The 14dp detail icon is added only for the room-wide ("0") and on-mic ("1") send types,
        // not for sends to a single receiver.
        if (chatResMessage.sendType == "0" || chatResMessage.sendType == "1") {
            spannedBuilder.addSpan(" ")
                .addSpan("image",
                    CenterImageSpan(tv.context, R.drawable.ic_go_mystery_detail)
                        .setDrawableSize(ScreenUtil.dpToPx(14))
                        .setAlign(CenterImageSpan.Align.CENTER))
        }
        tv.text = spannedBuilder
    }
}

/**
 * Renders one detail row as "<nickname> got [reward] xN, ...", using the same comma rule as the
 * chat line.
 */
fun addMysteryDetailItem(tv: TextView, item: MysteryGiftDetail, context: Context?) {
    context?.let {
        // A null nickname becomes an empty string, so the row then starts with " got ".
        val spanBuilder = (item.nickname ?: "").addSpan(" got ")
        // When rewards is null, the row shows only the name and " got ".
        item.rewards?.let { rewards ->
            rewards.forEach {
                if (rewards.indexOf(it) != rewards.size - 1) {
                    spanBuilder.addSpan("image",
                        GlideImageSpan(tv, it.url ?: "")
                            .setAlign(GlideImageSpan.Align.CENTER)
                            .setDrawableSize(ScreenUtil.dpToPx(24)))
                        .addSpan(" x${it.num},")
                } else {
                    spanBuilder.addSpan("image",
                        GlideImageSpan(tv, it.url ?: "")
                            .setAlign(GlideImageSpan.Align.CENTER)
                            .setDrawableSize(ScreenUtil.dpToPx(24)))
                        .addSpan(" x${it.num}")
                }
            }
        }
        tv.text = spanBuilder
    }
}

fun addMysteryGiftTips(tv: TextView, tips: String?) {
    // The 14dp coin icon is aligned to the bottom of the line, not centred, and is placed between
    // the tip string and the tips text.
    val spanBuilder = tv.context.getString(R.string.str_send_mystery_gift_tips).addSpan("image",
        CenterImageSpan(tv.context, R.drawable.live_gift_small_coins_new)
            .setDrawableSize(ScreenUtil.dpToPx(14))
            .setAlign(CenterImageSpan.Align.BOTTOM))
    // A null tips value appends nothing after the coin icon.
    tv.text = spanBuilder.addSpan(tips ?: "")
}


/**
 * Same as the chat line, except that the sender's name comes first and no trailing detail icon is
 * added.
 */
fun addMysteryMessageOnDialog(tv: TextView, chatResMessage: ChatResMessage, context: Context?) {
    context?.let {
        var receiver = chatResMessage.receiverNickName ?: ""
        if ("0" == chatResMessage.sendType) {
            receiver = it.getString(R.string.str_all_in_the_room)
        } else if ("1" == chatResMessage.sendType) {
            receiver = it.getString(R.string.str_all_on_mic)
        }
        var spannedBuilder =
            (chatResMessage.userName ?: chatResMessage.nickName ?: "").addSpan(" ")
        spannedBuilder = spannedBuilder.addSpan(it.getString(R.string.str_sends))
        spannedBuilder = spannedBuilder.addSpan(" $receiver ")
        spannedBuilder = spannedBuilder.addSpan("image",
            GlideImageSpan(tv, chatResMessage.goodsImgUrl)
                .setAlign(GlideImageSpan.Align.CENTER)
                .setDrawableSize(ScreenUtil.dpToPx(24)))
        spannedBuilder = spannedBuilder.addSpan(" x${chatResMessage.goodsNum}")
        spannedBuilder = spannedBuilder.addSpan(" and win ")
        chatResMessage.mMysteryGiftRewards?.forEach {
            if (chatResMessage.mMysteryGiftRewards.indexOf(it) != chatResMessage.mMysteryGiftRewards.size - 1) {
                spannedBuilder.addSpan("image",
                    GlideImageSpan(tv, it.goodsUrl)
                        .setAlign(GlideImageSpan.Align.CENTER)
                        .setDrawableSize(ScreenUtil.dpToPx(24)))
                    .addSpan(" x${it.goodsNum},")
            } else {
                spannedBuilder.addSpan("image",
                    GlideImageSpan(tv, it.goodsUrl)
                        .setAlign(GlideImageSpan.Align.CENTER)
                        .setDrawableSize(ScreenUtil.dpToPx(24)))
                    .addSpan(" x${it.goodsNum}")
            }
        }
        tv.text = spannedBuilder
    }
}
