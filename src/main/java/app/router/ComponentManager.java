/*
 * Resolves route requests to Activity and Fragment classes and to service instances by looking up
 * TreeLeaf entries through a RouteTable. Before it uses a leaf, it initializes that leaf's branch
 * once by instantiating the branch class and calling onCreate. Service objects are created by
 * reflection on first request and cached under their API class, so later calls get the same object
 * until loadServiceIfRegistered drops and rebuilds it. One eagerly created instance holds all of
 * this state in concurrent maps.
 */
package app.router;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.log.AppLog;
import com.dordeno.vivashow.router.AdvanceRouterMapXML;
import com.lorlavia.lib.annotation.TreeBranch;
import com.lorlavia.lib.annotation.TreeLeaf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentManager {
    private final String TAG = "ComponentManager";
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static ComponentManager instance = new ComponentManager();//单例模式最简单的方法

    //key是接口的类名，value是实现类的对象
    private SimpleCache<Class/*接口*/, Object/*实现类*/> services;
    //记录已初始化的module
    private Map<String/*模块名*/, Boolean> initializedBranches;

    private RouteTable routeTable;

    private ComponentManager() {
        services = new SimpleCache<>();
        initializedBranches = new ConcurrentHashMap<>();
        routeTable = new RouteTable();
    }

    public static ComponentManager getInstance() {
        return instance;
    }

    /**
     * A branch counts as initialized only after onCreate returns on an AdvanceRouterMapXML. If the
     * class is missing, has some other type, or cannot be instantiated, nothing is recorded, so
     * the next lookup tries again.
     */
    private void initBranch(@NonNull TreeLeaf leaf) {
        TreeBranch branch = leaf.getBranch();
        if (branch != null) {
            //再次核对，做加强
            synchronized (branch.getName().intern()) {
                // The map is checked again after taking the lock on the interned name, which every
                // caller shares for the same name. This keeps two threads from both running
                // onCreate.
                if (initializedBranches.get(branch.getName()) != null) {
                    return;
                }

                try {
                    Class clazz = Class.forName(branch.getName());
                    if (isRouterMap(clazz)) {
                        AdvanceRouterMapXML initializable = (AdvanceRouterMapXML) clazz.newInstance();
                        initializable.onCreate();
                        initializedBranches.put(branch.getName(), true);
                    }

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This also holds when the class is AdvanceRouterMapXML itself, not only for its subtypes.
     */
    private boolean isRouterMap(Class clazz) {
        return AdvanceRouterMapXML.class.isAssignableFrom(clazz);
    }

    /**
     * Only interfaces the class declares directly are checked; interfaces inherited through a
     * superclass or superinterface give false.
     */
    private boolean implementsInitializable(Class clazz) {
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces.length == 0) {
            return false;
        }
        for (Class anInterface : interfaces) {
            if (anInterface == Initializable.class) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for a null or empty path, an unknown path, a leaf whose scheme is not exactly
     * the path, or an impl that is not an Activity.
     */
    public Class<? extends Activity> findActivityClass(String path) {
        if (path != null && !"".equals(path)) {
            TreeLeaf leaf = this.routeTable.getLeafByPath(path);
            if (leaf != null && leaf.getScheme().equals(path)) {
                // The branch is initialized before the type check, so it runs even when the impl
                // turns out not to be an Activity.
                this.initBranch(leaf);
                Class<Activity> activityClass = Activity.class;
                Class impl = leaf.getImpl();
                if (activityClass.isAssignableFrom(impl)) {
                    return (Class<? extends android.app.Activity>) impl;
                }
            }
        }
        return null;
    }

    /**
     * Works like findActivityClass but looks up the scheme table and requires a Fragment subtype.
     */
    public Class<? extends Fragment> findFragmentClass(String scheme) {
        if (scheme != null && !"".equals(scheme)) {
            TreeLeaf leaf = this.routeTable.getLeafByScheme(scheme);
            if (leaf != null && leaf.getScheme().equals(scheme)) {
                this.initBranch(leaf);
                Class<Fragment> destFragmentClass = Fragment.class;
                Class impl = leaf.getImpl();
                if (destFragmentClass.isAssignableFrom(impl)) {
                    return (Class<? extends Fragment>) impl;
                }
            }
        }
        return null;
    }

    /**
     * A cached object is returned only if it is an instance of apiClazz. Otherwise a new impl is
     * built from the leaf whose API is exactly apiClazz. When nothing is cached and no leaf
     * matches, the result is null.
     */
    public <T> T getService(Class<T> apiClazz) {
        T obj = (T) services.get(apiClazz);
        //match
        if (obj != null && apiClazz.isAssignableFrom(obj.getClass())) {
            AppLog.logDebugTagged(TAG, "service already exit: " + apiClazz);
            return obj;
        }
        TreeLeaf treeLeaf = this.routeTable.getLeafByApi(apiClazz);
        if (treeLeaf != null && treeLeaf.getApi() == apiClazz) {
            initBranch(treeLeaf);
            try {
                // A failed reflective construction is only printed. The cache stays empty, so the
                // next call retries.
                obj = (T) treeLeaf.getImpl().newInstance();
                if (obj != null) {
                    //此处要注意内存泄漏？
                    services.put(apiClazz, obj);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        // This line is logged on every path that did not return a cached object, including a
        // failed lookup.
        AppLog.logDebugTagged(TAG, "service first call: " + apiClazz);
        return obj;
    }

    /**
     * Returns true only if an instance was cached; that instance is thrown away and getService
     * builds and caches a new one. If nothing was cached, nothing is loaded and false is returned.
     */
    public boolean loadServiceIfRegistered(Class serviceClass) {
        if (services.remove(serviceClass) != null) {
            //直接再加载一次对象
            getService(serviceClass);
            return true;
        }
        return false;
    }
}
