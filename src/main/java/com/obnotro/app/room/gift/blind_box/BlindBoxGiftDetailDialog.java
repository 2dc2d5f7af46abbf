/*
 * A dialog fragment that lists a blind box gift message. The ChatResMessage is passed in the
 * arguments bundle by Companion.newInstance and read back in onCreateView. There it becomes a
 * header line followed by one row per everyoneList entry, each with an avatar and text, all inside
 * a ScrollView.
 */
package com.obnotro.app.room.gift.blind_box;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.obnotro.freecall.message.pojo.GiftMessage;

/** Lists who won what from a blind box gift sent to the room or to the mic (everyoneList). */
public class BlindBoxGiftDetailDialog extends DialogFragment {
    private static final String KEY_MSG = "chatResMessage";
    /**
     * A single holder gives callers a factory in the form Companion.newInstance(...).
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public BlindBoxGiftDetailDialog newInstance(ChatResMessage chatResMessage) {
            BlindBoxGiftDetailDialog dialog = new BlindBoxGiftDetailDialog();
            Bundle args = new Bundle();
            // Keeping the message in the arguments lets it come back when the system recreates the
            // fragment.
            args.putSerializable(KEY_MSG, chatResMessage);
            dialog.setArguments(args);
            return dialog;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xE6000000);
        // With no arguments or no message the dialog shows only an empty scroll area.
        ChatResMessage msg = getArguments() == null ? null : (ChatResMessage) getArguments().getSerializable(KEY_MSG);
        if (msg != null) {
            // The header reads as the goods name, " x" and the count; for example, goods "Box"
            // with count 3 gives "Box x3".
            list.addView(text(msg.getGoodsName() + " x" + msg.getGoodsNum()));
            if (msg.everyoneList != null) {
                for (GiftMessage.BlindBoxGiftNumBO bo : msg.everyoneList) {
                    LinearLayout row = new LinearLayout(getContext());
                    ImageView iv = new ImageView(getContext());
                    ImageUtils.loadImgThumb(iv, bo.headImg);
                    // The avatar is a fixed 96 by 96 pixels, and the row text goes to its right.
                    row.addView(iv, new LinearLayout.LayoutParams(96, 96));
                    row.addView(text(bo.userName + "  " + bo.giftInfo));
                    list.addView(row);
                }
            }
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(list);
        return scroll;
    }

    private TextView text(String s) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(30, 20, 30, 20);
        return tv;
    }
}
