/*
 * Holds two concurrent maps keyed by string, one of route targets and one of provider infos, for
 * whichever code owns the registry.
 */
package prinodor;

import com.oplus.epona.RouteTarget;
import com.oplus.epona.provider.ProviderInfo;

import java.util.concurrent.ConcurrentHashMap;

public final class ProviderRegistry {
    public final ConcurrentHashMap<String, RouteTarget> routeMap = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, ProviderInfo> providerInfos = new ConcurrentHashMap<>();

    public ProviderRegistry() {
        new ConcurrentHashMap<>();
    }
}
