/*
 * Builds and drives a lucky-wheel game overlay. It inflates the wheel layout into a FrameLayout
 * that is created lazily, turns wheel events into server update requests through ElreRexRequests,
 * and swaps in a winner view after a reward is confirmed. The game state lives in gameInfo, which
 * setGameInfo must fill before show2 will display anything; successful replies go to
 * ZalriVelUtils.syncGameInfo together with this helper. Showing, hiding and removing the overlay
 * is delegated to the ElreRexListener through controlFloatLucky with small integer codes. release
 * drops all view and state references, while dismissWheel clears only the game state.
 */
package com.app.activitylib.elrerex.helper;

import com.app.activitylib.R;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.elrerex.api.ElreRexRequests;
import app.zalrivel.ZalriVelUtils;
import app.activity.callback.ActionCallback;
import app.activity.callback.ContinueListener;
import app.activity.callback.ElreRexListener;
import app.room.model.RoomItemStatus;
import app.context.AppContextHolder;

import com.app.activitylib.AppActivityManager;
import com.app.activitylib.elrerex.bean.GetGameAo;
import com.app.activitylib.elrerex.bean.UpdateGameAo;
import com.app.activitylib.elrerex.weight.LuckyWheelViewGroup;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.common.widget.AppCustomTipsDialog;
import com.obnotro.freecall.message.pojo.UpdateGameInfoBean;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

/**
 * 幸运轮盘视图辅助类
 */
public class LuckyViewHelper {
    public static final String TAG = "LuckyViewHelper";
    /**
     * Set by the constructor, init and show2; release sets it to null.
     */
    private Context context;
    /**
     * Receives each visibility change of the container through controlFloatLucky; when it is null
     * those changes are skipped silently.
     */
    private ElreRexListener listener;
    /**
     * Created once by createWheelView and then reused; it holds either the wheel layout or the
     * winner layout, and only release sets it back to null.
     */
    private FrameLayout container;
    private ImageView closeButton;
    private LuckyWheelViewGroup wheelView;
    //游戏状态
    private UpdateGameInfoBean gameInfo;

    public LuckyViewHelper(Context context) {
        this.context = context;
    }

    /**
     * Only replaces the context; views and game state are left untouched.
     */
    public void init(Context context) {
        this.context = context;
    }

    /**
     * 展示中奖界面
     *
     * @param entity 用户信息
     */
    private void showWinView(UpdateGameInfoBean.PlayerInfoBean entity) {
        // Both a winner and an existing container are needed; otherwise nothing is shown and no
        // restart is scheduled.
        if (entity == null) {
            return;
        }
        if (container == null) {
            return;
        }
        // The wheel layout is cleared only when a listener exists; without one, the win view is
        // added on top of whatever the container already holds.
        if (listener != null) {
            container.removeAllViews();
            listener.controlFloatLucky(container, 6);
        }
        final View view = LayoutInflater.from(context).inflate(R.layout.lucky_win_layout, null);
        view.setTag("win");
        container.addView(view);
        ImageView win_avatar = view.findViewById(R.id.lucky_win_avatar);
        // Falls back to the bundled placeholder avatar when the winner has no decoded bitmap.
        Bitmap bitmap = entity.getBitmap();
        if (bitmap != null) {
            win_avatar.setImageBitmap(bitmap);
        } else {
            Bitmap live_fill_avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_fill_avatar);
            win_avatar.setImageBitmap(live_fill_avatar);
        }

        //名字设置
        TextView win_name = view.findViewById(R.id.lucky_win_name);
        // Selecting the TextView lets a marquee ellipsize, if the layout sets one, scroll a long
        // name.
        win_name.setSelected(true);
        String nickname = entity.getNickname();
        nickname = nickname != null ? nickname : "";
        win_name.setText(nickname);

        //奖励图片
        ImageView win_gift = view.findViewById(R.id.lucky_win_gift);
        //奖励的描述
        TextView win_num = view.findViewById(R.id.lucky_win_num);

        //关闭弹窗
        TextView close_dialog = view.findViewById(R.id.im_lucky_close_ok);
        // Lets the user remove the win view early; the delayed task below still runs and still
        // calls restartGame.
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuckyViewHelper.this.container.removeView(view);
            }
        });
        // Prize data comes from the manager's shared wheel info, not from the gameInfo field.
        UpdateGameInfoBean luckyWheelInfo = AppActivityManager.getInstance().getLuckyWheelInfo();
        if (luckyWheelInfo != null) {
            int chipType = luckyWheelInfo.getChipType();
            // For chipType 0 no prize image or count is set, yet the reward message is still sent
            // with whatever text win_num already holds.
            if (chipType != 0) {
                ImageUtils.loadImg(win_gift, luckyWheelInfo.getChipUrl());
                // The shown total is price times player count; for example, price 20 with 4
                // players gives x80.
                win_num.setText("x" + luckyWheelInfo.getChipPrice() * luckyWheelInfo.getPlayerInfo().size());
            }
            //需要奖励消息通知
            ZalriVelUtils.sendRewardMessage(entity, luckyWheelInfo.getChipUrl(),
                    win_num.getText().toString(),
                    luckyWheelInfo.getRoomId(),
                    chipType
            );
        }
        // After 4000 ms the win view is removed (if the container still exists) and restartGame
        // may start the next round.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LuckyViewHelper.this.container != null) {
                    LuckyViewHelper.this.container.removeView(view);
                }
                restartGame(context);
            }
        }, 4000);
    }

    /**
     * true sends code 4 and false sends code 3; onRewardWon passes true, while onStart and
     * finishWheel pass false.
     */
    private void updateFloatState(boolean state) {
        if (listener != null) {
            listener.controlFloatLucky(container, state ? 4 : 3);
        }
    }

    /**
     * 弹窗，退出轮盘显示
     *
     * @param listener 回调
     */
    private void createCloseTips(final ContinueListener listener) {
        // Without a context no dialog can be built, so the close request is dropped.
        if (context == null) {
            Logger.e(TAG, "createCloseLuckyTips: context = null");
            return;
        }
        new AppCustomTipsDialog.Builder(context)
                .setTitle(context.getString(R.string.lucky_wheel_tips_title))
                .setContent(context.getString(R.string.lucky_wheel_tips_close_game))
                .setConfirm(context.getString(R.string.lucky_wheel_tips_close_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Dismisses first, then runs the caller's continuation; here listener is
                        // the parameter, not the field.
                        listener.continueMethod();
                    }
                })
                .setCancel(context.getString(R.string.lucky_wheel_tips_close_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    /**
     * 获取游戏信息
     *
     * @param context 上下文
     */
    public void fetchGameInfo(final Context context) {
        // The request is sent only when the user info holds both label and subtitle, which are
        // used as room id and user id.
        RoomItemStatus userInfo = AppActivityManager.getInstance().getUserInfo();
        if (userInfo != null && userInfo.label != null && userInfo.subtitle != null) {
            GetGameAo ao = new GetGameAo();
            ao.roomId = userInfo.label;
            ao.userId = userInfo.subtitle;
            // There is no onError override, so failures get only RetrofitCallback's default
            // handling.
            ElreRexRequests.getGameInfo(ao, new RetrofitCallback<UpdateGameInfoBean>() {
                @Override
                public void onSuccess(UpdateGameInfoBean data) {
                    if (data != null) {
                        // isShowLuckyWheel is the flag show2 reads to choose code 2 over code 1.
                        data.isShowLuckyWheel = true;
                        AppActivityManager.getInstance().updateGameInfo(context, data);
                    }
                }
            });
        }
    }

    /**
     * Resends the UpdateGameAo stored in the manager, but only when one exists and the manager's
     * cacheKey equals the current user's subtitle; after a successful reply the wheel is shown
     * again through showLuckyWheelIfActivity.
     */
    private void restartGame(final Context context) {
        UpdateGameAo updateGameAo = AppActivityManager.getInstance().getUpdateGameAo();
        String cacheKey = AppActivityManager.getInstance().cacheKey;
        String userId = AppActivityManager.getInstance().getUserInfo().subtitle;
        if (updateGameAo != null && TextUtils.equals(cacheKey, userId)) {
            updateGame(updateGameAo, new ActionCallback() {
                @Override
                public void onAction() {
                    AppActivityManager.getInstance().showLuckyWheelIfActivity(context);
                }
            });
        }
    }

    private void createRechargeTips() {
        if (context == null) {
            Logger.e(TAG, "createCloseLuckyTips: context = null");
            return;
        }
        new AppCustomTipsDialog.Builder(context)
                .setContent(context.getString(R.string.lucky_wheel_tips_rechage_desc))
                .setConfirm(context.getString(R.string.lucky_str_exchange), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Uses the listener field; if it is null, confirming only closes the
                        // dialog.
                        if (listener != null) {
                            listener.showRecharge();
                        }
                    }
                })
                .setCancel(context.getString(R.string.lucky_wheel_tips_close_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    /**
     * 生成轮盘界面
     *
     * @param context 上下文
     */
    private void createWheelView(final Context context) {
        // The container is built with the stored context, not the parameter, and is kept across
        // rounds.
        if (container == null) {
            container = new FrameLayout(this.context);
            container.setTag("lucky_wheel");
            container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        //移除
        container.removeAllViews();
        // hasWheelView searches for the tag lucky_wheel_lottery, so the two strings must stay the
        // same.
        final View view = LayoutInflater.from(context).inflate(R.layout.lucky_wheel_layout, null);
        view.setTag("lucky_wheel_lottery");
        container.addView(view);
        RelativeLayout rl_wheel = view.findViewById(R.id.lucky_wheel_layout);
        RelativeLayout rl_wheel_in = view.findViewById(R.id.lucky_wheel_layout_in);
        wheelView = view.findViewById(R.id.lucky_wheel_view);
        final TextView title = view.findViewById(R.id.lucky_dialog_title);
        closeButton = view.findViewById(R.id.im_lucky_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createCloseTips(new ContinueListener() {
                    @Override
                    public void continueMethod() {
                        // Confirming close sends event 3004 with no callback; the overlay goes
                        // away only through dismissWheel, on a reply with status 3 or on error
                        // code 3015003.
                        updateGame(ZalriVelUtils.createSimpleGameAo(3004), null);
                    }
                });
            }
        });
        wheelView.setLuckyEventListener(new LuckyWheelViewGroup.LuckyWheelListener() {
            @Override
            public void onRewardWon(UpdateGameInfoBean.PlayerInfoBean winnerInfo) {
                // A win hides the title and the close button; if the wheel layout itself is
                // hidden, the float entry is shown again with code 1.
                if (winnerInfo != null) {
                    updateFloatState(true);
                    if (title != null) {
                        title.setVisibility(View.GONE);
                    }
                    if (closeButton != null) {
                        closeButton.setVisibility(View.GONE);
                    }
                    if (view.getVisibility() == View.GONE) {
                        setFloatVisible(true);
                    }
                }
            }

            @Override
            public void onScaleToggle(boolean show) {
                setFloatVisible(show);
            }

            @Override
            public void requestAction(int actionType, ActionCallback callback) {
                // Wheel actions become server updates; the wheel's callback runs only for a
                // successful reply whose status is not 3.
                updateGame(ZalriVelUtils.createSimpleGameAo(actionType), callback);
            }

            @Override
            public void onRewardConfirmed(UpdateGameInfoBean.PlayerInfoBean winnerInfo) {
                showWinView(winnerInfo);
            }

            @Override
            public void onStart() {
                // INVISIBLE keeps the close button's space in the layout while a spin runs; code 3
                // is then sent.
                closeButton.setVisibility(View.INVISIBLE);
                updateFloatState(false);
            }

            @Override
            public void showIntroduce(String data) {
                if (listener != null) {
                    listener.showIntroduce(data);
                }
            }

        });
        //拦截弹窗外点击事件
        rl_wheel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Like rl_wheel, an empty listener makes the view consume taps.
        rl_wheel_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The close button is shown only when the user info count is 2 or 3; any other value
        // removes it from the layout.
        int count = AppActivityManager.getInstance().getUserInfo().count;
        closeButton.setVisibility((count == 2 || count == 3) ? View.VISIBLE : View.GONE);
    }

    /**
     * 展示 Lucky wheel的入口
     *
     * @param context 上下文
     */
    public void show2(Context context) {

        if (context == null) return;
        if (gameInfo == null) return;

        // Worked example: with 5 players the limit is 3, so out positions 0 to 3 display and 4 or
        // more return early; with 2 or fewer players the check below never returns.
        int currentOutPosition = gameInfo.getCurrentOutPosition();
        List<UpdateGameInfoBean.PlayerInfoBean> playerInfo = gameInfo.getPlayerInfo();
        //玩家数大于2且出局位置超过倒数第二位时不展示
        if (playerInfo.size() > 2 && currentOutPosition > playerInfo.size() - 2) {
            return;
        }
        // The context is stored only after the checks pass, which also restores it after release.
        this.context = context;

        //如果已经存在,更新数据
        if (container != null && hasWheelView()) {
            // An existing wheel only receives the new data; otherwise the whole layout is inflated
            // again.
            wheelView.setMessageViewData(gameInfo);
        } else {
            createWheelView(context);
        }
        // true leads to code 2 through setFloatVisible and false leads to code 1.
        boolean showLuckyWheel = gameInfo.isShowLuckyWheel;
        if (showLuckyWheel) {
            setFloatVisible(false);
        } else {
            setFloatVisible(true);
        }
        // resetWheel runs 500 ms later on the UI thread, whether the wheel was rebuilt or only
        // updated.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startSpin();
            }
        }, 500);
    }

    /**
     * Hides the close button in all cases; the float state and the wheel change only when gameInfo
     * is set, with out position 0 hiding the start view and any other position restarting the
     * wheel.
     */
    public void finishWheel() {
        if (closeButton != null) {
            closeButton.setVisibility(View.INVISIBLE);
        }
        if (gameInfo != null) {
            //状态复原
            updateFloatState(false);
            int currentOutPosition = gameInfo.getCurrentOutPosition();
            if (currentOutPosition == 0) {
                wheelView.hideStartView();
            } else {
                wheelView.restartWheel();
            }
        }
    }

    /**
     * 更新游戏状态
     *
     * @param updateAo 请求实体
     * @param callback 回调
     */

    public void updateGame(final UpdateGameAo updateAo, final ActionCallback callback) {
        ElreRexRequests.updateGameInfo(updateAo, new RetrofitCallback<UpdateGameInfoBean>() {
            @Override
            public void onSuccess(UpdateGameInfoBean data) {
                // Status 3 dismisses the overlay and skips the callback; any other status is
                // synced into this helper first and then the callback runs.
                if (data.getStatus() == 3) {
                    dismissWheel();
                } else {
                    ZalriVelUtils.syncGameInfo(LuckyViewHelper.this, data);
                    if (callback != null) {
                        callback.onAction();
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // Code 3015003 dismisses the overlay like status 3; any code not handled below
                // shows the server message as a toast, but only when an app context exists.
                if (code == 3015003) {
                    dismissWheel();
                } else if (code == 3015038) {
                    //需要充值
                    LuckyViewHelper.this.createRechargeTips();
                } else if (code == 3015035) {
                    //游戏开始之后不能加入...
                    Toast.makeText(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.lucky_wheel_running), Toast.LENGTH_SHORT).show();
                } else {
                    if (AppContextHolder.getContext() != null) {
                        Toast.makeText(AppContextHolder.getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Returns true only if a direct child carries the wheel tag; a container holding only the win
     * view (tag win) gives false, so show2 rebuilds the wheel.
     */
    public boolean hasWheelView() {
        if (container == null) return false;
        boolean result = false;
        for (int i = 0; i < container.getChildCount(); i++) {
            Object tag = container.getChildAt(i).getTag();
            if (tag instanceof String) {
                boolean equals = TextUtils.equals((String) tag, "lucky_wheel_lottery");
                if (equals) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Sends code 5 and clears gameInfo but keeps the views, so show2 returns early until
     * setGameInfo supplies new state.
     */
    public void dismissWheel() {
        if (listener != null) {
            listener.controlFloatLucky(container, 5);
        }
        gameInfo = null;
    }

    /**
     * Unlike dismissWheel, also drops every view and the context; the listener is kept, and show2
     * sets the context again before it rebuilds the container.
     */
    public void release() {
        if (listener != null) {
            listener.controlFloatLucky(container, 5);
        }
        //清空数据
        gameInfo = null;
        wheelView = null;
        container = null;
        context = null;
        closeButton = null;
    }

    /**
     * Same as setFloatVisible(false), which sends code 2.
     */
    public void hideFloat() {
        setFloatVisible(false);
    }

    public ElreRexListener getListener() {
        return listener;
    }

    public UpdateGameInfoBean getGameInfo() {
        return gameInfo;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Does nothing until createWheelView has set wheelView.
     */
    public void startSpin() {
        if (wheelView != null) {
            wheelView.resetWheel();
        }
    }

    /**
     * Checks only the container's own visibility flag, not whether it is attached to a window.
     */
    public boolean isShowing() {
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    public void setListener(ElreRexListener listener) {
        this.listener = listener;
    }

    /**
     * Pushes the data straight into an existing wheel; without one it is only stored until show2
     * uses it.
     */
    public void setGameInfo(UpdateGameInfoBean data) {
        this.gameInfo = data;
        if (wheelView != null) {
            wheelView.setUpdateGameInfoBean(data);
        }
    }

    /**
     * true sends code 1 and false sends code 2; container may be null before the first
     * createWheelView or after release.
     */
    public void setFloatVisible(boolean show) {
        if (listener != null) {
            listener.controlFloatLucky(container, show ? 1 : 2);
        }
    }
}
