/*
 * Binds each entry of the room's public chat list to a row layout chosen by its message type: user
 * text, pictures, gifts, game and lucky-coin announcements, seat requests, kick notices and system
 * tips. The constructor maps every type code to a layout resource, and the library's multi-item
 * adapter inflates that layout and then calls convert with a view holder. Convert branches on the
 * holder's view type and reads the ChatResMessage inside the item. Rows that show a sender go
 * through setUserInfoMsg first, which fills the name and avatar block and the bubble background.
 * Tappable children are registered with addOnClickListener, so clicks are handled outside this
 * class.
 */
package com.obnotro.app.room.room.chat;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.fileutil.DensityUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.obnotro.app.room.R;
import com.obnotro.app.room.gift.MysteryJavaConvertKotlinKt;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.ChatResMessageMultiItem;
import com.obnotro.app.room.widget.AppaClickText;
import com.obnotro.app.room.widget.RoomChatUserInfoLayout;
import com.obnotro.freecall.common.bean.PropDetailBean;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.util.EasyImageGetter;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.RTLUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.obnotro.freecall.message.pojo.KickedRoomOther;
import com.obnotro.freecall.message.pojo.WeltaLixResult;

import app.context.AppContextHolder;

import java.io.File;
import java.util.List;

/*房间内聊天 回复适配器*/
public class ChatListAdapter extends BaseMultiItemQuickAdapter<ChatResMessageMultiItem, BaseViewHolder> {
    /**
     * Tag passed to LogUtil for the at-mention debug line in convert.
     */
    private static final String TAG = "ChatListAdapter";

    /**
     * The data list goes straight to the library base class, which keeps it as the adapter's
     * backing list.
     */
    public ChatListAdapter(List<ChatResMessageMultiItem> data) {
        super(data);
        // Any type code that has no addItemType registration falls back to the tip layout, so an
        // unmapped message still inflates a row instead of failing.
        setDefaultViewTypeLayout(R.layout.fragment_room_chat_item_tip);
        // Several codes share one layout, such as the tip layout and fragment_room_system_msg.
        // Each convert case must only look up view ids that exist in the layout registered for its
        // own code.
        addItemType(ChatResMessage.MSY_TYPE_SYSTEM, R.layout.fragment_room_chat_item_tip);
        //公告
        addItemType(ChatResMessage.MSY_TYPE_ANNOUNCEMENT, R.layout.fragment_room_chat_item_announcement);
        //文本消息
        addItemType(ChatResMessage.MSY_TYPE_USER, R.layout.fragment_room_chat_item);
        //送礼
        addItemType(ChatResMessage.MSY_TYPE_GIFT, R.layout.fragment_room_chat_gift_item);
        //神秘盒子
        addItemType(ChatResMessage.MSY_TYPE_MYSTERY_GIFT, R.layout.fragment_room_chat_mystery_box_msg);
        //幸运砸蛋
        addItemType(ChatResMessage.MSY_TYPE_GIFT_BOX, R.layout.fragment_room_chat_gift_box_item);
        //幸运数字
        addItemType(ChatResMessage.MSY_TYPE_SMILE, R.layout.fragment_room_chat_item_luck_number);
        //猜拳
        addItemType(ChatResMessage.MSY_TYPE_SMILE_GAME_1, R.layout.fragment_room_chat_item_number_pic);
        //向导
        addItemType(ChatResMessage.MSY_GUIDE_SEND_GIFT, R.layout.fragment_room_chat_item_guide_send_gift);
        // MSY_DEFAULT and MSY_TYPE_SMILE_MICRO have layouts but no case in convert, so their rows
        // are shown exactly as inflated and recycled.
        addItemType(ChatResMessage.MSY_GUIDE_FLOW, R.layout.fragment_room_chat_item_guide_flow);
        //普通文本消息
        addItemType(ChatResMessage.MSY_DEFAULT, R.layout.fragment_room_chat_item);
        //公屏消息类型 评论为空消息
        addItemType(ChatResMessage.MSY_TYPE_SMILE_MICRO, R.layout.a_view_line);
        //图片消息
        addItemType(ChatResMessage.MSY_TYPE_PIC, R.layout.fragment_room_chat_item_pic);
        //领取金币
        addItemType(ChatResMessage.MSY_LUCKY_COINS, R.layout.fragment_room_lucky_coins);
        //幸运大笨钟 启动公告
        addItemType(ChatResMessage.MSY_START_WHEEL, R.layout.fragment_room_start_game);
        //幸运大笨钟 结束公告
        addItemType(ChatResMessage.MSY_END_WHEEL, R.layout.fragment_room_end_game);
        //幸运币启动公告
        addItemType(ChatResMessage.MSY_START_COINS, R.layout.fragment_room_start_coins);

        // 话题更新消息
        addItemType(ChatResMessage.MSY_TOPIC_UPDATE, R.layout.fragment_room_system_msg);
        // 宝箱中获得礼物
        addItemType(ChatResMessage.MSY_BOX_GIFT_GET, R.layout.fragment_room_chat_box_gift);

        // 系统消息
        addItemType(ChatResMessage.MSY_SYSTEM_PK_INFO, R.layout.fragment_room_system_msg);

        //未知消息 占位消息
        addItemType(ChatResMessage.MSY_UNKNOW, R.layout.fragment_room_chat_item_tip);

        // 领取钻石通知
        addItemType(ChatResMessage.MSY_GETBEAN, R.layout.fragment_room_chat_item_get_bean);
        // 主播领取钻石通知
        addItemType(ChatResMessage.MSY_ANCHOR_GETBEAN, R.layout.fragment_room_chat_item_get_bean_anchor);

        //房间连麦
        addItemType(ChatResMessage.MSY_SYSTEM_APPLY, R.layout.fragment_room_system_apply_msg);
        //上麦模式消息
        addItemType(ChatResMessage.MSY_SYSTEM_CHANGE_MICMODE, R.layout.fragment_room_system_change_takemicmode);
        //系统消息
        addItemType(ChatResMessage.MSY_PK_OPEN, R.layout.fragment_room_system_msg);
        //房间踢出消息
        addItemType(ChatResMessage.MSY_TYPE_KICKOUT, R.layout.fragment_room_system_kicked_out);
    }


    /**
     * Public callback slot, filled by setOnCustomItemClickListener. Nothing in this adapter reads
     * it.
     */
    public OnCustomItemClickListener onCustomItemClickListener;


    /**
     * 自定义item显示内容点击
     */
    public interface OnCustomItemClickListener {
        /**
         * Receives the whole multi-item so the listener can see every field of the message.
         */
        void onCustomItemClickListener(ChatResMessageMultiItem multiItem);
    }

    /**
     * Replaces any earlier listener. Passing null clears it.
     */
    public void setOnCustomItemClickListener(OnCustomItemClickListener onCustomItemClickListener) {
        this.onCustomItemClickListener = onCustomItemClickListener;
    }


    /**
     * Drawables for the MSY_TYPE_SMILE_GAME_1 row, chosen by the message content read as a number
     * from 1 to 3.
     */
    private int[] caiquan = {R.drawable.ic_caiquan_1, R.drawable.ic_caiquan_2, R.drawable.ic_caiquan_3};

    /**
     * 系统话题更新  用户名加话题内容
     */
    private String getTopicUpdateMsg(ChatResMessageMultiItem item) {
        // Prefers userName, then nickName, then an empty string. Content is joined right after the
        // name with no separator, so any spacing must come from the content itself.
        String userName = item.getChatResMessage().getUserName() != null ? item.getChatResMessage().getUserName() : item.getChatResMessage().getNickName() != null ? item.getChatResMessage().getNickName() : "";
        return userName + item.getChatResMessage().getContent();
    }

    /**
     * 昵称 和 头像
     */
    private void setUserInfoMsg(BaseViewHolder helper, final ChatResMessageMultiItem item, @IdRes int backId) {
        // Passing null as the background makes the four-argument overload pick the bubble URL or
        // the default shape.
        setUserInfoMsg(helper, item, backId, null);
    }

    /**
     * 昵称 和 头像
     *
     * @param backId     需要设置背景的view的id
     * @param background 给 backId 设置的背景
     */
    private void setUserInfoMsg(BaseViewHolder helper, final ChatResMessageMultiItem item, @IdRes int backId, Drawable background) {
        // The layout bound here must contain R.id.room_chat_user_info. Every caller's layout is
        // expected to have that view, because the call result is used without a null check.
        RoomChatUserInfoLayout room_chat_user_info = helper.getView(R.id.room_chat_user_info);
        room_chat_user_info.refreshRoomChatUserInfo(item, helper);
        // With View.NO_ID the lookup finds no view, so rows such as the picture and game rows keep
        // their layout background and skip all the bubble logic below.
        View view_parent = helper.getView(backId);
        if (view_parent != null) {
            // Background priority is fixed: an explicit drawable from the caller wins, then the
            // sender's bubble image, then the default rounded shape.
            if (background != null) {
                view_parent.setBackground(background);
            } else {
                // Each branch sets the background every time, which overwrites whatever bubble a
                // recycled row showed for an earlier message.
                String bubbleUrl = item.getChatResMessage().getBubbleUrl();
                if (TextUtils.isEmpty(bubbleUrl)) {
                    view_parent.setBackgroundResource(R.drawable.shape_12r_black20);
                } else {
                    // The bubble URL is loaded into the view's background by
                    // ImageUtils.loadDian9Tu.
                    ImageUtils.loadDian9Tu(mContext, view_parent, bubbleUrl);
                }

            }
        }
    }

    /**
     * Called by the base adapter each time a row is bound or rebound. Because views are recycled,
     * any field a case does not set keeps the value from the message the row showed before.
     */
    @Override
    public void convert(BaseViewHolder helper, final ChatResMessageMultiItem item) {
        // Read once before the switch. Cases that need other fields read them from
        // item.getChatResMessage() again.
        String content = item.getChatResMessage().getContent();
        // The switch keys on the view type from the holder. That type is the type code registered
        // in the constructor, so the case labels and the addItemType calls must stay in step.
        switch (helper.getItemViewType()) {
            case ChatResMessage.MSY_TYPE_MYSTERY_GIFT:
                // The fixed gift drawable is passed as the background, so the sender's bubble URL
                // is ignored for this row.
                setUserInfoMsg(helper, item, R.id.view_parent, ContextCompat.getDrawable(mContext, R.drawable.shape_12r_luck_gift));
                //神秘盒子
                TextView tv_mystery_content = helper.getView(R.id.tv_mystery_content);
                MysteryJavaConvertKotlinKt.addMysteryChatMessage(tv_mystery_content, item.getChatResMessage(), mContext);
                // Registers the text as a child click target, so taps reach the adapter's
                // item-child click listener and not this class.
                helper.addOnClickListener(R.id.tv_mystery_content);
                break;
            case ChatResMessage.MSY_TYPE_SMILE:
                //幸运数字
                setUserInfoMsg(helper, item, R.id.view_parent);
                // For this row, R.id.tv_content holds the title, and the number itself goes into
                // tv_content_number.
                TextView tv_luck_title = helper.getView(R.id.tv_content);
                TextView tv_content_number = helper.getView(R.id.tv_content_number);
                String luckNumber = item.getChatResMessage().getContent();
                // The title depends only on the content length. For example, "7" gives the
                // lucky-number title and "36" gives the dice title. A null or one-character
                // content also gives the lucky-number title.
                if (!TextUtils.isEmpty(luckNumber) && luckNumber.length() > 1) {
                    tv_luck_title.setText(mContext.getString(R.string.str_dice_number));
                } else {
                    tv_luck_title.setText(mContext.getString(R.string.str_lucky_number));
                }
                tv_content_number.setText(String.valueOf(item.getChatResMessage().getContent()));
                break;
            case ChatResMessage.MSY_TYPE_SMILE_GAME_1:
                // NO_ID means no bubble background is applied. Only the name and avatar block is
                // refreshed.
                setUserInfoMsg(helper, item, View.NO_ID);
                //数字
                CamdyImageView msg_photo_pic = helper.getView(R.id.msg_photo_pic);
                int postion;
                try {
                    // Content is expected to be "1", "2" or "3". Anything that does not parse,
                    // including null, falls back to 1.
                    postion = Integer.parseInt(item.getChatResMessage().getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                    postion = 1;
                }
                // Clamps to the table size before indexing. For example, "3" draws caiquan[2],
                // while "0" or "9" both draw caiquan[0].
                if (postion < 1 || postion > caiquan.length) {
                    postion = 1;
                }
                // The drawable is indexed from zero, so the value is reduced by one.
                WebpUtils.loadLocalResImage(caiquan[postion - 1], msg_photo_pic);
                break;
            case ChatResMessage.MSY_START_COINS:
                //幸运币启动公告
                helper.setText(R.id.item_start_coins_content, getStartCoinsContent(item));
                break;
            case ChatResMessage.MSY_LUCKY_COINS:
                // The content holds a JSON payload. If parsing returns null, the whole case is
                // skipped and the row keeps its previous texts and visibility.
                WeltaLixResult weltaLixResult = JsonUtil.parseDataC(item.getChatResMessage().getContent(), WeltaLixResult.class);
                if (weltaLixResult != null) {
                    List<WeltaLixResult.RedPacketsBean> beanList = weltaLixResult.getRedPackets();
                    SpannableStringBuilder reward = new SpannableStringBuilder("");
                    //收益达人
                    TextView tv_result_msg = helper.getView(R.id.item_lucky_coins_desc);
                    TextView tv_result_detail = helper.getView(R.id.item_lucky_coins_list);
                    TextView tv_result_to_detail = helper.getView(R.id.item_lucky_coins_detail);
                    //恭喜获奖：
                    String result = "";
                    // A non-empty packet list shows the winners and the details link. An empty or
                    // null list hides both and only shows the no-one text.
                    if (beanList != null && beanList.size() > 0) {
                        result = mContext.getString(R.string.lucky_result_desc, weltaLixResult.getNickName());
                        // At most three winners are listed, at indexes 0, 1 and 2. A list of 5
                        // shows only the first three, each on its own line ending in a newline.
                        for (int i = 0; i < beanList.size() && i <= 2; i++) {
                            WeltaLixResult.RedPacketsBean bean = beanList.get(i);
                            SpannableString spannableString = new SpannableString(mContext.getString(R.string.lucky_coins_number, bean.getCoin()));
                            // The coin amount alone is coloured by a span that covers the whole
                            // coin string, so the nickname part keeps the TextView's own colour.
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFC244")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            //${user}获得 10金币
                            reward.append(mContext.getString(R.string.lucky_result_reward_s, bean.getNickName()))
                                    .append(" ")
                                    .append(spannableString)
                                    .append("\n");
                        }
                        //查看详情
                        tv_result_to_detail.setVisibility(View.VISIBLE);
                        // Underlining goes through the paint flag instead of a span. It therefore
                        // stays on the TextView after the row is recycled.
                        tv_result_to_detail.getPaint().setUnderlineText(true);
                        tv_result_detail.setVisibility(View.VISIBLE);
                        tv_result_detail.setText(reward);
                        helper.addOnClickListener(R.id.item_lucky_coins_detail);
                    } else {
                        //恭喜获奖：  没有人晒过
                        result = mContext.getString(R.string.lucky_result_no_one);
                        // Both views are hidden explicitly, because a recycled row may have shown
                        // them for an earlier message.
                        tv_result_to_detail.setVisibility(View.GONE);
                        tv_result_detail.setVisibility(View.GONE);
                    }
                    tv_result_msg.setText(result);
                }
                break;
            case ChatResMessage.MSY_TOPIC_UPDATE:
                helper.setText(R.id.system_msg_content, getTopicUpdateMsg(item));
                break;
            case ChatResMessage.MSY_START_WHEEL:
                //幸运大笨锤启动公告
                helper.setText(R.id.start_wheel_content, getStartWheelContent(item));

                break;
            case ChatResMessage.MSY_END_WHEEL:
                //幸运大笨锤结束公告
                ChatResMessage chatResMessage = item.getChatResMessage();
                int resultCode = chatResMessage.getGoodsNum();
                View end_game_line = helper.getView(R.id.item_end_game_line);
                LinearLayout end_game_reward_layout = helper.getView(R.id.item_end_game_reward_layout);
                // The goods number doubles as the result code here. Only codes 1 and 2 show the
                // divider and the reward image and text. Every other value hides them.
                if (resultCode == 1 || resultCode == 2) {
                    end_game_line.setVisibility(View.VISIBLE);
                    end_game_reward_layout.setVisibility(View.VISIBLE);
                    ImageUtils.loadImg((ImageView) helper.getView(R.id.item_end_game_reward), chatResMessage.getGoodsImgUrl());
                    // A null result is shown as an empty string, so a recycled row does not keep
                    // an older result.
                    helper.setText(R.id.item_end_game_num, chatResMessage.getResult() != null ? chatResMessage.getResult() : "");
                } else {
                    end_game_line.setVisibility(View.GONE);
                    end_game_reward_layout.setVisibility(View.GONE);
                }
                helper.setText(R.id.end_wheel_winner, getEndWheelContent(item));
                break;
            case ChatResMessage.MSY_GUIDE_SEND_GIFT:
                helper.addOnClickListener(R.id.ll_guide_send_gift);
                helper.setText(R.id.tv_message, item.getChatResMessage().getContent());
                break;
            case ChatResMessage.MSY_GUIDE_FLOW:
                // Avatar loading takes the gender flag as well as the URL.
                ImageUtils.loadCirceImageAvatar((ImageView) helper.getView(R.id.iv_avatar), item.getChatResMessage().getAvater(), item.getChatResMessage().getGenderFlag());
                String stringEnterRm = AppContextHolder.getAppContext().getResources().getString(R.string.str_join_my_room_2);
                helper.setText(R.id.tv_nickname, item.getChatResMessage().getNickName());
                helper.setText(R.id.tv_message, stringEnterRm);
                helper.addOnClickListener(R.id.tv_join);
                break;
            case ChatResMessage.MSY_TYPE_USER:
                setUserInfoMsg(helper, item, R.id.view_parent);
                TextView tv_content = helper.getView(R.id.tv_content);
                // An empty message returns after the sender block is bound, so tv_content keeps
                // whatever text the recycled row already held.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // Only the first entry of the other-people list is checked for an at-mention.
                if (item.getChatResMessage().getOtherPeople() != null && item.getChatResMessage().getOtherPeople().size() > 0) {
                    SpannableString spannableString = new SpannableString(content);

                    // The mention must match exactly, with a leading @ and a trailing space. For
                    // example, user "Ann" matches "@Ann hi" but not "@Ann," or "@Ann" at the very
                    // end of the text.
                    String target = "@" + item.getChatResMessage().getOtherPeople().get(0).getUserName() + " ";

                    // Only the first occurrence is spanned. If the text names the same user twice,
                    // only the first mention is clickable.
                    if (content.contains(target)) {
                        int start = content.indexOf(target);
                        int end = start + target.length();
                        helper.addOnClickListener(R.id.tv_content);
                        // The click span covers exactly the "@name " range, and the whole
                        // tv_content is also registered as a child click target.
                        spannableString.setSpan(new AppaClickText(mContext, null), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Logs the spanned range, trailing space included, for debugging.
                        LogUtil.loge(TAG, "convert: " + spannableString.toString().substring(start, end));
                    }
                    tv_content.setText(spannableString);
                } else {
                    tv_content.setText(content);
                }
                break;
            case ChatResMessage.MSY_TYPE_PIC:
                // Picture rows skip the bubble background and only refresh the name and avatar
                // block.
                setUserInfoMsg(helper, item, View.NO_ID);
                helper.addOnClickListener(R.id.msg_photo_pic);
                final ChatResMessage picMessage = item.getChatResMessage();
                int width;
                int height;
                ChatResMessage.ExtendExtra extendExtra = picMessage.extendExtra;
                // The size comes from the message's extendExtra and is read without a null check,
                // so picture messages are expected to carry it.
                width = extendExtra.width;
                height = extendExtra.height;
                CamdyImageView msg_photo_pic2 = helper.getView(R.id.msg_photo_pic);
                ViewGroup.LayoutParams layoutParams = msg_photo_pic2.getLayoutParams();
                // The height is fixed at 110dp, whatever the source image size.
                layoutParams.height = DensityUtils.dpToPx(mContext, 110.0F);
                // The width keeps the source aspect ratio. For example, a 400x200 source at 330px
                // height gives 400*330/200 = 660px. Integer division truncates, so a 300x700
                // source gives 300*330/700 = 141px.
                layoutParams.width = width * layoutParams.height / height;
                msg_photo_pic2.setLayoutParams(layoutParams);
                // Content starting with "http" is treated as a remote URL. Any other value is
                // treated as a local file path, for example a picture just picked and not yet
                // uploaded.
                if (picMessage.getContent().startsWith("http")) {
                    //图片是url
                    WebpUtils.loadImage(msg_photo_pic2, content);
                } else {
                    // Local files are loaded by Glide from a file URI with a 6-pixel
                    // rounded-corner transform.
                    RequestOptions imageOptions = RequestOptions.bitmapTransform(new RoundedCorners(6));
                    Glide
                            .with(msg_photo_pic2)
                            .load(Uri.fromFile(new File(picMessage.getContent())))
                            .apply(imageOptions)
                            .into(msg_photo_pic2);
                }
                break;
            case ChatResMessage.MSY_SYSTEM_PK_INFO:
                String msgContent = item.getChatResMessage().getContent();
                helper.setText(R.id.system_msg_content, msgContent);
                break;
            case ChatResMessage.MSY_TYPE_ANNOUNCEMENT:
                // The literal text "null" is treated like an empty announcement. Both return early
                // and leave the row as it was last bound.
                if (TextUtils.isEmpty(content) || TextUtils.equals("null", content)) {
                    return;
                }
                helper.setText(R.id.tv_announcement, content);
                helper.addOnClickListener(R.id.ll_announcement);
                break;
            case ChatResMessage.MSY_TYPE_GIFT:
                // Every gift message is serialised to JSON with a new Gson instance just to write
                // a log line.
                LogUtil.loge("tags", "送礼=" + new Gson().toJson(item.getChatResMessage()));
                setUserInfoMsg(helper, item, R.id.view_parent);
                helper.setText(R.id.tv_gift_num, mContext.getString(R.string.str_send_gift_num, ("" + item.getChatResMessage().getGoodsNum())));

                String receiverNickName = item.getChatResMessage().getReceiverNickName();
                // sendType "0" replaces the receiver with the all-in-room text and "1" with the
                // all-on-mic text. Any other value, including null, keeps the receiver's nickname.
                if ("0".equals(item.getChatResMessage().getSendType())) {
                    //赠送所有人
                    receiverNickName = mContext.getString(R.string.str_all_in_the_room);
                } else if ("1".equals(item.getChatResMessage().getSendType())) {
                    //赠送所有麦上人
                    receiverNickName = mContext.getString(R.string.str_all_on_mic);
                }
                helper.setText(R.id.tv_sender_name, mContext.getString(R.string.str_send_gift, receiverNickName));
                int tv_receiver_get_id = R.id.tv_receiver_get;
                helper.getView(tv_receiver_get_id).setVisibility(View.GONE);
                // Missing totals default to "0", so the checks below only have to compare strings.
                String totalReward = "0", totalScore = "0", totalRebate = "0";
                if (item.getChatResMessage().getTotalReward() != null) {
                    totalReward = item.getChatResMessage().getTotalReward();
                }
                if (item.getChatResMessage().getTotalScore() != null) {
                    totalScore = item.getChatResMessage().getTotalScore();
                }

                if (item.getChatResMessage().getTotalRebate() != null) {
                    totalRebate = item.getChatResMessage().getTotalRebate();
                }
                String receiver_get = "", receiverConis = "";
                // Only the first matching text is shown, in the order reward-and-score, score,
                // reward, rebate. For example, reward "20" with score "5" shows the
                // coins-and-charms text with 20. Reward "0", score "0" and rebate "3" shows the
                // rebate text. These are plain string comparisons, so "0.0" counts as non-zero.
                if (!TextUtils.equals("0", totalReward) && !TextUtils.equals("0", totalScore)) {
                    receiverConis = "<font color=#FFD41A>" + totalReward + "</font>";
                    receiver_get = mContext.getString(R.string.str_receiver_get_a_total_of_1s_cions_charms_2s, receiverConis);
                } else if (!TextUtils.equals("0", totalScore)) {
                    receiverConis = "<font color=#FFD41A>" + totalScore + "</font>";
                    receiver_get = mContext.getString(R.string.str_receivers_get_charms, receiverConis);
                } else if (!TextUtils.equals("0", totalReward)) {
                    receiverConis = "<font color=#FFD41A>" + totalReward + "</font>";
                    receiver_get = mContext.getString(R.string.str_receivers_get_a_total_of_s_coins, receiverConis);
                } else if (!TextUtils.equals("0", totalRebate)) {
                    receiverConis = "<font color=#FFD41A>" + totalRebate + "</font>";
                    receiver_get = mContext.getString(R.string.str_receivers_coins_reward_back, receiverConis);
                }

                // The receiver line is hidden when all totals are "0", and also hidden earlier by
                // default, so recycled rows never show a stale total.
                if (!TextUtils.isEmpty(receiver_get)) {
                    helper.getView(tv_receiver_get_id).setVisibility(View.VISIBLE);
                    // Html.fromHtml turns the embedded font tag into a coloured span. The format
                    // call has no arguments and simply passes the string through.
                    helper.setText(tv_receiver_get_id, Html.fromHtml(String.format(receiver_get)));
                } else {
                    helper.getView(tv_receiver_get_id).setVisibility(View.GONE);
                }
                ImageUtils.loadCirceImage((ImageView) helper.getView(R.id.iv_gift), item.getChatResMessage().getGoodsImgUrl());


                // A non-zero rebate swaps the whole gift block for the rebate block, which shows
                // the same gift image, the rebate amount and its own count text.
                if (!TextUtils.equals("0", totalRebate)) {
                    //返回礼物
                    ImageUtils.loadCirceImage((ImageView) helper.getView(R.id.iv_gift_2), item.getChatResMessage().getGoodsImgUrl());
                    helper.getView(R.id.ll_gift_content).setVisibility(View.GONE);
                    helper.getView(R.id.ll_gift_getRebate).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_winnum, totalRebate);
                    helper.setText(R.id.tv_gift_num_2, mContext.getString(R.string.str_send_gift_num_2, ("" + item.getChatResMessage().getGoodsNum())));
                } else {
                    helper.getView(R.id.ll_gift_content).setVisibility(View.VISIBLE);
                    helper.getView(R.id.ll_gift_getRebate).setVisibility(View.GONE);
                }
                break;
            case ChatResMessage.MSY_TYPE_GIFT_BOX:
                //幸运砸蛋
                setUserInfoMsg(helper, item, R.id.view_parent);
                // Same receiver and sendType mapping as the gift case, applied to the egg-smashing
                // row layout.
                helper.setText(R.id.tv_gift_num, mContext.getString(R.string.str_send_gift_num, ("" + item.getChatResMessage().getGoodsNum())));
                String boxReceiverNickName = item.getChatResMessage().getReceiverNickName();
                if ("0".equals(item.getChatResMessage().getSendType())) {
                    //赠送所有人
                    boxReceiverNickName = mContext.getString(R.string.str_all_in_the_room);
                } else if ("1".equals(item.getChatResMessage().getSendType())) {
                    //赠送所有麦上人
                    boxReceiverNickName = mContext.getString(R.string.str_all_on_mic);
                }
                helper.setText(R.id.tv_sender_name, mContext.getString(R.string.str_send_gift, boxReceiverNickName));
                // The receiver view is hidden and then shown again. The net effect is always
                // visible, and its text is only replaced when the blind-box total is non-empty.
                helper.getView(R.id.tv_receiver_get).setVisibility(View.GONE);
                String totalBlindBoxNum = item.getChatResMessage().getTotalBlindBoxNum();
                helper.getView(R.id.tv_receiver_get).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(totalBlindBoxNum)) {
                    helper.setText(R.id.tv_receiver_get, totalBlindBoxNum);
                }
                TextView see_detail = helper.getView(R.id.see_detail);
                see_detail.setVisibility(View.GONE);
                // The details link is hidden, yet it is still registered as a click target, so
                // showing it later needs no extra wiring.
                helper.addOnClickListener(R.id.see_detail);
                ImageUtils.loadImg((ImageView) helper.getView(R.id.iv_gift), item.getChatResMessage().getGoodsImgUrl());
                break;
            case ChatResMessage.MSY_TYPE_SYSTEM:
                // Empty content leaves the existing text, so a recycled tip row can keep an older
                // message.
                TextView tv_system_message = (TextView) helper.getView(R.id.tv_system_message);
                if (!TextUtils.isEmpty(content)) {
                    tv_system_message.setText(content);
                }
                break;
            case ChatResMessage.MSY_GETBEAN://领取钻石
                // getBeanFromOthter is read as a field and converted to a string for the format
                // argument.
                String getBeanText = mContext.getString(R.string.str_get_bean, String.valueOf(item.getChatResMessage().getBeanFromOthter));
                helper.setText(R.id.tv_system_message, getBeanText);
                helper.addOnClickListener(R.id.ll_goExchange);
                break;
            case ChatResMessage.MSY_ANCHOR_GETBEAN://主播领取钻石
                String anchorGetBeanText = "";
                // The amount shown is the bean count, unless it is 0, in which case the gem count
                // is shown. For example, bean 0 and gem 5 give "... 钱 5".
                if (item.getChatResMessage().getBeanFromOthter == 0) {
                    anchorGetBeanText = mContext.getString(R.string.str_you_get) + " " + "钱" + " " + item.getChatResMessage().getGemFromOthter;
                } else {
                    anchorGetBeanText = mContext.getString(R.string.str_you_get) + " " + "钱" + " " + item.getChatResMessage().getBeanFromOthter;
                }
                Drawable drawable = null;
                // Without a game picture URL the source text is appended directly. With one, a "游"
                // character is inserted before the source only when a game-flag drawable was
                // found.
                if (TextUtils.isEmpty(item.getChatResMessage().extraGamePicUrl)) {
                    //没有以游戏类型标识
                    anchorGetBeanText += " from " + item.getChatResMessage().getContent();
                } else {
                    // Only game type 11 has a flag icon. Any other type with a picture URL still
                    // gets the plain "from" text.
                    if (item.getChatResMessage().gameType == 11) {
                        drawable = mContext.getResources().getDrawable(R.drawable.icon_tp_battle);
                    }
                    if (drawable != null) {
                        anchorGetBeanText += " from " + "游" + " " + item.getChatResMessage().getContent();
                    } else {
                        anchorGetBeanText += " from " + item.getChatResMessage().getContent();
                    }
                }
                // The icon follows the gem field, not the amount branch above. Any non-zero gem
                // count picks the diamond icon, otherwise the beans icon is used.
                Drawable diamond = null;
                if (item.getChatResMessage().getGemFromOthter != 0) {
                    diamond = mContext.getResources().getDrawable(R.drawable.icon_diamond_14_new);
                } else {
                    diamond = mContext.getResources().getDrawable(R.drawable.iv_beans);
                }
                // The amount icon is drawn at 12dp square and the game flag at 14dp. An ImageSpan
                // uses these bounds as its size.
                diamond.setBounds(0, 0, ScreenUtil.dp2px(mContext, 12), ScreenUtil.dp2px(mContext, 12));
                if (drawable != null) {
                    drawable.setBounds(0, 0, ScreenUtil.dp2px(mContext, 14), ScreenUtil.dp2px(mContext, 14));
                }
                //基线对齐
                ImageSpan imgSpan = new ImageSpan(diamond, ImageSpan.ALIGN_BASELINE);
                // The flag span is built on every pass, but it is attached only when a flag
                // drawable exists.
                ImageSpan imgSpanGameFlag = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                SpannableString spannable = new SpannableString(anchorGetBeanText);
                // The icon span covers the first "钱" character, so the icon is drawn over that one
                // character. If the source text also contains "钱", indexOf still finds the earlier
                // one in the amount part.
                spannable.setSpan(imgSpan, anchorGetBeanText.indexOf("钱"), anchorGetBeanText.indexOf("钱") + "钱".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (drawable != null) {
                    // The flag span covers the first "游" character. The text only holds one when
                    // the flag drawable was set.
                    spannable.setSpan(imgSpanGameFlag, anchorGetBeanText.indexOf("游"), anchorGetBeanText.indexOf("游") + "游".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                helper.setText(R.id.tv_system_message, spannable);
                break;
            case ChatResMessage.MSY_UNKNOW://未知消息占位
                String unknownMsgText = mContext.getString(R.string.str_chat_unKnow_msg);
                helper.setText(R.id.tv_system_message, unknownMsgText);
                break;
            case ChatResMessage.MSY_BOX_GIFT_GET:
                setUserInfoMsg(helper, item, R.id.view_parent);
                String boxGiftText = "";
                // The count defaults to 1 and only the coin type, where extendType is 1, replaces
                // it with goodsNum.
                int num = 1;
                // extendType 0 is a gift, 1 is coins, and any other value is headgear.
                if (item.getChatResMessage().getExtendType() == 0) {
                    boxGiftText = mContext.getString(R.string.str_a_gift_received_from_treasure_box);
                    num = 1;
                } else if (item.getChatResMessage().getExtendType() == 1) {
                    boxGiftText = mContext.getString(R.string.str_got_conins_s, item.getChatResMessage().getGoodsNum());
                    num = item.getChatResMessage().getGoodsNum();
                } else {
                    //获得头饰
                    if (item.getChatResMessage().getGoodsName() == null) {
                        // Writes an empty name back into the message itself, so later bindings of
                        // the same item also see an empty string instead of null.
                        item.getChatResMessage().setGoodsName("");
                    }
                    boxGiftText = mContext.getString(R.string.str_got_headgear, item.getChatResMessage().getGoodsName());
                }
                ImageView iv_gift_url = (ImageView) helper.getView(R.id.iv_gift_url);
                // Coin rewards use the local coin drawable. Every other type loads goodsImgUrl as
                // a thumbnail.
                if (item.getChatResMessage().getExtendType() != 1) {
                    ImageUtils.loadImgThumb(iv_gift_url, item.getChatResMessage().getGoodsImgUrl());
                } else {
                    iv_gift_url.setImageResource(R.drawable.dateu_coins_32);
                }
                helper.setText(R.id.tv_content, boxGiftText);
                // In right-to-left layouts the multiplier follows the number. For example, 5 coins
                // show "5x" there and "x5" otherwise.
                if (RTLUtil.isRTL(mContext)) {
                    helper.setText(R.id.tv_num, num + "x");
                } else {
                    helper.setText(R.id.tv_num, "x" + num);
                }
                break;
            case ChatResMessage.MSY_SYSTEM_APPLY:
                // extendType carries a seat value here. The value 11 switches the row to the
                // disabled agree state below.
                int seatIndex = item.getChatResMessage().getExtendType();
                TextView tv_agree = helper.getView(R.id.system_msg_agree);
                // Owners and admins see the full request text in ll_1. Everyone else sees only the
                // nickname in ll_2.
                if (RoomManager.getInstance().getRoomData().isOwnerOrAdmin()) {
                    helper.setVisible(R.id.ll_1, true);
                    helper.setVisible(R.id.ll_2, false);
                    String strContent = "";
                    // Seat type 0 chooses the voice-seat request text. Any other value chooses the
                    // boss-seat text.
                    if (item.getChatResMessage().getSeatType() == 0) {
                        strContent = mContext.getResources().getString(R.string.str_apply_voice_seat);
                        strContent = item.getChatResMessage().getNickName() + strContent;
                    } else {
                        strContent = mContext.getResources().getString(R.string.str_apply_boss_seat);
                        strContent = item.getChatResMessage().getNickName() + strContent;
                    }
                    helper.setText(R.id.system_msg_content, strContent);
                } else {
                    helper.setVisible(R.id.ll_1, false);
                    helper.setVisible(R.id.ll_2, true);
                    String strContent = "";
                    strContent = item.getChatResMessage().getNickName();
                    helper.setText(R.id.system_msg_nickname_2, strContent);
                }
                if (RoomManager.getInstance().getRoomData().isOwnerOrAdmin()) {
                    // For owners and admins, value 11 overrides the ll_1 choice above. It hides
                    // the agree button and shows ll_2 with the nickname and the raw content.
                    if (seatIndex != 11) {
                        helper.setVisible(R.id.system_msg_agree, true);
                        tv_agree = helper.getView(R.id.system_msg_agree);
                        if (item.getChatResMessage().getSeatType() == 0) {
                            tv_agree.setBackgroundResource(R.drawable.button_7c40ff_bg_24);
                        } else {
                            tv_agree.setBackgroundResource(R.drawable.shape_12r_ffcb4d_ff9c27);
                        }

                    } else {
                        helper.setVisible(R.id.system_msg_agree, false);
                        helper.setVisible(R.id.ll_1, false);
                        helper.setVisible(R.id.ll_2, true);
                        helper.setText(R.id.system_msg_nickname_2, item.getChatResMessage().getNickName());
                        helper.setText(R.id.system_msg_content_2, item.getChatResMessage().getContent());
                    }
                } else {
                    helper.setVisible(R.id.system_msg_agree, false);
                }

                // This runs for every viewer. With 11 the agree view loses its click listener and
                // is greyed out. With any other value it is registered as a child click target.
                if (seatIndex == 11) {
                    //申请上麦已经被拉黑
                    tv_agree.setOnClickListener(null);
                    // Text colour is only changed in this branch, so a recycled row keeps the
                    // greyed colour when it later binds a non-11 request.
                    tv_agree.setTextColor(mContext.getResources().getColor(R.color.white_50));
                    tv_agree.setBackgroundResource(R.drawable.shape_r33_4dbdbd);
                } else {
                    helper.addOnClickListener(R.id.system_msg_agree);
                }
                break;
            case ChatResMessage.MSY_SYSTEM_CHANGE_MICMODE:
                String applyMicModeText = item.getChatResMessage().getContent();
                helper.setText(R.id.system_msg_apply_micmode, applyMicModeText);
                break;
            case ChatResMessage.MSY_PK_OPEN:
                TextView system_msg_content = helper.getView(R.id.system_msg_content);
                // Plain content wins. The HTML content is rendered only when the content is empty,
                // through EasyImageGetter with a placeholder and 16dp inline images.
                if (!TextUtils.isEmpty(content)) {
                    system_msg_content.setText(content);
                } else if (!TextUtils.isEmpty(item.getChatResMessage().getHtmlContent())) {
                    // If both fields are empty, nothing is set and the row keeps its previous
                    // text.
                    EasyImageGetter.Companion.create()
                            .setPlaceHolder(R.drawable.metu_pic_place_holder)
                            .setSize(ScreenUtil.dpToPx(16))
                            .loadHtml(item.getChatResMessage().getHtmlContent(), system_msg_content);
                }
                break;
            case ChatResMessage.MSY_TYPE_KICKOUT:
                // The content holds a JSON payload that describes both the kicked user and the
                // operator.
                KickedRoomOther kickedRoomOther = JsonUtil.parseDataC(content, KickedRoomOther.class);
                ImageView iv_kick_out_head = helper.getView(R.id.iv_kick_out_head);
                ImageView iv_kick_out_head_operator = helper.getView(R.id.iv_kick_out_head_operator);
                TextView tv_kick_out_content = helper.getView(R.id.tv_kicked_out_content);
                tv_kick_out_content.setText(AppContextHolder.getAppContext().getString(R.string.str_kick_out_by, kickedRoomOther.nickName));
                TextView tv_kick_by_operator = helper.getView(R.id.tv_kick_by_operator);
                // A null identity is labelled as the system. Identity 2 is labelled as owner, and
                // any other value as admin.
                if (kickedRoomOther.operatorIdentity == null) {
                    String system = AppContextHolder.getAppContext().getString(R.string.str_system);
                    tv_kick_by_operator.setText(AppContextHolder.getAppContext().getString(R.string.str_kick_out_operator, kickedRoomOther.operatorNickName, system));
                } else {
                    int identity = kickedRoomOther.operatorIdentity;
                    // operatorIdentity is an object that may be null, which is why the null check
                    // comes before unboxing it into an int.
                    if (identity == 2) {
                        String owner = AppContextHolder.getAppContext().getString(R.string.str_owner);
                        tv_kick_by_operator.setText(AppContextHolder.getAppContext().getString(R.string.str_kick_out_operator, kickedRoomOther.operatorNickName, owner));
                    } else {
                        String admin = AppContextHolder.getAppContext().getString(R.string.str_admin);
                        tv_kick_by_operator.setText(AppContextHolder.getAppContext().getString(R.string.str_kick_out_operator, kickedRoomOther.operatorNickName, admin));
                    }
                }
                // Empty avatar URLs skip loading, so the image views keep whatever they showed
                // before.
                if (!TextUtils.isEmpty(kickedRoomOther.headImg)) {
                    ImageUtils.loadImg(iv_kick_out_head, kickedRoomOther.headImg);
                }
                if (!TextUtils.isEmpty(kickedRoomOther.operatorHeadImg)) {
                    ImageUtils.loadImg(iv_kick_out_head_operator, kickedRoomOther.operatorHeadImg);
                }
                break;
        }
    }

    /**
     * Uses the same name fallback as the other announcements: userName, then nickName, then an
     * empty string.
     */
    private String getEndWheelContent(ChatResMessageMultiItem item) {
        String userName = "";
        if (item.getChatResMessage().getUserName() != null) {
            userName = item.getChatResMessage().getUserName();
        } else if (item.getChatResMessage().getNickName() != null) {
            userName = item.getChatResMessage().getNickName();
        }
        // The name and the localised end text are joined by a single space.
        return userName + " " + mContext.getString(R.string.lucky_wheel_end_game);
    }

    /**
     * Builds the start announcement with a trailing icon drawn through an ImageSpan.
     */
    private SpannableString getStartWheelContent(ChatResMessageMultiItem item) {
        String userName = "";
        if (item.getChatResMessage().getUserName() != null) {
            userName = item.getChatResMessage().getUserName();
        } else if (item.getChatResMessage().getNickName() != null) {
            userName = item.getChatResMessage().getNickName();
        }
        String content = mContext.getString(R.string.lucky_wheel_start_game, userName);
        // Two spaces are appended so that the image span replaces the last one while the first
        // keeps a gap before the icon. For example, formatted text of length 9 becomes 11
        // characters, with the span over index 10.
        SpannableString spannable = new SpannableString(content + "  ");
        int length = spannable.length();
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.lucky_wheel_float);
        drawable.setBounds(0, 0, ScreenUtil.dpToPx(20), ScreenUtil.dpToPx(20));
        // The span covers only the final character, so the formatted text itself is never hidden.
        spannable.setSpan(new ImageSpan(drawable), length - 1, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Same construction as getStartWheelContent, with the goods number as a second format argument
     * and a different icon.
     */
    private SpannableString getStartCoinsContent(ChatResMessageMultiItem item) {
        String userName = "";
        if (item.getChatResMessage().getUserName() != null) {
            userName = item.getChatResMessage().getUserName();
        } else if (item.getChatResMessage().getNickName() != null) {
            userName = item.getChatResMessage().getNickName();
        }
        // The name and the goods number fill the two format slots of lucky_coins_start_msg.
        String content = mContext.getString(R.string.lucky_coins_start_msg, userName, String.valueOf(item.getChatResMessage().getGoodsNum()));
        SpannableString spannable = new SpannableString(content + "  ");
        int length = spannable.length();
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.lucky_coins_red);
        drawable.setBounds(0, 0, ScreenUtil.dpToPx(20), ScreenUtil.dpToPx(20));
        spannable.setSpan(new ImageSpan(drawable), length - 1, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Adds one ImageView per prop to the layout, each 61dp wide and 12dp high. The views are
     * spaced 65dp apart from the start edge.
     */
    private void addHonorView(List<PropDetailBean> titleProp, RelativeLayout ll_honors) {
        for (int i = 0; i < titleProp.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            ll_honors.addView(imageView);
            // The cast works because a RelativeLayout gives its children
            // RelativeLayout.LayoutParams when addView is called without explicit params.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.width = ScreenUtil.dpToPx(61);
            params.height = ScreenUtil.dpToPx(12);
            // The offset grows with the index. For example, i = 2 gives a 130dp margin, on the
            // left in left-to-right layouts and on the right in right-to-left layouts.
            if(!RTLUtil.isRTL(mContext)){
                params.setMargins(i * ScreenUtil.dpToPx(65), 0, 0, 0);
            }else{
                params.setMargins(0, 0, i * ScreenUtil.dpToPx(65), 0);
            }

            imageView.setLayoutParams(params);
            // The rule is added after setLayoutParams on the same params object that the view
            // already holds.
            params.addRule(RelativeLayout.ALIGN_START);
            if (titleProp.size() > 1) {
                ImageUtils.loadImg(imageView, titleProp.get(i).propUrl);
            } else {
                ImageUtils.loadImg(imageView, titleProp.get(i).propUrl);
            }
        }
    }
}
