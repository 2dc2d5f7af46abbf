/*
 * Loads route and service declarations from JSON asset files whose names start with "bundles-" and
 * turns them into a tree under one static BundleRoot. initBundleJSONTree parses each file on a
 * worker thread, using a task built by createParseRunnable. Every bundle object becomes a session
 * that holds its service and fragment entries, while its activity entries are registered straight
 * away with AbsRouterMap. A CountDownLatch with one count per file lets the caller wait for the
 * workers, and the same latch is the lock around additions to the shared root. initBundleTree
 * itself only records the application context.
 */
package com.dordeno.vivashow.router;

import android.app.Activity;
import android.content.Context;

import app.log.AppLog;
import app.context.AppContextHolder;
import app.util.file.FileUtils2;

import com.dordeno.vivashow.router.tree.node.BundleFragmentElementImpl;
import com.dordeno.vivashow.router.tree.node.BundleServiceElementImpl;
import com.dordeno.vivashow.router.tree.node.api.BundleFragmentElement;
import com.dordeno.vivashow.router.tree.node.api.BundleServiceElement;
import com.dordeno.vivashow.router.tree.node.entity.BundleMapModel;
import com.dordeno.vivashow.router.tree.node.entity.RouterActivityModel;
import com.dordeno.vivashow.router.tree.node.entity.RouterFragmentModel;
import com.dordeno.vivashow.router.tree.node.entity.RouterModuleServiceModel;
import com.dordeno.vivashow.router.tree.root.BundleRootImpl;
import com.dordeno.vivashow.router.tree.root.api.BundleRoot;
import com.dordeno.vivashow.router.tree.session.BundleSessionImpl;
import com.dordeno.vivashow.router.tree.session.api.BundleSession;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json格式的配置文件处理相关逻辑
 */
public abstract class AdvanceRouterMapXML {

    public static final String TAG = "AdvanceRouterMapXMLV2";

    public static Context applicationContext;

    private static boolean isInit;

    public abstract void onCreate();



    /**
     * Created when the class loads and shared by all parse threads; additions to it are made under
     * the latch lock in createParseRunnable.
     */
    private static BundleRoot bundleRoot = new BundleRootImpl();

    /**
     * Builds the task that parses one asset file. The file must hold a JSON array of bundle
     * objects, each with a required "name", an optional "lazy" (default true) and optional
     * "services", "fragments" and "activities" arrays.
     */
    private static Runnable createParseRunnable(Context context, final String fileName, final CountDownLatch countDownLatch) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    long mS = System.currentTimeMillis();
                    String bundlesJson = FileUtils2.readAssetText(context, fileName);
                    JSONArray bundles = new JSONArray(bundlesJson);
                    AppLog.logDebugTagged(TAG, "initBundleJSONTree new JSONArray(bundlesJson) " + fileName + (System.currentTimeMillis() - mS));
                    String parseTimeMessage = "initBundleJSONTree new JSONArray(bundlesJson) " + fileName + (System.currentTimeMillis() - mS);


                    for (int i = 0; i < bundles.length(); i++) {
                        JSONObject jsonObject = bundles.getJSONObject(i);

                        String name = jsonObject.getString("name");
                        boolean isLaze = jsonObject.optBoolean("lazy", true);

                        BundleMapModel bundleMapModel = new BundleMapModel();
                        bundleMapModel.setRouterMapClassPath(name);
                        bundleMapModel.setLazy(isLaze);

                        // One session per bundle; the services and fragments parsed below are
                        // attached to this session, not to the root.
                        BundleSessionImpl bundleSession = new BundleSessionImpl(bundleMapModel);
                        // All tasks of one initBundleJSONTree call share this latch, so locking on
                        // it serializes their addChild calls on the shared root.
                        synchronized (countDownLatch) {
                            bundleRoot.addChild(bundleSession);
                        }

                        AppLog.logDebugTagged(TAG, "initBundleJSONTree addChild(bundleSession) " + fileName + (System.currentTimeMillis() - mS) + " bundleName:" + name);

                        JSONArray services = jsonObject.optJSONArray("services");
                        if (services != null) {
                            for (int j = 0; j < services.length(); j++) {
                                JSONObject service = services.getJSONObject(j);
                                parseService(service, bundleSession);
                            }
                        }
                        AppLog.logDebugTagged(TAG, "initBundleJSONTree parseService " + fileName + (System.currentTimeMillis() - mS));

                        JSONArray fragments = jsonObject.optJSONArray("fragments");
                        if (fragments != null) {
                            for (int j = 0; j < fragments.length(); j++) {
                                JSONObject service = fragments.getJSONObject(j);
                                parseFragment(service, bundleSession);
                            }
                        }
                        AppLog.logDebugTagged(TAG, "initBundleJSONTree parseFragment " + fileName + (System.currentTimeMillis() - mS));

                        // Activities are not stored in the session; parseActivity registers each
                        // one with the router tables right away.
                        JSONArray activities = jsonObject.optJSONArray("activities");
                        if (activities != null) {
                            for (int j = 0; j < activities.length(); j++) {
                                JSONObject service = activities.getJSONObject(j);
                                parseActivity(service);
                            }
                        }

                        AppLog.logDebugTagged(TAG, "initBundleJSONTree parseActivity " + fileName + (System.currentTimeMillis() - mS));
                    }
                    AppLog.logDebugTagged(TAG, "initBundleJSONTree i < bundles.length()" + fileName + (System.currentTimeMillis() - mS));
                } catch (JSONException e) {
                    AppLog.logError(TAG, "createParseRunnable Exception!!", e);
                } finally {
                    // Runs even after a failure, so a file that stopped early still releases its
                    // count and the caller does not wait on it until the timeout.
                    countDownLatch.countDown();
                }
            }
        };
    }

    /**
     * Rebuilds only when the field is null; because it is set when the class loads, this normally
     * returns the existing root. The branch calls initBundleTree, which only stores the context.
     */
    public static BundleRoot getBundleRoot() {
        if (bundleRoot == null) {
            isInit = false;
            initBundleTree(AppContextHolder.getContext());
        }
        return bundleRoot;
    }

    /**
     * 初始化所有bundle的map信息
     */
    private synchronized static void initBundleJSONTree(Context context) {
        try {
            long mS = System.currentTimeMillis();
            String[] files = context.getAssets().list("");
            if (files == null) {
                throw new IllegalStateException("Bundles file can't be null");
            }
            // With an unbounded queue the pool does not grow past its five core threads, so at
            // most five files are parsed at once and the rest wait in the queue.
            ExecutorService executor = new ThreadPoolExecutor(5, 10, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
            List<String> bundleFiles = new ArrayList<>();


            for (String s : files) {
                if (s.startsWith("bundles-")) {
                    bundleFiles.add(s);
                }
            }
            // One count per matching file, e.g. assets "bundles-home.json", "bundles-user.json"
            // and "fonts" give two bundle files and a count of 2.
            CountDownLatch countDownLatch = new CountDownLatch(bundleFiles.size());

            AppLog.logDebugTagged(TAG, "initBundleJSONTree new JSONArray(bundlesJson)" + bundleFiles.size() + "files = " + files.length);

            for (String bundleFile : bundleFiles) {
                executor.execute(createParseRunnable(context, bundleFile, countDownLatch));
            }

            try {
                // Waits at most two seconds; whether all files finished is not checked, so after a
                // timeout the method returns while workers may still be adding to the root.
                countDownLatch.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                AppLog.logError(TAG, "countDownLatch await Exception!!" + (System.currentTimeMillis() - mS), e);
            }
            String finishMessage = "initBundleJSONTree finish" + (System.currentTimeMillis() - mS);

            // Stops new submissions but lets queued and running parse tasks finish; it does not
            // wait for them.
            executor.shutdown();


        } catch (IOException e) {
            // Failure to list the assets is rethrown as an unchecked exception, so callers see a
            // runtime failure rather than a checked one.
            throw new InvalidParameterException("Bundles file invalid!!!");
        }
    }

    /**
     * Only stores the context; no parsing happens here.
     */
    public synchronized static void initBundleTree(Context context) {
        applicationContext = context;
    }


    /**
     * "schema" and "name" are required, and a missing one throws JSONException to the calling
     * task. The lazy flag is stored on the model, but registration happens right away either way.
     */
    private static void parseActivity(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        long mS = System.currentTimeMillis();

        RouterActivityModel routerActivityModel = new RouterActivityModel();

        String schema = jsonObject.getString("schema");
        String path = jsonObject.getString("name");
        routerActivityModel.setSchema(schema);
        routerActivityModel.setPath(path);
        routerActivityModel.setLazy(jsonObject.optBoolean("lazy", true));
        AppLog.logDebugTagged(TAG, "Activity " + schema + " " + path);
        AppLog.logDebugTagged(TAG, "startElement Activity :" + routerActivityModel.getPath() + " ->>> " + (System.currentTimeMillis() - mS));

        try {
            AppLog.logDebugTagged(TAG, "instance activity:" + routerActivityModel.getPath() + " " + routerActivityModel.getSchema());
            Class<Activity> activity = Activity.class;
            // Loads the class named by "name"; an unknown class is logged and skipped, and a class
            // that is not an Activity subclass is skipped without a log.
            Class cls = Class.forName(routerActivityModel.getPath());
            if (activity.isAssignableFrom(cls)) {
                // Registered with no handler and default options; AbsRouterMap also adds it to
                // FineRouter's table.
                AbsRouterMap.addActivityRouter(routerActivityModel.getSchema(), cls);
            }
        } catch (ClassNotFoundException e) {
            AppLog.logError(TAG, "ClassNotFoundException:", e);
        }
        AppLog.logDebugTagged(TAG, routerActivityModel.getPath() + " ->>>" + (System.currentTimeMillis() - mS));
    }

    /**
     * Wraps one fragment entry in its own BundleFragmentElement and attaches it to the bundle's
     * session; "name" and "schema" are required and "lazy" defaults to true.
     */
    private static void parseFragment(JSONObject jsonObject, BundleSession session) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        RouterFragmentModel model = new RouterFragmentModel();

        String className = jsonObject.getString("name");
        String schema = jsonObject.getString("schema");
        Boolean isLaze = jsonObject.optBoolean("lazy", true);

        model.setPath(className);
        model.setSchema(schema);
        model.setLazy(isLaze);

        BundleFragmentElement bundleFragmentElement = new BundleFragmentElementImpl();
        bundleFragmentElement.addFragmentData(model);
        session.addFragment(bundleFragmentElement);
    }

    /**
     * Same pattern for a service: "api" and "impl" are required class names kept as strings, so no
     * class is loaded here.
     */
    private static void parseService(JSONObject jsonObject, BundleSession session) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        RouterModuleServiceModel routerModuleServiceModel = new RouterModuleServiceModel();

        String api = jsonObject.getString("api");
        String impl = jsonObject.getString("impl");
        Boolean isLaze = jsonObject.optBoolean("lazy", true);
        routerModuleServiceModel.setApi(api);
        routerModuleServiceModel.setImpl(impl);
        routerModuleServiceModel.setLazy(isLaze);


        BundleServiceElement bundleServiceElement = new BundleServiceElementImpl();
        bundleServiceElement.addServiceData(routerModuleServiceModel);
        session.addService(bundleServiceElement);
    }


    /**
     * Reads a public static field from the app's generated BuildConfig class, found as the package
     * name plus ".BuildConfig". Any lookup failure is logged and yields null, which callers cannot
     * tell apart from a field whose value is null.
     */
    public Object getBuildConfigValue(Context context, String fieldName) {
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = clazz.getField(fieldName);
            return field.get(null);
        } catch (ClassNotFoundException e) {
            AppLog.logError(TAG, "getBuildConfigValue ClassNotFoundException", e);
        } catch (NoSuchFieldException e) {
            AppLog.logError(TAG, "getBuildConfigValue NoSuchFieldException", e);
        } catch (IllegalAccessException e) {
            AppLog.logError(TAG, "getBuildConfigValue IllegalAccessException", e);
        }
        return null;
    }
}
