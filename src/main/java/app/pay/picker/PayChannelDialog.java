/*
 * Reads a JSON list of pay configs from the app config and shows their app names in a list dialog;
 * the tapped config is passed to the listener.
 */
package app.pay.picker;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnotro.service.pelvobex.PelvobexService;
import com.pelvobex.pay.response.PayConfigBean;

import java.util.ArrayList;
import java.util.List;

import app.service.ServiceLocator;

/** Lets the user pick the UPI app (the "upi_app" config list) the order is paid with. */
public class PayChannelDialog {
    private final AlertDialog dialog;

    public PayChannelDialog(Activity activity, final OnPayConfigSelectedListener listener) {
        String upiAppConfig = ServiceLocator.get(PelvobexService.class).getAppConfigByKey("upi_app");
        // Gson gives null for a missing or empty config, which becomes an empty list and an empty
        // dialog; malformed JSON throws out of the constructor.
        List<PayConfigBean> list = new Gson().fromJson(upiAppConfig, new TypeToken<ArrayList<PayConfigBean>>() {
        }.getType());
        final List<PayConfigBean> apps = list == null ? new ArrayList<PayConfigBean>() : list;
        String[] names = new String[apps.size()];
        // names keeps the list's order, so the tapped index which picks the matching config.
        for (int i = 0; i < names.length; i++) names[i] = apps.get(i).getAppName();
        dialog = new AlertDialog.Builder(activity)
                .setItems(names, (d, which) -> listener.onPayConfigSelected(apps.get(which)))
                .create();
    }

    public void show() {
        dialog.show();
    }

    public interface OnPayConfigSelectedListener {
        void onPayConfigSelected(PayConfigBean payConfigBean);
    }
}
