package com.obnotro.freecall.common.util;

import android.os.Build;

import com.obnotro.freecall.common.user.AppInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WebUrlUtils {

    public static String checkWebViewUrl(String url) {
        if (!AppInfo.isQA()) {
            if (url != null && url.startsWith("http://")) {
                return url.replace("http://", "https://");
            }
        }

        return url;
    }

    public static void hookWebView() {
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field field = factoryClass.getDeclaredField("sProviderInstance");
            field.setAccessible(true);
            // The field is static, so it is read with a null receiver; a provider that already
            // exists ends the method unchanged.
            Object sProviderInstance = field.get(null);
            if (sProviderInstance != null) {
                Logger.i("11", "sProviderInstance isn't null");
                return;
            }

            Method getProviderClassMethod = null;

            // SDK levels above 22 use getProviderClass, level 22 uses getFactoryClass, and lower
            // levels return without changes.
            if (sdkInt > 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            } else if (sdkInt == 22) {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
            } else {
                Logger.i("", "Don't need to Hook WebView");
                return;
            }
            getProviderClassMethod.setAccessible(true);
            // The method is static, so the receiver passed to invoke is ignored.
            Class<?> factoryProviderClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
            delegateConstructor.setAccessible(true);
            // Below SDK 26 the provider is constructed with a new WebViewDelegate. From 26 on, a
            // static factory method named by CHROMIUM_WEBVIEW_FACTORY_METHOD is called instead,
            // falling back to "create" when that field is null.
            if (sdkInt < 26) {
                Constructor<?> providerConstructor = factoryProviderClass.getConstructor(delegateClass);
                if (providerConstructor != null) {
                    providerConstructor.setAccessible(true);
                    sProviderInstance = providerConstructor.newInstance(delegateConstructor.newInstance());
                }
            } else {
                Field chromiumMethodName = factoryClass.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
                chromiumMethodName.setAccessible(true);
                String chromiumMethodNameStr = (String) chromiumMethodName.get(null);
                if (chromiumMethodNameStr == null) {
                    chromiumMethodNameStr = "create";
                }
                Method staticFactory = factoryProviderClass.getMethod(chromiumMethodNameStr, delegateClass);
                if (null != staticFactory) {
                    sProviderInstance = staticFactory.invoke(null, delegateConstructor.newInstance());
                }
            }
            if (sProviderInstance != null) {
                // The field is static, so Field.set ignores its first argument and writes the
                // static provider field.
                field.set("sProviderInstance", sProviderInstance);
                Logger.i("11", "Hook success!");
            } else {
                Logger.i("11", "Hook failed!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
