package com.obnotro.app.room.helper;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnotro.app.room.home.data.Room_ConfigBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * This tool will help you obtain application configuration parameters
 */
public class Room_AppConfigHelper {

    public static List<Room_ConfigBean> configBeans;

    public static String getSimpleDate() {
        // "yyyy" is the calendar year in SimpleDateFormat, so dates near the new year show
        // the current year.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }


    /**
     * Obtain application configuration parameters according to key
     */
    public static Object getVaueByKey(String mKey) {
        // The list is parsed once from the stored "AppConfig" string and cached; later changes to
        // the store are not seen.
        if (configBeans == null) {
            String appConfigStr = KeyValueStore.getString(AppContextHolder.getContext(), "AppConfig", "");
            configBeans = new Gson().fromJson(appConfigStr,
                    new TypeToken<List<Room_ConfigBean>>() {
                    }.getType());
            if (configBeans == null) {
                // Returned when no config is stored or it parses to null; the list stays null so
                // the next call retries.
                return "";
            }
            for (int i = 0; i < configBeans.size(); i++) {
                // Returns the first matching key; a bean with a null key throws here.
                if (configBeans.get(i).getKey().equals(mKey)) {
                    return configBeans.get(i).getValue();
                }
            }
        } else {

            for (int i = 0; i < configBeans.size(); i++) {

                if (configBeans.get(i).getKey().equals(mKey)) {
                    return configBeans.get(i).getValue();
                }
            }
        }

        return "";
    }


}
