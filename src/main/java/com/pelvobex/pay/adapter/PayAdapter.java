/*
 * Shows payment methods as a single-choice list in which each row gets the method's icon, a
 * selected or unselected marker taken from its isSelect flag, and a discount label. Tapping a row
 * makes it the only selected item and redraws the whole list. That redraw binds the selected row
 * again, and the bind is what reports the choice to the registered PaySelectListener.
 */
package com.pelvobex.pay.adapter;

import android.view.View;
import android.widget.ImageView;

import app.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvobex.pay.response.PayWayResponse;
import com.obnotro.freecall.common.util.ImageUtils;

import java.util.List;

public class PayAdapter extends BaseQuickAdapter<PayWayResponse, BaseViewHolder> {
    public PaySelectListener paySelectListener;

    public PayAdapter(List<PayWayResponse> data) {
        super(R.layout.payview_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, final PayWayResponse item) {
        ImageView rb_dokypay = helper.getView(R.id.rb_dokypay);

        ImageUtils.loadImg((ImageView) helper.getView(R.id.iv_dokypay), item.icon);

        if (item.isSelect) {
            rb_dokypay.setImageResource(R.drawable.icon_pay_form_selected_only);
            // This runs on every bind of the selected row, not only after a tap, so the listener
            // can be called again for the same item when the row is rebound or the list refreshes.
            if (paySelectListener != null) {
                paySelectListener.onPaySelected(item);
            }
        } else {
            rb_dokypay.setImageResource(R.drawable.icon_pay_form_selected_not_only);
        }

        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every flag is cleared before the tapped item is set, which leaves only that item
                // selected before the refresh.
                for (PayWayResponse payWayResponse : getData()) {
                    payWayResponse.isSelect = false;
                }
                item.isSelect = true;
                notifyDataSetChanged();
            }
        });

        // presentRate is used as a fraction, so 0.2 becomes (int) 20.0 = 20 and shows as "20%
        // off"; the cast drops any fractional percent.
        helper.setText(R.id.tv_off, (int)(item.presentRate*100) + "% off");
        // The label is visible only when payType is 0 and presentRate is non-zero, and it is
        // hidden in every other case.
        if(item.payType == 0) {
            helper.getView(R.id.tv_off).setVisibility(View.VISIBLE);
            if(item.presentRate == 0) {
                helper.getView(R.id.tv_off).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_off).setVisibility(View.VISIBLE);
            }
        } else {
            helper.getView(R.id.tv_off).setVisibility(View.GONE);
        }
    }

    public void setPaySelectListener(PaySelectListener clickListener) {
        this.paySelectListener = clickListener;
    }

    public interface PaySelectListener {
        public void onPaySelected(PayWayResponse payWayResponse);
    }
}
