/*
 * Resolves URIs to registered RouteMapping entries and either starts the matching activity or runs
 * its handler. Every public open and openForResult overload fills an OpenParamBuilder and ends in
 * the private open(OpenParamBuilder). That method validates input, lets an optional RouterCallback
 * intercept, calls doOpen and reports the outcome to the callback. doOpen scans the shared, sorted
 * static mapping list for the first match. When nothing matches, it asks Router for an activity by
 * schema, registers it and tries again. Mappings arrive through the registerFineRouterMap methods,
 * for example from AbsRouterMap.
 */
package com.dordeno.vivashow.router;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import app.log.AppLog;
import app.router.Router;

import app.finerouter.core.api.model.RouteHandler;
import app.finerouter.core.api.model.RouteMapping;
import app.finerouter.core.api.model.RouteOptions;
import app.finerouter.core.api.model.RoutePath;
import app.finerouter.core.api.model.RouterCallback;
import app.finerouter.core.api.model.RouterCallbackProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 路由跳转
 */
public class FineRouter {

    private static final String TAG = "FineRouter";
    /**
     * Extra key under which doOpen stores the full original URI string in every Intent it
     * launches.
     */
    public static String KEY_RAW_URL = "com.dordeno.vivashow.router.KeyRawUrl";
    /**
     * Kept sorted after each registration; the sort order decides which mapping wins when several
     * match, because doOpen takes the first one.
     */
    private static List<RouteMapping> mappings = new ArrayList<>();

    private FineRouter() {

    }


    /**
     * A requestCode of 0 or more means start for result, which needs an Activity context; a
     * negative value starts normally. A given intent supplies flags and extras for a copy and is
     * not itself modified.
     */
    private static boolean doOpen(/*@NonNull*/ Context context,/*@NonNull*/ Uri uri, int requestCode, /*@Nullable*/ Intent intent) {

        initIfNeed(context);
        //解析
        RoutePath paramUri = RoutePath.create(uri);
        RouteMapping target = null;
        //解析出相应的

        Iterator<RouteMapping> iterator = mappings.iterator();

        Iterator<RouteMapping> logIterator = mappings.iterator();
        while (logIterator.hasNext()) {
            RouteMapping mapping = logIterator.next();
            AppLog.logDebugTagged(TAG, "name" + mapping.toString());
        }


        // If no mapping matches, the loop leaves target on the last element, so the match is
        // tested again below.
        while (iterator.hasNext()) {
            target = iterator.next();
            if (target.match(paramUri)) {

                break;

            }
        }
        if (target != null && target.match(paramUri)) {
            // A mapping without an activity class is handler-only: the handler gets the extras
            // parsed from the URI, and no Intent is built.
            if (target.getActivityClass() == null) {

                target.getHandler().invoke(context, target.parseExtras(uri));
                return true;
            }

            Intent target_intent = intent;
            if (target_intent != null) {
                // The caller's Intent is copied so that setClass and the extras below do not
                // change it.
                target_intent = new Intent(target_intent);
                target_intent.setClass(context, target.getActivityClass());
            } else {
                target_intent = new Intent(context, target.getActivityClass());
            }
            target_intent.putExtras(target.parseExtras(uri));
            // Put after the parsed extras, so it overrides any URI parameter that has the same
            // key.
            target_intent.putExtra(KEY_RAW_URL, uri.toString());

            boolean isFromActivity = context instanceof Activity;

            // Starting an activity from a non-Activity context, such as the application, requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!isFromActivity) {
                target_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            if (requestCode >= 0) {
                if (isFromActivity) {
                    Activity activity = (Activity) context;
                    activity.startActivityForResult(target_intent, requestCode);
                } else {
                    // Caught in open(OpenParamBuilder), which reports it through onError and then
                    // onNotFound.
                    throw new RuntimeException("can not startActivityForResult context " + context);
                }
            } else {
                context.startActivity(target_intent);
            }

            return true;
        }

        // 未在路由表中：按schema查找Activity，注册后重试
        String schema = uri.toString().replace("http://", "");
        Class aClass = Router.getActivityClass(schema);
        if (aClass != null) {
            AbsRouterMap.addActivityRouter(schema, aClass);

            // The retry goes through the normal matching path, which now includes the mapping just
            // registered and re-sorted by AbsRouterMap.
            return doOpen(context, uri, requestCode, intent);
        }

        return false;
    }

    /**
     * The global callback comes from the Application object when it implements
     * RouterCallbackProvider. Otherwise it is null, and open then skips interception and all
     * result callbacks.
     */
    private static RouterCallback getGlobalCallback(Context context) {
        if (context.getApplicationContext() instanceof RouterCallbackProvider) {
            return ((RouterCallbackProvider) context.getApplicationContext()).getRouterCallback();
        }

        return null;
    }

    public static void initBundlesTree(Context context) {

        AdvanceRouterMapXML.initBundleTree(context);
    }

    private static void initIfNeed(Context context) {
        if (mappings.isEmpty()) {
        }
    }


    /**
     * Appends without sorting, unlike registerFineRouterMap, so this mapping keeps its insertion
     * position until the next registration sorts the list.
     */
    public static void map(String url, Class<? extends Activity> clazz, RouteHandler routerHandler, RouteOptions options) {
        mappings.add(new RouteMapping(url, clazz, routerHandler, options));
    }

    /**
     * @param context 上下文
     * @param url     跳转URL
     * @return true表示成功跳转
     */
    public static boolean open(Context context, String url) {
        return open(context, Uri.parse(url));
    }

    /**
     * @param activity    上下文
     * @param url         跳转URL
     * @param requestCode 反馈码
     * @return 是否成功
     */
    public static boolean openForResult(Activity activity, String url, int requestCode) {
        return openForResult(activity, Uri.parse(url), requestCode);
    }

    public static boolean openFragment(Context context, String url, Intent intent, Class<? extends Fragment> fragment) {
        //不支持直接跳转fragment
        return open(OpenParamBuilder.newInstance(context)
                .setUrl(url)
                .setIntent(intent));
    }

    /**
     * @param context 上下文
     * @param url     跳转url
     * @param extras  扩展参数
     * @return true表示成功跳转
     */
    @SafeVarargs
    public static boolean openWithExtras(Context context, String url, Pair... extras) {
        // Each pair's first and second are cast to String, so any other type throws
        // ClassCastException here, before open's error handling.
        Intent intent = new Intent();
        if (extras.length > 0) {
            for (Pair p : extras) {
                intent.putExtra((String) p.first, (String) p.second);
            }
        }

        return open(OpenParamBuilder.newInstance(context)
                .setUrl(url)
                .setIntent(intent));
    }


    /**
     * @param mapping 注册路由表
     */
    public static void registerFineRouterMap(RouteMapping mapping) {
        // Every single registration re-sorts the whole list.
        if (mappings == null) {
            mappings = new ArrayList<RouteMapping>();
        }
        mappings.add(mapping);
        sort();
    }

    /**
     * 根据策略排序
     */
    private static void sort() {
        Collections.sort(mappings);
    }

    private static void initIfNeed() {
        if (mappings.isEmpty()) {
        }
    }


    /**
     * @param context  上下文
     * @param url      跳转URL
     * @param callback 处理 success,excepiton等回调
     * @return true表示成功跳转
     */
    public static boolean open(Context context, String url, RouterCallback callback) {
        return open(context, Uri.parse(url), callback);
    }

    /**
     * @param activity    上下文
     * @param url         跳转url
     * @param requestCode 反馈码
     * @param intent      intent
     * @return true表示成功跳转
     */
    public static boolean openForResult(Activity activity, String url, int requestCode, Intent intent) {
        return open(OpenParamBuilder.newInstance(activity)
                .setUri(Uri.parse(url))
                .setRequestCode(requestCode)
                .setIntent(intent));
    }

    /**
     * @param context 上下文
     * @param uri     跳转uri
     * @return true表示成功跳转
     */
    public static boolean open(Context context, Uri uri) {
        return open(context, uri, getGlobalCallback(context));
    }

    /**
     * @param activity    上下文
     * @param url         跳转url
     * @param requestCode 反馈码
     * @param callback    返回结果
     * @return 根据配置文件是否能够找到对应的url来判断是否成功
     */
    public static boolean openForResult(Activity activity, String url, int requestCode, RouterCallback callback) {
        return openForResult(activity, Uri.parse(url), requestCode, callback);
    }

    public static boolean open(Context context, Uri uri, RouterCallback callback) {
        // -1 selects a plain startActivity in doOpen.
        return open(context, uri, -1, callback);
    }


    public static boolean openForResult(Activity activity, Uri uri, int requestCode) {
        return openForResult(activity, uri, requestCode, getGlobalCallback(activity));
    }

    /**
     * 进行跳转
     *
     * @param context     上下文
     * @param uri         跳转uri
     * @param requestCode requestCode
     * @param callback    返回结果
     * @return true表示成功跳转
     */
    private static boolean open(Context context, Uri uri, int requestCode, RouterCallback callback) {
        return open(OpenParamBuilder.newInstance(context)
                .setUri(uri)
                .setCallback(callback)
                .setRequestCode(requestCode));
    }

    public static boolean openForResult(Activity activity, Uri uri, int requestCode, RouterCallback callback) {
        return open(activity, uri, requestCode, callback);
    }

    /**
     * @param mappings map
     */
    public static void registerFineRouterMap(List<RouteMapping> mappings) {
        // A null or empty list is ignored; otherwise all entries are appended and the combined
        // list is sorted once.
        if (FineRouter.mappings == null) {
            FineRouter.mappings = new ArrayList<RouteMapping>();
        }
        if (mappings == null || mappings.isEmpty()) {
            return;
        }
        FineRouter.mappings.addAll(mappings);
        sort();
    }

    /**
     * @param context     上下文
     * @param url         跳转URL
     * @param requestCode 反馈码
     * @param intent      intent参数
     * @return true表示成功跳转
     */
    public static boolean open(Context context, String url, int requestCode, Intent intent) {
        return open(OpenParamBuilder.newInstance(context)
                .setUrl(url)
                .setIntent(intent)
                .setRequestCode(requestCode));
    }

    /**
     * @param context 上下文
     * @param url     跳转URL
     * @param intent  开启的intnet参数
     * @return true表示成功跳转
     */
    public static boolean open(Context context, String url, Intent intent) {
        return open(OpenParamBuilder.newInstance(context)
                .setUrl(url)
                .setIntent(intent)
                .setRequestCode(-1));
    }

    /**
     * @param bizType 业务类型
     * @param context 上下文
     * @param url     跳转url
     * @param intent  开启的intent参数
     * @return true表示成功
     */
    public static boolean open(int bizType, Context context, String url, Intent intent) {
        // bizType is recorded only when an Intent is supplied, and it is written into the caller's
        // own Intent.
        if (intent != null) {
            intent.putExtra("bizType", bizType);
        }

        return open(context, url, intent);
    }


    /**
     * Runs in this order: reject a missing context or URI, let the callback veto, run doOpen, then
     * report. An exception from doOpen leaves result false, so the callback receives onError
     * followed by onNotFound. Exceptions from doOpen are not thrown to the caller.
     */
    private static boolean open(OpenParamBuilder builder) {
        if (builder.getContext() == null) {
            return false;
        }

        if (builder.getUri() == null) {
            return false;
        }

        // An intercepted open returns false without calling onNotFound or any other callback.
        if (builder.getCallback() != null && builder.getCallback().shouldIntercept(builder.getContext(), builder.getUri())) {
            // 拦截
            return false;
        }

        boolean result = false;
        try {
            result = doOpen(builder.getContext(), builder.getUri(), builder.getRequestCode(), builder.getIntent());
        } catch (Throwable e) {
            e.printStackTrace();
            if (builder.getCallback() != null) {
                builder.getCallback().onError(builder.getContext(), builder.getUri(), e);
            }
        }

        if (builder.getCallback() != null) {
            if (result) {
                // 成功
                builder.getCallback().onOpened(builder.getContext(), builder.getUri());
            } else {
                builder.getCallback().onNotFound(builder.getContext(), builder.getUri());
            }
        }

        return result;
    }

    /**
     * Mutable parameter holder; each setter returns this for chaining.
     */
    public static class OpenParamBuilder {
        public Context context;
        public Intent intent;
        public RouterCallback callback;
        public Bundle bundle;
        public Uri uri;
        /**
         * Defaults to 0 when not set, and doOpen treats any value of 0 or more as a for-result
         * start; overloads that want a plain start set -1.
         */
        public int requestCode;

        private OpenParamBuilder(Context context) {
            this.context = context;
        }

        public static OpenParamBuilder newInstance(Context context) {
            return new OpenParamBuilder(context);
        }

        public Bundle getBundle() {
            return bundle;
        }

        public RouterCallback getCallback() {
            return callback;
        }

        public Context getContext() {
            return context;
        }

        public Intent getIntent() {
            return intent;
        }


        public int getRequestCode() {
            return requestCode;
        }

        public Uri getUri() {
            return uri;
        }

        public OpenParamBuilder setBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public OpenParamBuilder setCallback(RouterCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenParamBuilder setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public OpenParamBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public OpenParamBuilder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public OpenParamBuilder setUrl(String url) {
            this.uri = Uri.parse(url);
            return this;
        }
    }
}
