/*
 * Static helpers that turn a noble level into room visuals: background drawables for enter-room
 * notices and gift animations, badge visibility, a gradient nickname colour, and loading of cached
 * SVGA animations. Levels are the ints 1 to 4 declared below, and isNoble accepts exactly those
 * four. No instance state is involved; every method works only on its arguments and resources.
 */
package com.obnotro.app.room.room;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.obnotro.app.room.R;
import com.obnotro.freecall.common.svga.DownFileHelper;
import com.obnotro.freecall.common.svga.DownUtils;
import com.obnotro.freecall.common.svga.SVGUtils;

import java.io.File;

public class NobleResourceManager {
    public static final String TAG = "NobleResourceManager";
    /**
     * Public and mutable, starting at -1; no method in this class reads or writes it.
     */
    public static       int     CUR_NOBLE   = -1;
    /**
     * Levels: KNIGHT 1, DUKE 2, COUNT 3, KING 4; the switch statements below match on these
     * values.
     */
    public static final int     NOBLE_COUNT = 3;
    public static final int     NOBLE_DUKE  = 2;
    public static final int     NOBLE_KING  = 4;
    public static final int     NOBLE_KNIGHT  = 1;

    public static boolean isNoble(int nobleLevel){
        return nobleLevel == NOBLE_KING || nobleLevel == NOBLE_COUNT
                || nobleLevel == NOBLE_DUKE || nobleLevel == NOBLE_KNIGHT;
    }

    /**
     * Negative levels return early with the default shape; knight (1), 0 and unknown values reach
     * the default case, so only count, duke and king get their own background. For example, level
     * 1 gives shape_22r_7c40ff and level 4 gives noble_enter_room_king_bg.
     */
    public static int getEnterRoomBg(int nobleLevel) {
        if (nobleLevel < 0) {
            return R.drawable.shape_22r_7c40ff;
        }
        int bgId = -1;
        switch (nobleLevel) {
            case NOBLE_COUNT:
                bgId = R.drawable.noble_enter_room_count_bg;
                break;
            case NOBLE_DUKE:
                bgId = R.drawable.noble_enter_room_duke_bg;
                break;
            case NOBLE_KING:
                bgId = R.drawable.noble_enter_room_king_bg;
                break;
            default:
                bgId = R.drawable.shape_22r_7c40ff;
                break;
        }

        return bgId;
    }

    /**
     * Same mapping as getEnterRoomBg with gift drawables: count, duke and king get their own, and
     * every other level gets live_gift_msg_bg_mix.
     */
    public static int getGiftAnimBg(int nobleLevel) {
        if (nobleLevel < 0) {
            return R.drawable.live_gift_msg_bg_mix;
        }
        int bgId = -1;
        switch (nobleLevel) {
            case NOBLE_COUNT:
                bgId = R.drawable.noble_gift_anim_count_bg;
                break;
            case NOBLE_DUKE:
                bgId = R.drawable.noble_gift_anim_duke_bg;
                break;
            case NOBLE_KING:
                bgId = R.drawable.noble_gift_anim_king_bg;
                break;
            default:
                bgId = R.drawable.live_gift_msg_bg_mix;
                break;
        }

        return bgId;

    }

    /**
     * Hides the view for levels 0 and below and for values outside 1 to 4; for the four noble
     * levels it leaves visibility as the caller set it.
     */
    public static void setNobleBadge(ImageView iv_noble, int level) {
        if (level <= 0) {
            iv_noble.setVisibility(View.GONE);
            return;
        }
        switch (level) {
            case NOBLE_COUNT: {
                break;
            }
            case NOBLE_DUKE: {
                break;
            }
            case NOBLE_KING: {
                break;
            }
            case NOBLE_KNIGHT: {
                break;
            }
            default:
                iv_noble.setVisibility(View.GONE);
                break;
        }
    }

    public static void setNobleFlyBg(ImageView iv_noble, int level) {
        if (level < 0) {
            iv_noble.setVisibility(View.GONE);
            return;
        }
        iv_noble.setVisibility(View.GONE);
        switch (level) {
            case NOBLE_COUNT: {
                break;
            }
            case NOBLE_DUKE: {
                break;
            }
            case NOBLE_KING: {
                break;
            }
            default:
                iv_noble.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Non-noble names get the regular style and the white_p70 colour. For nobles the work is
     * posted to the view's queue so it runs after layout, when getMeasuredWidth is known; the
     * shader and medium style are applied only when a gradient exists, so duke and knight keep
     * their current look.
     */
    public static void setTextColor(TextView nickName, int level) {
        if (!isNoble(level)) {
            nickName.setTextAppearance(nickName.getContext(), R.style.RegularTextView);
            nickName.setTextColor(nickName.getContext().getResources().getColor(R.color.white_p70));
        } else {
            nickName.post(new Runnable() {
                @Override
                public void run() {
                    LinearGradient textGradient = getTextGradient(nickName, level);
                    if (textGradient != null) {
                        nickName.getPaint().setShader(textGradient);
                        nickName.invalidate();
                        nickName.setTextAppearance(nickName.getContext(), R.style.MediumTextView);
                    }
                }
            });
        }
    }

    /**
     * Only count and king produce a gradient; other levels return null. It runs horizontally from
     * half the measured width back to x 0 with CLAMP, so a 200 px wide view has the first colour
     * at x 100 and beyond, blending to the second colour at x 0.
     */
    public static LinearGradient getTextGradient(TextView textView, int level) {
        LinearGradient linearGradient = null;
        switch (level) {
            case NOBLE_COUNT:
                linearGradient = new LinearGradient(textView.getMeasuredWidth() * 0.5f, 0, 0, 0,
                        Color.parseColor("#6F39FF"),
                        Color.parseColor("#FA74F3"),
                        Shader.TileMode.CLAMP);
                break;
            case NOBLE_DUKE: {
                break;
            }
            case NOBLE_KING:
                linearGradient = new LinearGradient(textView.getMeasuredWidth() * 0.5f, 0, 0, 0,
                        Color.parseColor("#FF4B25"),
                        Color.parseColor("#FFB95C"),
                        Shader.TileMode.CLAMP);
                break;
            default:
                break;
        }

        return linearGradient;
    }

    /**
     * 加载本地文件
     */
    public static void loadLoacalSvga(Context context, String url, SVGAImageView svgaImageView, SVGACallback callback) {
        // Looks up the file already downloaded for url; if present it is loaded into the view and
        // a non-null callback is attached, otherwise only a download starts and the view is left
        // unchanged, so the caller has to load again later to show it.
        File file = DownUtils.getFileByUrl(url);
        if (file != null) {
            SVGUtils.loadImage(context, file, svgaImageView);
            if (callback != null) {
                svgaImageView.setCallback(callback);
            }
        } else {
            DownFileHelper.downAnimFile(url);
        }
    }
}
