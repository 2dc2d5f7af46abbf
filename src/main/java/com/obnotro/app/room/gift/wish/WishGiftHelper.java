/*
 * Builds and updates a card of wished gifts inside a ViewStub's layout. The constructor inflates
 * the stub and adds a hidden vertical card to it. updateGift replaces the card's rows, and
 * destroySource empties the card and drops it, after which updates do nothing.
 */
package com.obnotro.app.room.gift.wish;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnotro.freecall.common.bean.WishGiftBean;

import java.util.List;

/** The room's wish card: each wished gift with how many of its number have been sent. */
public class WishGiftHelper {
    private LinearLayout card;

    public WishGiftHelper(Activity activity, ViewStub stub, View root) {
        // Without an activity or a stub, card stays null, and every later call returns without
        // doing anything.
        if (activity == null || stub == null) return;
        View inflated = stub.inflate();
        card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        // The card is attached only when the inflated view is a ViewGroup; otherwise it is built
        // but never shown.
        if (inflated instanceof ViewGroup) ((ViewGroup) inflated).addView(card);
        card.setVisibility(View.GONE);
    }

    public void updateGift(List<WishGiftBean> gifts) {
        if (card == null) return;
        card.removeAllViews();
        if (gifts != null) {
            for (WishGiftBean g : gifts) {
                TextView row = new TextView(card.getContext());
                // Each row reads as the title, then sent over wanted, with a missing count shown
                // as 0. For example, "Rose", 3 and 10 give "Rose 3/10".
                row.setText(g.getTitle() + " " + (g.getSend() == null ? 0 : g.getSend()) + "/" + (g.getNum() == null ? 0 : g.getNum()));
                card.addView(row);
            }
        }
        // The card appears only when it has at least one row, so an empty or null list hides it.
        card.setVisibility(card.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    public void destroySource() {
        if (card != null) card.removeAllViews();
        card = null;
    }
}
