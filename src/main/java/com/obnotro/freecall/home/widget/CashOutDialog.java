/*
 * Non-cancelable dialog that shows a balance with a currency sign. The cash-out button closes the
 * dialog and opens a wallet web page whose address is built from app config and the stored user.
 * The close icon only dismisses.
 */
package com.obnotro.freecall.home.widget;

import androidx.annotation.NonNull;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.widget.BaseDialog;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;

import java.text.DecimalFormat;

public class CashOutDialog extends BaseDialog {
  private Context mContext;
  private String balance;

  public CashOutDialog(@NonNull Context context, String balance) {
    super(context);
    this.mContext = context;
    this.balance = balance;
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_cash_out;
  }

  @Override
  public void afterInject() {
    // Back presses and outside taps are both disabled, so only the two buttons below close the
    // dialog.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    TextView tvGoldNum = findViewById(R.id.tv_gold_num);
    TextView tvCashOut = findViewById(R.id.tv_cash_out);
    ImageView ivCloseCashOut = findViewById(R.id.iv_close_cash_out);
    // The rupee sign is used when the app id is the India one and the dollar sign otherwise; for
    // example, balance "1234567.6" shows as "$1,234,568".
    tvGoldNum.setText(String.format("%s%s", AppInfo.isIndiaAppId() ? "₹" : "$", getString(balance)));
    tvCashOut.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog is dismissed before the config check, so an empty wallet URL closes it with
        // no page opened.
        CashOutDialog.this.dismiss();
        String url = PelvobexAppConfigHelper.getVaueByKey("waller_page_url");
        String pagelevel = PelvobexAppConfigHelper.getVaueByKey("pageLevel");
        String paymethodlevel = PelvobexAppConfigHelper.getVaueByKey("paymethodLevel");
        LogUtil.loge("OkHttpResult", "url=" + url);
        if (TextUtils.isEmpty(url)) {
          return;
        }
        RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.getContext());
        String requestUrl = url + "?userId=" + user.userInfo.userId + "&level=" + user.userInfo.level + "&token=" + user.token+ "&appId=" + user.userInfo.appId+"&cashOut=true";
        // The two level parameters are appended only when both are set; if either is empty,
        // neither is added.
        if (TextUtils.isEmpty(pagelevel) || TextUtils.isEmpty(paymethodlevel)) {

        } else {
          requestUrl = requestUrl + "&pageLevel=" + pagelevel + "&paymethodLevel=" + paymethodlevel;
        }
        ActivityMgr.startNormalWebview(mContext, requestUrl, "NO_TITLE");
      }
    });
    ivCloseCashOut.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CashOutDialog.this.dismiss();
      }
    });

  }

  /**
   * The pattern has no fraction digits, so the amount is rounded half-even to a whole number with
   * comma grouping; a null or non-numeric amount throws from parseDouble.
   */
  private static String getString(String amount) {
    // 千分位
    String fm = "###,###";

    DecimalFormat decimalFormat = new DecimalFormat(fm);
    Double dl = Double.parseDouble(amount);

    return decimalFormat.format(dl);
  }
}
