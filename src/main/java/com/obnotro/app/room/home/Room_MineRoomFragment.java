/*
 * Shows the signed-in user's own room card above an embedded voice room list, and decides what
 * tapping the card does. On setup the card is first filled from a room cached as JSON under a
 * per-user key. The child list fragment then reports the user's room through its update listener,
 * which redraws the card and rewrites that cache. setSelfRoomInfo switches between the create-room
 * prompt and the room details, and setRoomTagByType styles the details by game cover or room type.
 * A click reads the same cache to choose between a level dialog and room creation.
 */
package com.obnotro.app.room.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.widget.RoomCoverView;
import com.obnotro.app.room.widget.dialog.RichLevelCreateRoomDialog;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.common.widget.RoomListFlagView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Room_MineRoomFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = Room_MineRoomFragment.class.getSimpleName();
    private TextView tv_close;
    private ImageView iv_avatar_close_bg;
    private RoomCoverView iv_mine_img;
    private TextView tv_name;
    private TextView tv_desc;
    private CamdyImageView ivLiving;
    private ImageView iv_decoration;
    private ImageView iv_body_bg;
    private ImageView iv_flag;
    private ImageView gameSign;
    private TextView tv_tag;
    private TextView tv_online_num;
    private RoomListFlagView roomListFlagView;
    private LinearLayout ll_room_no;
    private RelativeLayout rl_room_yes;
    private View v_room_layout;
    /**
     * Child list fragment, held so its update listener can be set; it is reused from the child
     * fragment manager when one is already attached.
     */
    private Room_VoiceRoomListFragment hayyaRoomListFragment;
    /**
     * Middle segment of the cache key built by getRoomInfoKey, placed between the QA flag and the
     * user id.
     */
    public static final String MINE_ROOM_INFO = "mine_room_info_";

    @Override
    public void afterInject(View view) {
        super.afterInject(view);
        // The isRegistered check keeps a repeated afterInject from registering this subscriber
        // twice; onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Views are looked up before checkCreateRoom because setSelfRoomInfo writes into them. The
        // cached room is drawn first, and the list fragment added last can then replace it with
        // fresh data.
        initView(view);
        initListener();
        checkCreateRoom();
        addRoomListFm();
    }

    /**
     * Delivered on the main thread. Only the exact string CreateRoomSuccess produces a toast, and
     * any other String event posted on the default bus is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(String event) {
        if ("CreateRoomSuccess".equals(event)) {
            ToastUtils.show("CreateRoomSuccess");
        }
    }

    private void addRoomListFm() {
        // After recreation the child fragment manager may already hold the list in the container,
        // so it is reused rather than added a second time.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.room_mine_container);
        if (existing instanceof Room_VoiceRoomListFragment) {
            hayyaRoomListFragment = (Room_VoiceRoomListFragment) existing;
        } else {
            hayyaRoomListFragment = Room_VoiceRoomListFragment.newInstance(1, null);
            getChildFragmentManager().beginTransaction().add(R.id.room_mine_container, hayyaRoomListFragment).commit();
        }
        hayyaRoomListFragment.setUpdateListener(new Room_VoiceRoomListFragment.RoomListUpdateListener() {
            @Override
            public void updateRoomInfo(RoomBean selfBean) {
                if (selfBean != null) {
                    setSelfRoomInfo(selfBean);
                    KeyValueStore.put(mContext, getRoomInfoKey(), JsonUtil.parseObj2Json(selfBean));
                } else {
                    // A null report shows the create-room prompt and overwrites the cached room
                    // with the serialized empty string instead of a bean.
                    setSelfRoomInfo(null);
                    KeyValueStore.put(mContext, getRoomInfoKey(), JsonUtil.parseObj2Json(""));
                }
            }

            @Override
            public void getData(boolean isGet) {

            }
        });
    }

    private void initView(View view) {
        v_room_layout = view.findViewById(R.id.room_info_layout);
        iv_mine_img = view.findViewById(R.id.iv_room_thumb);
        ll_room_no = view.findViewById(R.id.create_room_no_layout);
        rl_room_yes = view.findViewById(R.id.create_room_info_layout);
        iv_flag = view.findViewById(R.id.iv_country_img);
        iv_body_bg = view.findViewById(R.id.iv_body_bg);
        tv_name = view.findViewById(R.id.tv_room_title);
        tv_tag = view.findViewById(R.id.tv_chat_room_tag);
        ivLiving = view.findViewById(R.id.iv_living_gif);
        tv_desc = view.findViewById(R.id.tv_room_owner);
        tv_online_num = view.findViewById(R.id.tv_online_number);
        roomListFlagView = view.findViewById(R.id.room_list_flag);
        iv_avatar_close_bg = view.findViewById(R.id.iv_avatar_close_bg);
        tv_close = view.findViewById(R.id.tv_close);
        gameSign = view.findViewById(R.id.room_game_sign);
        iv_decoration = view.findViewById(R.id.room_list_item_decoration);
        // The flag view is prepared with the mine badge but hidden; setSelfRoomInfo shows it only
        // for a room with props.
        roomListFlagView.setBitmapDrawable(R.drawable.room_list_flag_mine, getString(R.string.str_mine));
        roomListFlagView.setVisibility(View.GONE);
    }

    private void initListener() {
        v_room_layout.setOnClickListener(this);
    }

    private void checkCreateRoom() {
        // Falls back to an empty string when nothing is cached for this user. The parsed bean,
        // null or not, decides which layout setSelfRoomInfo shows.
        String roomJson = KeyValueStore.get(mContext, getRoomInfoKey(), "");
        RoomBean selfBean = JsonUtil.parseDataC(roomJson, RoomBean.class);
        LogUtil.loge("OkHttpResult", "selfBean=" + new Gson().toJson(selfBean));
        setSelfRoomInfo(selfBean);
    }

    @NotNull
    private String getRoomInfoKey() {
        // Joins the QA flag, the prefix, the user id and the India flag with underscores, so each
        // user and each flag combination gets its own cache entry. For example, if isQA() yields
        // false, the user id is 42 and isIndia() yields true, the key is
        // false_mine_room_info_42_true.
        return AppInfo.isQA() + "_" + MINE_ROOM_INFO + PelvobexUserModel.getUser(mContext).userInfo.userId + "_" + AppInfo.isIndia();
    }

    private void setSelfRoomInfo(RoomBean item) {
        // A non-null item hides the create prompt and shows the room details; null does the
        // reverse and resets the cover, the flag view and the background.
        if (item != null) {
            ll_room_no.setVisibility(View.GONE);
            rl_room_yes.setVisibility(View.VISIBLE);
            ImageUtils.loadImgThumbWithDefault(iv_mine_img, item.cover, R.drawable.create_room_icon);
            tv_name.setText(item.title == null ? "" : item.title);
            // A flag that is empty or the literal text null counts as absent, so the flag image is
            // hidden instead of loading that value.
            if (!TextUtils.isEmpty(item.nationalFlag) && !TextUtils.equals("null", item.nationalFlag)) {
                iv_flag.setVisibility(View.VISIBLE);
                ImageUtils.loadImgThumb(iv_flag, item.nationalFlag);
            } else {
                iv_flag.setVisibility(View.GONE);
            }
            tv_desc.setText(TextUtils.isEmpty(item.announcement) ? "" : item.announcement);
            // Status 2 swaps the living animation and online count for the close overlay. The game
            // sign, cover state and type tag are updated only in the other branch, so for status 2
            // they keep what they showed before.
            if (item.status == 2) {
                ivLiving.setVisibility(View.GONE);
                tv_online_num.setVisibility(View.GONE);
                iv_avatar_close_bg.setVisibility(View.VISIBLE);
                tv_close.setVisibility(View.VISIBLE);
            } else {
                ivLiving.setVisibility(View.VISIBLE);
                tv_online_num.setVisibility(View.VISIBLE);
                iv_avatar_close_bg.setVisibility(View.GONE);
                tv_close.setVisibility(View.GONE);
                tv_online_num.setText(String.valueOf(item.heat));
                // A non-null gameCover marks the cover as a game room and shows its sign; with
                // none, the sign loads an empty path and is hidden.
                iv_mine_img.changeHasGame(item.gameCover != null);
                ImageUtils.loadImg(gameSign, item.gameCover != null ? item.gameCover : "");
                gameSign.setVisibility(item.gameCover != null ? View.VISIBLE : View.GONE);
                setRoomTagByType(mContext, item);
            }
            List<RoomBean.PropDetailsBean> propDetails = item.propDetails;
            // Only the first prop is drawn, mirrored horizontally, and the mine flag is shown.
            // With no props the flag view keeps its earlier visibility.
            if (propDetails != null && propDetails.size() > 0) {
                RoomBean.PropDetailsBean propDetailsBean = item.propDetails.get(0);
                ImageUtils.toHorizontalMirror(mContext, propDetailsBean.propUrl, iv_decoration);
                roomListFlagView.setVisibility(View.VISIBLE);
            }
        } else {
            ll_room_no.setVisibility(View.VISIBLE);
            rl_room_yes.setVisibility(View.GONE);
            iv_mine_img.setImageResource(R.drawable.ic_create_room_add);
            roomListFlagView.setVisibility(View.GONE);
            iv_body_bg.setBackgroundResource(R.drawable.shape_fef3ff);
        }
    }

    /**
     * A game cover takes precedence over type: with a cover the card is styled as Game whatever
     * the type is. Otherwise type 1 gives Dating, type 2 gives CP, and every other value, 0
     * included, gives Chat.
     */
    public void setRoomTagByType(Context context, RoomBean item) {
        if (item.gameCover != null) {
            iv_body_bg.setBackgroundResource(R.drawable.iv_game_room_item_bg);
            tv_tag.setText("Game");
            tv_tag.setBackgroundResource(R.drawable.shape_10r_389fff_295cff);
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_game);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first; without this the icon would have empty bounds and not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_tag.setCompoundDrawables(drawable, null, null, null);
            // Positive heat plays the animated online image through WebpUtils; zero or negative
            // heat shows the static offline image.
            if (item.heat > 0) {
                WebpUtils.loadLocalResImage(R.drawable.room_list_on_line_game, ivLiving);
            } else {
                ivLiving.setImageResource(R.drawable.room_list_off_line_game);
            }
        } else {
            switch (item.type) {
                case 1:
                    iv_body_bg.setBackgroundResource(R.drawable.iv_dating_room_item_bg);
                    tv_tag.setText("Dating");
                    tv_tag.setBackgroundResource(R.drawable.shape_10r_ff438b_ff45bf);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_dating);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_tag.setCompoundDrawables(drawable, null, null, null);
                    if (item.heat > 0) {
                        WebpUtils.loadLocalResImage(R.drawable.room_list_on_line_dating, ivLiving);
                    } else {
                        ivLiving.setImageResource(R.drawable.room_list_off_line_dating);
                    }
                    break;
                case 2:
                    iv_body_bg.setBackgroundResource(R.drawable.iv_cp_room_item_bg);
                    tv_tag.setText("CP");
                    tv_tag.setBackgroundResource(R.drawable.shape_10r_9f40ff_7c40ff);
                    Drawable drawable2 = context.getResources().getDrawable(R.drawable.icon_cp);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                    tv_tag.setCompoundDrawables(drawable2, null, null, null);
                    if (item.heat > 0) {
                        WebpUtils.loadLocalResImage(R.drawable.room_list_on_line_cp, ivLiving);
                    } else {
                        ivLiving.setImageResource(R.drawable.room_list_off_line_cp);
                    }
                    break;
                default:
                    iv_body_bg.setBackgroundResource(R.drawable.iv_chat_room_item_bg);
                    tv_tag.setText("Chat");
                    tv_tag.setBackgroundResource(R.drawable.shape_10r_ffcd54);
                    Drawable drawable1 = context.getResources().getDrawable(R.drawable.icon_chat);
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    tv_tag.setCompoundDrawables(drawable1, null, null, null);
                    if (item.heat > 0) {
                        WebpUtils.loadLocalResImage(R.drawable.room_list_on_line_chat, ivLiving);
                    } else {
                        ivLiving.setImageResource(R.drawable.room_list_off_line_chat);
                    }
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_room_new;
    }

    public static Room_MineRoomFragment newInstance() {
        Room_MineRoomFragment fragment = new Room_MineRoomFragment();
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.room_info_layout) {
            // The tap reads the cached room again rather than the views, so it reflects the latest
            // list report.
            String roomJson = KeyValueStore.get(mContext, getRoomInfoKey(), "");
            RoomBean selfBean = JsonUtil.parseDataC(roomJson, RoomBean.class);
            // The required level comes from the config key richlevel_useranchor. A missing or
            // non-numeric value makes parseInt throw, and the default of 3 stays.
            String limit = PelvobexAppConfigHelper.getVaueByKey("richlevel_useranchor");
            int userAnchor = 3;
            try {
                userAnchor = Integer.parseInt(limit);
            } catch (Exception e) {
                // keep the default level when the config value is missing or invalid
            }
            // The dialog appears only when all three conditions hold: no cached room, the user is
            // not an anchor, and the level is below the threshold. For example, with a threshold
            // of 3, a non-anchor at level 2 without a room gets the dialog. At level 3, with a
            // cached room, or as an anchor, createRoom runs instead.
            if (selfBean == null && !PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.isUserAnchor() && PelvobexUserModel.getUserInfo().level < userAnchor) {
                new RichLevelCreateRoomDialog(getActivity()).show();
            } else {
                RoomManager.getInstance().createRoom(getActivity());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber added in afterInject so the bus stops delivering events to a
        // destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
