/*
 * Singleton holding the signed-in RegisterBean, restored from key-value storage on first read,
 * plus helpers that read call-card settings from PelvobexAppConfigHelper and classify call
 * sources. Bean access is synchronized; the config helpers read fresh on every call and fall back
 * to defaults.
 */
package com.obnotro.freecall.common.user;

import android.content.Context;
import android.text.TextUtils;

import app.fileutil.KeyValueStore;
import app.service.ServiceLocator;

import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.service.pelvobex.PelvobexService;

import java.util.Arrays;
import java.util.List;

/** The signed-in user held in memory, and the call-card rules read from the app config. */
public final class AppDataUtilInstance {
    public static final AppDataUtilInstance INSTANCE = new AppDataUtilInstance();
    /** Call sources from the home lists use the mix card; the others the 1v1 link card. */
    private static final List<String> MIX_SOURCES = Arrays.asList("Popular", "Discover", "Star", "NewAnchor", "Recommend", "Like", "CPList");
    private static final List<String> LINK_SOURCES = Arrays.asList("Room", "RoomCard", "Status", "RobtAHuiCall");
    private RegisterBean bean;

    private AppDataUtilInstance() {
    }

    public synchronized void setBean(RegisterBean registerBean) {
        bean = registerBean;
    }

    public synchronized RegisterBean getRealRegisterBean(Context context) {
        if (bean == null) {
            String json = KeyValueStore.getString(context, PelvobexUserModel.PERF_USER_INFO, "");
            // Only a missing bean triggers a read; an empty stored string leaves it null, so
            // callers must handle null.
            if (!TextUtils.isEmpty(json)) bean = JsonUtil.parseDataC(json, RegisterBean.class);
        }
        return bean;
    }

    public int getRealCallMinimumTimes() {
        // Floors the count at 1: 0 or a negative value gives 1, 3 stays 3.
        return Math.max(1, DataHandler.call_minimum_times);
    }

    public int getNoThresholdCall() {
        return configInt("noThresholdCall", 0);
    }

    public long getFreeCardLinkPrice() {
        // An unset or non-numeric value falls back to 300; the int widens to long.
        return configInt("freecardlinkPrice", 300);
    }

    public long getMixCardLinkPrice() {
        return getFreeCardLinkPrice();
    }

    public boolean isCallTypeMix(String from) {
        // Matching is exact and case-sensitive, e.g. "popular" is neither mix nor link.
        return from != null && MIX_SOURCES.contains(from);
    }

    public boolean isCallTypeLink(String from) {
        return from != null && LINK_SOURCES.contains(from);
    }

    public boolean isCallTypeFree(String from) {
        return isCallTypeMix(from) || isCallTypeLink(from);
    }

    /** Refreshes the free-call card counts from the server. */
    public void initCard() {
        PelvobexService service = ServiceLocator.get(PelvobexService.class);
        // Does nothing when no PelvobexService is registered.
        if (service != null) service.queryMatchCardNum(null);
    }

    private static int configInt(String key, int def) {
        try {
            // A null value makes parseInt throw NumberFormatException, so it returns def like any
            // other failure.
            return Integer.parseInt(PelvobexAppConfigHelper.getVaueByKey(key));
        } catch (Exception e) {
            return def;
        }
    }
}
