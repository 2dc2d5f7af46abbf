/*
 * Standard float-screen banner. The FloatBaseView constructor inflates the layout, fades it in and
 * starts its removal timer, and then loadData fills it from a ComFloatBean. Title, description,
 * gift image and count each show only when their bean field is set. A go button, shown when
 * checkGo allows it, enters the bean's room. The bean's type then picks extra styling: type 1
 * shows up to four avatars parsed from the extra JSON, type 3 shows a reward row from extraInfo,
 * and any other type hides the game row.
 */
package com.obnotro.app.room.room.float_screen;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.opensource.svgaplayer.SVGAImageView;
import com.obnotro.app.room.R;
import com.obnotro.app.room.helper.Room_AppConfigHelper;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.EventBusBean.ComFloatEvent;
import com.obnotro.app.room.room.main.LiveRoomActivity;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.svga.SVGUtils;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.RTLUtil;
import com.obnotro.freecall.common.widget.OvalImageView;
import com.obnotro.freecall.message.pojo.ComFloatBean;
import com.obnotro.freecall.message.pojo.ComFloatBeanExtraBean;
import com.obnotro.freecall.message.pojo.ComFlostBeanExtraInfoBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ComFloatView extends FloatBaseView {

    // 抢庄
    private static final int GAME_TYPE_ROBBERS = 1;

    /**
     * super has already inflated contentView and added it to the decor view; loadData has to run
     * after it because it reads contentView.
     */
    public ComFloatView(Activity context, ComFloatBean comFloatBean) {
        super(context);
        loadData(comFloatBean);
    }

    @Override
    public int getLayoutId() {
        return R.layout.floating_com_screen_layout;
    }

    public void loadData(ComFloatBean comFloatBean) {
        ImageView iv_gift = contentView.findViewById(R.id.float_screen_gift_img);
        TextView tv_number = contentView.findViewById(R.id.float_screen_gift_num);
        OvalImageView iv_float_screen_avatar = contentView.findViewById(R.id.float_screen_avatar);
        TextView tv_float_screen_send_name = contentView.findViewById(R.id.float_screen_send_name);
        TextView tv_float_screen_get_name = contentView.findViewById(R.id.float_screen_get_name);
        ImageView float_screen_go = contentView.findViewById(R.id.float_screen_go);
        SVGAImageView floating_screen_svga = contentView.findViewById(R.id.float_screen_svga);
        LinearLayout ll_gift_descripition = contentView.findViewById(R.id.ll_gift_descripition);
        // Hidden by default; only type 3 with a non-empty goods URL shows this row.
        ll_gift_descripition.setVisibility(View.GONE);

        String svgaUrl = "http://video.media.example/room/float_screen_bg.svga";
        // The config value replaces the default animation only when it is a non-empty String; any
        // other type or a null is ignored.
        Object float_screen_url = Room_AppConfigHelper.getVaueByKey("float_screen_url");
        if (float_screen_url instanceof String && !TextUtils.isEmpty((String) float_screen_url)) {
            svgaUrl = (String) float_screen_url;
        }
        SVGUtils.loadLoacalSvga(curActivity, svgaUrl, floating_screen_svga);
        ImageUtils.loadCirceImage(iv_float_screen_avatar, comFloatBean.triggerAvatar);

        if (!TextUtils.isEmpty(comFloatBean.title)) {
            tv_float_screen_send_name.setVisibility(View.VISIBLE);
            tv_float_screen_send_name.setText(comFloatBean.title);
        } else {
            tv_float_screen_send_name.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(comFloatBean.desc)) {
            tv_float_screen_get_name.setVisibility(View.VISIBLE);
            tv_float_screen_get_name.setText(comFloatBean.desc);
        } else {
            tv_float_screen_get_name.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(comFloatBean.imageUrl)) {
            iv_gift.setVisibility(View.VISIBLE);
            ImageUtils.loadImg(iv_gift, comFloatBean.imageUrl);
            // The count shows only when it is positive. For example, showNum 3 reads "x3", or "3x"
            // in right-to-left layouts. With no image URL, both the image and the count are
            // hidden.
            tv_number.setVisibility(comFloatBean.showNum > 0 ? View.VISIBLE : View.GONE);
            if (RTLUtil.isRTL(curActivity)) {
                tv_number.setText(comFloatBean.showNum + "x");
            } else {
                tv_number.setText("x" + comFloatBean.showNum);
            }
        } else {
            iv_gift.setVisibility(View.GONE);
            tv_number.setVisibility(View.GONE);
        }

        if (checkGo(comFloatBean)) {
            float_screen_go.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.float_screen_go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Activity topActivity = AppManager.getAppManager().getTopActivity();
                    if (topActivity == null) {
                        return;
                    }
                    // Falls back to 1 when cname has no part after an underscore or that part is
                    // not a number; for example, cname "room_2" gives 2.
                    int gameType = 1;
                    try {
                        gameType = Integer.parseInt(comFloatBean.cname.split("_")[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // For non-zero types, a sticky ComFloatEvent is posted one second later, so
                    // subscribers that register afterwards still receive it. It carries the bean's
                    // own gameType, not the value parsed above.
                    if (comFloatBean.type != 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().postSticky(new ComFloatEvent(comFloatBean.type, comFloatBean.gameType));
                            }
                        }, 1000);
                    }
                    // Already in this room: any event above is still posted, but no re-entry
                    // happens.
                    if (topActivity instanceof LiveRoomActivity) {
                        if ( TextUtils.equals(comFloatBean.roomId, RoomManager.getInstance().getMyRoomId())) {
                            return;
                        }
                    }

                    // Enters from curActivity, the activity the banner was built on, not the
                    // topActivity checked above; needPassword turns into true only when it equals
                    // 1.
                    RoomManager.getInstance().enterRoom(curActivity, ""
                            , comFloatBean.roomId, gameType
                            , comFloatBean.needPassword == 1);

                }
            });
        } else {
            float_screen_go.setVisibility(View.GONE);
        }

        // 抢庄逻辑
        if (comFloatBean.type == GAME_TYPE_ROBBERS) {
            // 去除头像的描边
            iv_float_screen_avatar.setStrokeWidth(0);
            // 改变背景
            contentView.findViewById(R.id.ll_common).setBackgroundResource(R.drawable.shape_24r_ffb240_ff9357);
            // 显示抢庄列表
            contentView.findViewById(R.id.parent_game).setVisibility(View.VISIBLE);

            // Slot order follows list order, so entry i of the parsed extra fills iv_i.
            List<ImageView> imgs = new ArrayList<>();
            ImageView iv_0 = contentView.findViewById(R.id.iv_0);
            ImageView iv_1 = contentView.findViewById(R.id.iv_1);
            ImageView iv_2 = contentView.findViewById(R.id.iv_2);
            ImageView iv_3 = contentView.findViewById(R.id.iv_3);

            imgs.add(iv_0);
            imgs.add(iv_1);
            imgs.add(iv_2);
            imgs.add(iv_3);

            String extra = comFloatBean.extra;
            if (!TextUtils.isEmpty(extra)) {
                Gson gson= new Gson();
                Type listType = new TypeToken<List<ComFloatBeanExtraBean>>(){}.getType();
                // extra must be a JSON array of ComFloatBeanExtraBean; a malformed string makes
                // fromJson throw out of loadData.
                List<ComFloatBeanExtraBean> price = gson.fromJson(extra, listType);

                if (price != null && price.size() > 0) {
                    // At most four entries are shown. Six entries fill all four slots, while two
                    // entries show iv_0 and iv_1 and leave iv_2 and iv_3 as the layout sets them.
                    for (int i = 0; i < 4; i++) {
                        if (i < price.size()) {
                            imgs.get(i).setVisibility(View.VISIBLE);
                            ImageUtils.loadImg(imgs.get(i), price.get(i).getHeadImg());
                        }
                    }
                }
            }
        }
        // 礼物奖励展示
        else if (comFloatBean.type == 3) {
            ComFlostBeanExtraInfoBean extraInfo = comFloatBean.extraInfo;
            if (extraInfo != null && !TextUtils.isEmpty(extraInfo.goodsUrl)) {
                ll_gift_descripition.setVisibility(View.VISIBLE);
                // The reward row takes the place of the description line.
                tv_float_screen_get_name.setVisibility(View.GONE);

                TextView tv_bean_num = contentView.findViewById(R.id.tv_bean_num);
                ImageView iv_gift_url = contentView.findViewById(R.id.iv_gift_url);
                TextView iv_gift_num = contentView.findViewById(R.id.iv_gift_num);
                ImageUtils.loadImg(iv_gift_url, extraInfo.goodsUrl);
                tv_bean_num.setText(String.valueOf(extraInfo.reward));
                iv_gift_num.setText("x" + extraInfo.goodsNum);
            }
            // The game row is hidden for type 3 even when extraInfo is missing.
            contentView.findViewById(R.id.parent_game).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.parent_game).setVisibility(View.GONE);
        }
    }

    /**
     * The button needs both roomId and cname. For type 0 it is also hidden when roomId is the
     * user's current room. Any other type always shows it, e.g. type 1 in the same room, where a
     * tap only posts the event.
     */
    private boolean checkGo(ComFloatBean comFloatBean) {
        if (TextUtils.isEmpty(comFloatBean.roomId)) {
            return false;
        }
        if (TextUtils.isEmpty(comFloatBean.cname)) {
            return false;
        }
        // type 为 0 时，已在该房间内则隐藏按钮
        return comFloatBean.type == 0 ? !TextUtils.equals(comFloatBean.roomId, RoomManager.getInstance().getMyRoomId()) : true;
    }
}
