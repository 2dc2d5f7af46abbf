package app.finerouter.core.api.model;

/** Options of a registered route. */
public class RouteOptions {
}
