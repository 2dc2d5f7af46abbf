/*
 * Reads app settings from a JSON list saved in a key-value store under "AppConfig", parses it once
 * into a shared static list, and answers string lookups by key. The typed getters build on
 * getVaueByKey: they parse an int, pick a payment code from two switch keys, or decode a JSON
 * object, each with a default when the key is absent.
 */
package com.obnotro.freecall.common.config;

import android.text.TextUtils;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnotro.freecall.common.bean.RobotRecommendCallingBean;

import java.util.List;

public class PelvobexAppConfigHelper {

    /**
     * Null means the list is not loaded yet; because the field is public, setting it back to null
     * makes the next lookup reparse the stored text.
     */
    public static List<ConfigBean<String>> configBeans = null;

    // Loads the config list stored under "AppConfig" on first use, then looks up the value for the key
    public static String getVaueByKey(String key){
        if(configBeans == null){
            // An empty stored string makes Gson return null, which the check below turns into "";
            // malformed JSON throws JsonSyntaxException to the caller.
            String stringExtra = KeyValueStore.getString(AppContextHolder.getContext(),"AppConfig","");
           configBeans = new Gson().fromJson(stringExtra, new TypeToken<List<ConfigBean<String>>>() {
           }.getType());
           if(configBeans == null){
              return "";
           }
            // Scans in list order and returns the first entry whose key matches, so a duplicate
            // key later in the list is never reached.
            for (int i = 0; i < configBeans.size(); i++) {
                if(configBeans.get(i).getKey().equals(key)){
                   return configBeans.get(i).getValue();
                }

            }
        }else{
            for (int i = 0; i < configBeans.size(); i++) {
                if(configBeans.get(i).getKey().equals(key)){
                return configBeans.get(i).getValue();
               }
            }
        }
        return "";
    }

    public static int getGiftTabIndex() {
        // Non-numeric text such as "abc" makes parseInt throw; the exception is caught and logged,
        // and the method returns 0, as it does for an absent key.
        try {
            String vaueByKey = getVaueByKey("pelvobex_gift_tab_index");
            if (!TextUtils.isEmpty(vaueByKey)) {
                return Integer.parseInt(vaueByKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getGiftTabIndexLiveRoom() {
        try {
            String vaueByKey = getVaueByKey("pelvobex_gift_tab_index_liveroom");
            if (!TextUtils.isEmpty(vaueByKey)) {
                return Integer.parseInt(vaueByKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Returns 6 when shareitpay_switch is "1", else 4 when dockpay_switch is "1", else 6; any text
     * other than exactly "1" counts as off.
     */
    public static int getPayWay() {
        String shareitpay_switch = getVaueByKey("shareitpay_switch");
        if ("1".equals(shareitpay_switch)) {
            return 6;
        }
        String dockpay_switch = getVaueByKey("dockpay_switch");
        if ("1".equals(dockpay_switch)) {
            return 4;
        }
        return 6;
    }


    /**
     * An absent key gives a bean with every field 0; present text is parsed as JSON, and malformed
     * text throws to the caller.
     */
    public static RobotRecommendCallingBean getRobotRecommendCalling() {
        String robot_recommend_calling=getVaueByKey("robot_recommend_calling");
        if(TextUtils.isEmpty(robot_recommend_calling)) {
            return new RobotRecommendCallingBean();
        }
        return new Gson().fromJson(robot_recommend_calling,RobotRecommendCallingBean.class);
    }
}
