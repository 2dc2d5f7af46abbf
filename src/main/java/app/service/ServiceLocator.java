/*
 * Resolves interface types to implementation instances by reflection and caches them. A type must
 * carry ServiceName with the implementation's class name; the first request loads that class,
 * creates it through its no-argument constructor and stores it in a map keyed by the requested
 * type, and later requests return the cached object. get and locate simply forward to getService,
 * and the string constants list implementation class names that can be used in ServiceName.
 */
package app.service;

import app.core.service.ServiceName;

import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {

    public static final String RONG_IM_SERVICE = "io.rong.imkit.api.IRongIMServiceImp";
    public static final String AGORA_SERVICE = "io.agora.openlive.service.IArgoraServiceImp";
    public static final String SOCKET_SERVICE = "com.obnotro.freecall.message.api.SocketServiceImp";
    public static final String APP_INFO_SERVICE = "com.obnotro.freecall.api.IAppInfoServiceImpl";
    public static final String PELVOBEX_TOKEN_CALLBACK = "com.obnotro.freecall.home.message.PelvobexTokenCallbackImpl";
    public static final String PELVOBEX_SERVICE = "com.obnotro.freecall.home.api.PelvobexServiceImp";
    public static final String PAY_SERVICE = "com.pelvobex.pay.api.PayServiceImp";
    public static final String OSS_SERVICE = "mahal.com.oss.api.OssServiceImp";
    public static final String GIFT_SERVICE = "whh.gift.api.GiftServiceImp";
    public static final String DB_SERVICE = "com.obnotro.db.api.DBServiceImp";
    public static final String ACTIVITY_SERVICE = "com.app.activitylib._apis.ActivityServiceIml";
    public static final String ROOM_SERVICE = "com.obnotro.app.room._apis.RoomServiceIml";
    public static final String BADGE_SERVICE = "waka.badge.call.impl.BadgeServiceImpl";
    /**
     * Public and mutable, so code outside this class can seed or replace entries; the key is the
     * requested type, not the implementation class.
     */
    public static ConcurrentHashMap<Class, Object> services = new ConcurrentHashMap<>();

    public static <T> T get(Class<T> cls) {
        return getService(cls);
    }

    public static <T> T locate(Class<T> cls) {
        return getService(cls);
    }

    public static <T> T getService(Class<T> cls) {
        // A cached instance is returned at once; a ConcurrentHashMap cannot hold null values, so a
        // null here always means no entry.
        if (services.get(cls) != null) {
            return (T) services.get(cls);
        }
        if (cls.isAnnotationPresent(ServiceName.class)) {
            String serviceName = cls.getAnnotation(ServiceName.class).value();
            try {
                // newInstance needs an accessible no-argument constructor; each of the three
                // caught failures is printed and then turned into the RuntimeException below.
                Object service = Class.forName(serviceName).newInstance();
                services.put(cls, service);
                return (T) service;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            // Reached only after one of the caught failures, since a successful creation returns
            // inside the try.
            throw new RuntimeException("not find class name = " + serviceName);

        } else {
            // A type without the annotation cannot be created, so an unregistered type throws
            // instead of returning null.
            throw new RuntimeException("not isAnnotationPresent GetClass ");
        }
    }
}
