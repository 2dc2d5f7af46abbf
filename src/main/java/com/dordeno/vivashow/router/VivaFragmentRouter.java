/*
 * Keeps a process-wide, sorted list of FragmentMapping route patterns and starts an activity aimed
 * at the target class of the first pattern that matches a URI, with the mapping's extras and the
 * raw URL attached. Every public open and openForResult overload packs its arguments into an
 * OpenParamBuilder and ends in the private open(OpenParamBuilder). That method checks its inputs,
 * asks the optional RouterCallback whether to intercept, calls doOpen and reports the outcome back
 * to the callback. Mappings must be registered before any open or findFragment call can match
 * them. findFragment lets RouterUtil resolve a route to a fragment class without starting
 * anything.
 */
package com.dordeno.vivashow.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import app.finerouter.core.api.model.RouteOptions;
import app.finerouter.core.api.model.FragmentMapping;
import app.finerouter.core.api.model.RoutePath;
import app.finerouter.core.api.model.RouterCallback;
import app.finerouter.core.api.model.RouterCallbackProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VivaFragmentRouter {


    /**
     * Shared by all lookups and added to by map and both registerFineRouterMap overloads; lookups
     * scan it in order and stop at the first match, so its order decides which of several matching
     * patterns wins.
     */
    private static List<FragmentMapping> mappings = new ArrayList<>();

    /**
     * Extra key carrying uri.toString() of the route that started the activity.
     */
    public static String KEY_RAW_URL = "com.dordeno.vivashow.router.KeyRawUrl";

    /**
     * Appends without sorting, so a mapping added here keeps its insertion position until a later
     * registerFineRouterMap call re-sorts the list.
     */
    public static void map(String pattern, Class<? extends Fragment> openClass, RouteOptions extrasProvider) {
        mappings.add(new FragmentMapping(pattern, openClass, extrasProvider));
    }

    public static boolean open(Context context, String uri) {
        return open(context, Uri.parse(uri));
    }

    public static boolean open(Context context, String uri, RouterCallback callback) {
        return open(context, Uri.parse(uri), callback);
    }

    /**
     * Sets no callback, so unlike the Uri-based overloads the application's global callback is not
     * consulted.
     */
    public static boolean open(Context context, String uri, Intent intent) {
        return open(OpenParamBuilder.newInstance(context).setUrl(uri).setIntent(intent).setRequestCode(-1));
    }

    /**
     * Same as the Intent overload of open above: requestCode -1 and no callback.
     */
    public static boolean openFragment(Context context, String uri, Intent intent) {
        return open(OpenParamBuilder.newInstance(context).setUrl(uri).setIntent(intent).setRequestCode(-1));
    }

    /**
     * Uses the application's RouterCallback, if any, for the intercept and outcome callbacks.
     */
    public static boolean open(Context context, Uri uri) {
        return open(context, uri, getGlobalCallback(context));
    }

    public static boolean open(Context context, Uri uri, RouterCallback callback) {
        return open(context, uri, -1, callback);
    }

    public static boolean openForResult(Activity activity, String uri, int requestCode) {
        return openForResult(activity, Uri.parse(uri), requestCode);
    }

    public static boolean openForResult(Activity activity, String uri, int requestCode, RouterCallback callback) {
        return openForResult(activity, Uri.parse(uri), requestCode, callback);
    }

    /**
     * No callback is attached here, so interception and outcome callbacks are skipped.
     */
    public static boolean openForResult(Activity activity, String uri, int requestCode, Intent intent) {
        return open(OpenParamBuilder.newInstance(activity).setUri(Uri.parse(uri)).setRequestCode(requestCode).setIntent(intent));
    }




    public static boolean openForResult(Activity activity, Uri uri, int requestCode) {
        return openForResult(activity, uri, requestCode, getGlobalCallback(activity));
    }

    /**
     * The builder's requestCode defaults to 0, so open paths that never set it start for result
     * with code 0 when the context is an Activity. Plain opens through this method pass -1.
     */
    private static boolean open(Context context, Uri uri, int requestCode, RouterCallback callback) {
        return open(OpenParamBuilder.newInstance(context).setUri(uri).setCallback(callback).setRequestCode(requestCode));
    }

    public static boolean openForResult(Activity activity, Uri uri, int requestCode, RouterCallback callback) {
        return open(activity, uri, requestCode, callback);
    }

    /**
     * Each Pair is cast to a String key and a String value; a pair holding another type fails with
     * ClassCastException before routing starts. requestCode is left at the builder default.
     */
    @SafeVarargs
    public static boolean openWithExtras(Context context, String uri, Pair... extras) {
        Intent intent = new Intent();
        if (extras.length > 0) {
            for (Pair extra : extras) {
                intent.putExtra((String) extra.first, (String) extra.second);
            }
        }
        return open(OpenParamBuilder.newInstance(context).setUrl(uri).setIntent(intent));
    }

    /**
     * Only an Application that implements RouterCallbackProvider supplies a global callback;
     * otherwise null is returned and open reports nothing.
     */
    private static RouterCallback getGlobalCallback(Context context) {
        Context appCxt = context.getApplicationContext();
        return appCxt instanceof RouterCallbackProvider ? ((RouterCallbackProvider) appCxt).getRouterCallback() : null;
    }

    /**
     * A null context or URI returns false before any callback runs, and an intercepted open
     * returns false with no onOpened or onNotFound.
     */
    private static boolean open(OpenParamBuilder builder) {
        Context context = builder.getContext();
        if (context == null) {
            return false;
        }

        Uri uri = builder.getUri();
        if (uri == null) {
            return false;
        }

        RouterCallback callback = builder.getCallback();

        if (callback != null) {
            // call before
            if (callback.shouldIntercept(builder.getContext(), builder.getUri())) {
                return false;
            }
        }

        boolean success = false;
        // Any exception from doOpen, including the one thrown for a for-result request on a
        // non-Activity context, is caught here, so open returns false instead of propagating it.
        try {
            success = doOpen(builder.getContext(), builder.getUri(), builder.getRequestCode(), builder.getIntent());
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(builder.getContext(), builder.getUri(), e);
            }
        }

        // Exactly one of onOpened or onNotFound fires after doOpen; after a caught exception
        // success is still false, so onError is followed by onNotFound.
        if (callback != null) {
            if (success) {
                callback.onOpened(builder.getContext(), builder.getUri());
            } else {
                callback.onNotFound(builder.getContext(), builder.getUri());
            }
        }

        return success;
    }

    private static void initIfNeed() {
        mappings.isEmpty();
    }


    private static boolean doOpenFragment(Context context, Uri uri, int requestCode, Intent intent) {
        initIfNeed();

        RoutePath routeUri = RoutePath.create(uri);
        for (FragmentMapping fineRouterMap : mappings) {
            if (fineRouterMap.matches(routeUri)) {
                if (fineRouterMap.getTargetClass() == null) {
                    // a mapping without a target class counts as handled
                    return true;
                }

                Intent finalIntent;
                if (intent != null) {
                    finalIntent = new Intent(intent);
                    finalIntent.setClass(context, fineRouterMap.getTargetClass());
                } else {
                    finalIntent = new Intent(context, fineRouterMap.getTargetClass());
                }
                finalIntent.putExtras(fineRouterMap.getExtras(uri));
                finalIntent.putExtra(KEY_RAW_URL, uri.toString());
                if (!(context instanceof Activity)) {
                    finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                if (requestCode >= 0) {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(finalIntent, requestCode);

                    } else {
                        throw new RuntimeException("can not startActivityForResult context " + context);
                    }
                } else {
                    context.startActivity(finalIntent);

                }

                return true;
            }
        }

        return false;
    }

    /**
     * Walks the mappings in list order and acts on the first match only; returns false when
     * nothing matches.
     */
    private static boolean doOpen(Context context, Uri uri, int requestCode, Intent intent) {
        initIfNeed();

        RoutePath routeUri = RoutePath.create(uri);
        for (FragmentMapping fineRouterMap : mappings) {
            if (fineRouterMap.matches(routeUri)) {
                if (fineRouterMap.getTargetClass() == null) {
                    // a mapping without a target class counts as handled
                    return true;
                }

                Intent finalIntent;
                // Copying leaves the caller's intent untouched; setClass replaces whatever
                // component it named with the mapped class.
                if (intent != null) {
                    finalIntent = new Intent(intent);
                    finalIntent.setClass(context, fineRouterMap.getTargetClass());
                } else {
                    finalIntent = new Intent(context, fineRouterMap.getTargetClass());
                }
                // Mapping extras go in after the caller's, so a shared key takes the mapping's
                // value; KEY_RAW_URL is written last and always wins.
                finalIntent.putExtras(fineRouterMap.getExtras(uri));
                finalIntent.putExtra(KEY_RAW_URL, uri.toString());
                // Starting an activity from a non-Activity context such as the Application needs
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                // Any negative code, such as -1, means a plain start; 0 and above requests a
                // result, which only an Activity can do.
                if (requestCode >= 0) {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(finalIntent, requestCode);

                    } else {
                        throw new RuntimeException("can not startActivityForResult context " + context);
                    }
                } else {
                    context.startActivity(finalIntent);

                }

                return true;
            }
        }

        return false;
    }


    /**
     * Mutable parameter holder filled by chained setters that each return this; object fields that
     * are never set stay null.
     */
    public static class OpenParamBuilder {
        public Bundle bundle;
        public RouterCallback callback;
        public Context context;
        public Intent intent;
        public int requestCode;
        public Uri uri;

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

        /**
         * Parses the string; setUri and setUrl write the same field, so the last call wins.
         */
        public OpenParamBuilder setUrl(String url) {
            this.uri = Uri.parse(url);
            return this;
        }
    }


    /**
     * Orders patterns in descending string order: home/detail comes before home because it sorts
     * after it lexicographically.
     */
    private static void sort() {
        Collections.sort(mappings, new Comparator<FragmentMapping>() {
            @Override
            public int compare(FragmentMapping o1, FragmentMapping o2) {
                return o1.getPattern().compareTo(o2.getPattern()) * -1;
            }
        });
    }

    /**
     * Returns the target class of the first matching mapping, which is null for a mapping without
     * a target; null also means no match. Unlike doOpen it starts nothing and needs no Context.
     */
    public static Class<? extends Fragment> findFragment(Uri uri) {
        RoutePath routeUri = RoutePath.create(uri);
        for (FragmentMapping fineRouterMap : mappings) {
            if (fineRouterMap.matches(routeUri)) {
                return fineRouterMap.getTargetClass();
            }
        }
        return null;
    }

    /**
     * Recreates the list if it is null, appends, then re-sorts the whole list, including entries
     * added earlier through map.
     */
    public static void registerFineRouterMap(FragmentMapping mappings) {
        if (VivaFragmentRouter.mappings == null) {
            VivaFragmentRouter.mappings = new ArrayList<>();
        }
        VivaFragmentRouter.mappings.add(mappings);
        sort();
    }

    /**
     * A null or empty list is ignored and leaves the order as it is; otherwise all entries are
     * appended and the list is re-sorted once.
     */
    public static void registerFineRouterMap(List<FragmentMapping> mappings) {
        if (VivaFragmentRouter.mappings == null) {
            VivaFragmentRouter.mappings = new ArrayList<>();
        }
        if (mappings == null || mappings.isEmpty()) {
            return;
        }
        VivaFragmentRouter.mappings.addAll(mappings);
        sort();
    }
}
