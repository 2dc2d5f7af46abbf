/*
 * Bottom popup offering two PK scoring rules, votes or coins, plus a cancel option. afterInit
 * routes all three views to this popup's onClick. onClick dismisses first and then, for either
 * rule, passes OnRulePickListener that rule's localized label.
 */
package com.obnotro.app.room.pk;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnotro.app.room.R;
import com.obnotro.freecall.common.widget.BottomPop;

public class PkRulePop extends BottomPop implements View.OnClickListener {
    private Context mContext;
    private LinearLayout ll_vote;
    private LinearLayout ll_coins;
    private TextView tv_cancel;

    public PkRulePop(Context context) {
        super(context);
        this.mContext = context;
    }

    private OnRulePickListener onRulePickListener;

    @Override
    public void afterInit(View contentView) {
        ll_vote = contentView.findViewById(R.id.ll_number_vote);
        ll_coins = contentView.findViewById(R.id.ll_number_coin);
        tv_cancel = contentView.findViewById(R.id.pk_rule_pick_cancel);
        ll_vote.setOnClickListener(this);
        ll_coins.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pk_rules_choose_layout;
    }

    /**
     * The listener receives display text from string resources rather than a code, so any matching
     * on it depends on the current locale's strings.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_number_vote) {
            dismiss();
            if (onRulePickListener != null) {
                onRulePickListener.pickRule(mContext.getString(R.string.str_number_of_votes));
            }
        } else if (id == R.id.ll_number_coin) {
            dismiss();
            if (onRulePickListener != null) {
                onRulePickListener.pickRule(mContext.getString(R.string.str_number_of_coins));
            }
        } else if (id == R.id.pk_rule_pick_cancel) {
            dismiss();
        }

    }

    public interface OnRulePickListener {
        void pickRule(String rule);
    }

    /**
     * Can be set after afterInit, since onClick reads the field at click time. With a null
     * listener, rule taps only close the popup.
     */
    public void setOnRulePickListener(OnRulePickListener onRulePickListener) {
        this.onRulePickListener = onRulePickListener;
    }
}
