/*
 * Collects activity and fragment route mappings in two static synchronized lists and hands each
 * one to its router as soon as it is added: activity mappings go to FineRouter, fragment mappings
 * to VivaFragmentRouter. register() passes both complete lists to those routers in one call each.
 * The overloads only build the mapping object and then delegate to the two add methods.
 */
package com.dordeno.vivashow.router;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.finerouter.core.api.model.FragmentMapping;
import app.finerouter.core.api.model.RouteHandler;
import app.finerouter.core.api.model.RouteMapping;
import app.finerouter.core.api.model.RouteOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbsRouterMap {


    private static List<RouteMapping> activityMappings = Collections.synchronizedList(new ArrayList<>());
    private static List<FragmentMapping> fragmentMappings = Collections.synchronizedList(new ArrayList<>());

    /**
     * Stores the mapping and registers it with FineRouter at once, so the route can be matched
     * without calling register().
     */
    public static  synchronized void addActivityRouter(RouteMapping mapping) {
        if(activityMappings == null){
            activityMappings = new ArrayList<>();
        }
        activityMappings.add(mapping);
        FineRouter.registerFineRouterMap(mapping);
    }

    public static  synchronized void addFragmentRouter(FragmentMapping mapping) {
        if(fragmentMappings == null){
            fragmentMappings = new ArrayList<>();
        }
        fragmentMappings.add(mapping);
        VivaFragmentRouter.registerFineRouterMap(mapping);
    }

    public static void register(){
        FineRouter.registerFineRouterMap(activityMappings);
        VivaFragmentRouter.registerFineRouterMap(fragmentMappings);
    }

    public static synchronized void addActivityRouter(String schema, Class<? extends Activity> activity, RouteHandler routerHandler, RouteOptions options) {
        addActivityRouter(new RouteMapping(schema, activity, routerHandler, options));
    }

    public static synchronized void addFragmentRouter(String schema, Class<? extends Fragment>fragmentCls) {
        addFragmentRouter(new FragmentMapping(schema, fragmentCls, null));
    }

    /**
     * Builds a mapping with no handler and a default RouteOptions, the form FineRouter uses when
     * it registers a route it found through Router.
     */
    public static synchronized void addActivityRouter(String schema, Class<? extends Activity> activity) {
        RouteOptions options = new RouteOptions();
        addActivityRouter(new RouteMapping(schema, activity, null, options));
    }
}
