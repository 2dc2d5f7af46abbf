/*
 * Reads phone and SIM details from the platform TelephonyManager, checks for emulator traits,
 * hashes the app's signing certificate and keeps a country code in the key-value store.
 * queryCountryCode asks the server for routing data. It stores the returned country through
 * saveSimCode and the first domain URL as the "server" config, then lets the caller continue.
 * getSimCode reads that country back under the same key. The instance methods share one static
 * TelephonyManager, obtained when the class is first loaded.
 */
package com.obnotro.app.room.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.activity.callback.ContinueListener;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.obnotro.app.room.helper.Room_NetRemoteConfigHelper;
import com.obnotro.app.room.room.updateinfo.RoomServiceProxy;
import com.obnotro.freecall.common.user.AppInfo;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

public class Room_PhoneInfoUtils
{ 
    /**
     * Set once by the static initializer, so AppContextHolder must already hold a context when
     * this class is first loaded.
     */
    private static TelephonyManager telephonyManager;
    
    private String NetworkOperator;
    
    private static String TAG = "Room_PhoneInfoUtils";
    
    private static String getCountryCodeByIp(){
        return KeyValueStore.getString(AppContextHolder.getContext(),
            "country_by_server_ip", "");
    }
    
    /**
     * 获取保存的国家代码
     */
    public static String getSimCode()
    {
        // Returns "" until saveSimCode or a successful queryCountryCode has stored a value under
        // "country_code_ios".
        String code = KeyValueStore.getString(AppContextHolder.getContext(),
            "country_code_ios", "");
        
        return code;
    }
    
    
    static
    {
        telephonyManager = (TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    /**
     * 判断当前设备是否是模拟器
     */
    public static boolean isEmulator(Context context) {
        // Builds a dial intent only to see whether any activity can resolve it; a device with no
        // dialer counts as an emulator at the last step.
        Intent dialer = new Intent();
        dialer.setData(Uri.parse("tel:123456"));
        dialer.setAction(Intent.ACTION_DIAL);
        ComponentName componentName = dialer.resolveActivity(context.getPackageManager());
        boolean hasDialer = null != componentName;
        String deviceInfo = Build.FINGERPRINT;
        try {
            // A match on any of these build properties returns true at once, for example a
            // FINGERPRINT starting with "generic" or containing "test-keys".
            if (deviceInfo.startsWith("generic")
                || deviceInfo.toLowerCase().contains("vbox")
                || deviceInfo.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) || "google_sdk"
                .equals(Build.PRODUCT)) {
                return true;// 模拟器
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Holds the network operator name; the value "android" in any letter case marks an
            // emulator.
            String imei = tm.getNetworkOperatorName();
            if (imei.toLowerCase().equals("android")) {
                return true;
            }
            // Reached only when no earlier check matched, and returns true only when no dialer
            // activity resolved.
            return hasDialer ? false : true; // 如果模拟器被改，结果会不准
        } catch (Exception e) {
        }
        // An exception thrown by any of the checks is swallowed, and the result is false.
        return false;
    }
    
    public String getIccid()
    {
        // Both this value and the line number come from the shared static manager, and the
        // platform may return null or empty for them.
        return telephonyManager.getSimSerialNumber();
    }
    
    /**
     * 获取手机号
     */
    public String getNativePhoneNumber()
    {
        String nativePhoneNumber = telephonyManager.getLine1Number();
        return nativePhoneNumber;
    }
    
    public String getPhoneInfo()
    {
        // Gets its own TelephonyManager from the app context instead of the static one. Each entry
        // starts with "\n", so the result begins with a newline, and null values print as "null".
        TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);

        StringBuffer sb = new StringBuffer();
        
        sb.append("\nLine1Number = " + telephonyManager.getLine1Number());
        sb.append("\nNetworkOperator = " + telephonyManager.getNetworkOperator());
        sb.append("\nNetworkOperatorName = " + telephonyManager.getNetworkOperatorName());
        sb.append("\nSimCountryIso = " + telephonyManager.getSimCountryIso());
        sb.append("\nSimOperator = " + telephonyManager.getSimOperator());
        sb.append("\nSimOperatorName = " + telephonyManager.getSimOperatorName());
        sb.append("\nSimSerialNumber = " + telephonyManager.getSimSerialNumber());
        sb.append("\nSubscriberId(IMSI) = " + telephonyManager.getSubscriberId());
        return sb.toString();
    }
    
    public String getProvidersName()
    {
        String ProvidersName = "";
        /*
         * IMSI 相当于完整电话号码 电信运营商用户识别模块 ICCID 相当于电话卡(手机卡)的证书编号 唯一
         */
        NetworkOperator = telephonyManager.getNetworkOperator();
        // Only exact MCC+MNC strings match; any other code, including an empty one, returns "".
        // The code read here is also kept in the NetworkOperator field.
        if (NetworkOperator.equals("46000") || NetworkOperator.equals("46002"))
        { // 中国移动
            ProvidersName = "中国移动";
        }
        else if (NetworkOperator.equals("46001"))
        { // 中国联通
            ProvidersName = "中国联通";
        }
        else if (NetworkOperator.equals("46003"))
        { // 中国电信
            ProvidersName = "中国电信";
        }
        return ProvidersName;
    }
    
    public static String getSHA1(Context context)
    {
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed.
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            // Turns the 20-byte SHA-1 digest into 40 uppercase hex digits with no separators. The
            // 0xFF & widens each signed byte: -1 becomes 255 and gives "FF", while 10 gives "a",
            // then "A", padded to "0A".
            for (int i = 0; i < publicKey.length; i++)
            {
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
                if (appendString.length() == 1)
                {
                    hexString.append("0");
                }
                hexString.append(appendString);
            }
            String result = hexString.toString();
            return result;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached after any exception, so callers get null instead of a fingerprint.
        return null;
    }


    /**
     * Overwrites the value that getSimCode reads; this method does no check on its argument.
     */
    public static void saveSimCode(String country) {
        KeyValueStore.putString(AppContextHolder.getContext(),
                "country_code_ios", country);
    }

    public static void queryCountryCode(ContinueListener commonListener)
    {
        // QA builds skip the server query and continue at once; the listener may be null on either
        // path.
        if (AppInfo.isQA())
        {
            if (commonListener != null)
            {
                commonListener.continueMethod();
            }
            return;
        }

        // 查询路由域名，保存国家代码和服务器域名
        RoomServiceProxy.queryRouterDomains(new Room_QueryRouterDomainsAo(), new RetrofitCallback<Room_QueryRouterDomainsBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (commonListener != null)
                {
                    commonListener.continueMethod();
                }
            }

            @Override
            public void onSuccess(Room_QueryRouterDomainsBean queryRouterDomainsBean) {
                if (queryRouterDomainsBean != null) {
                    // A blank value or the literal string "null" is not saved, so an earlier
                    // stored country is kept.
                    if (!TextUtils.isEmpty(queryRouterDomainsBean.country)
                        && !TextUtils.equals(queryRouterDomainsBean.country, "null")) {
                        Room_PhoneInfoUtils.saveSimCode(queryRouterDomainsBean.country);
                    }

                    List<Room_QueryRouterDomainsBean.DomainBean> domainList = queryRouterDomainsBean.domainList;
                    if (domainList != null && domainList.size() > 0) {
                        // Only the first domain entry is used, and its url field, not its domain
                        // field, is stored as the "server" config.
                        Room_QueryRouterDomainsBean.DomainBean domain = domainList.get(0);
                        if (domain != null) {
                            String ip = domain.url;
                            if (ip != null) {
                                Room_NetRemoteConfigHelper.saveRemoteConfigDomain(ip, "server");
                            }
                        }
                    }
                }
            }
        });
    }
}
