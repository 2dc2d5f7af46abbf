/*
 * Adds no members to ServiceCache and offers its inherited behaviour under this package.
 */
package core.network.client.api;

import app.net.ServiceCache;

public class ApiServiceFactory extends ServiceCache {
}
