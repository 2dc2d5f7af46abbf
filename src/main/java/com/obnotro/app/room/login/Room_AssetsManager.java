/*
 * Loads a country list from a JSON file in the app's assets and answers lookups by two-letter ISO
 * code against it. Every lookup reads the default list through getCountryBeans(). That call opens
 * the asset through the application context, collects all its bytes and parses them into
 * Room_CountryBean objects. Nothing is cached, so each call reads and parses the file again. Two
 * other lists sit in separate asset files and are returned whole.
 */
package com.obnotro.app.room.login;

import android.content.res.AssetManager;
import android.text.TextUtils;

import app.context.AppContextHolder;

import com.obnotro.freecall.common.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Room_AssetsManager
{
    private static Room_AssetsManager assetsManager;
    
    /**
     * Creates the instance lazily on the first call and returns that same object after that; the
     * class holds no other state.
     */
    public static Room_AssetsManager getInstance()
    {
        if (assetsManager == null)
        {
            assetsManager = new Room_AssetsManager();
        }
        return assetsManager;
    }
    
    public List<Room_CountryBean> getCountryBeans()
    {
        return getCountryBeans("countrylist.json");
    }
    
    public List<Room_CountryBean> getCountryBeansArb()
    {
        return getCountryBeans("countrylistarb.json");
    }
    
    public List<Room_CountryBean> getCountryBeansIn()
    {
        return getCountryBeans("countrylistin.json");
    }
    
    /**
     * Matches case-insensitively but special-cases only the exact uppercase "AE". So "AE" gives
     * "UAE", while "ae" gives the list's own country name. Null or an unknown code gives "".
     */
    public String getCountry(String countryIso) {
        if (countryIso == null) {
            return "";
        }
        for (int i = 0; i < getCountryBeans().size(); i++) {
            Room_CountryBean bean = getCountryBeans().get(i);
            if (countryIso.equalsIgnoreCase(bean.countryIso)) {
                if (TextUtils.equals("AE", countryIso)) {
                    return "UAE";
                }
                return bean.country;
            }
        }
        return "";
    }
    
    /**
     * 根据 countryIso 获取国家代码 countryCode，找不到时返回 +966
     *
     * @param countryCode countryIso
     */
    public String getCountryCode(String countryCode) {
        // Null input returns "" rather than the "+966" fallback. For example, "sa" matches the SA
        // entry case-insensitively and returns its countryCode.
        if (countryCode == null) {
            return "";
        }
        for (int i = 0; i < getCountryBeans().size(); i++) {
            Room_CountryBean bean = getCountryBeans().get(i);
            if (countryCode.equalsIgnoreCase(bean.countryIso)) {
                return bean.countryCode;
            }
        }
        return "+966";
    }
    
    /**
     * 根据countryIso 国家缩写char[2]获取国旗图片
     *
     * @param countryIso char[2]
     */
    public String getCountryImg(String countryIso) {
        // Returns countryImg exactly as stored in the list; null or no match gives "".
        if (countryIso == null) {
            return "";
        }
        for (int i = 0; i < getCountryBeans().size(); i++) {
            Room_CountryBean bean = getCountryBeans().get(i);
            if (countryIso.equalsIgnoreCase(bean.countryIso)) {
                return bean.countryImg;
            }
        }
        return "";
    }
    
    public List<Room_CountryBean> getCountryBeans(String fileName)
    {
    
        AssetManager assets = AppContextHolder.getContext().getAssets();
        List<Room_CountryBean> countryBeans = null;
        // The try-with-resources closes the stream; on IOException the stack trace is printed and
        // countryBeans stays null.
        try (InputStream inputStream = assets.open(fileName))
        {
            byte[] buffer = new byte[1024];
            int length;
            // 先收集全部字节再解码，避免多字节字符被拆开
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while ((length = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, length);
            }
    
            // ByteArrayOutputStream.toString() decodes with the platform's default charset, so the
            // asset's encoding has to match it.
            countryBeans = JsonUtil.json2List(bytes.toString(), Room_CountryBean.class);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    
        for (Room_CountryBean bean : countryBeans) {
            if (bean.countryImg!=null && bean.countryImg.contains("cdn.example")) {
                // 暂不处理
            }
        }
        return countryBeans;
    }
}
