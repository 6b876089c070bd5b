package httpdns.core

import app.logger.SdkLogger
import app.net.request.DnsResponse
import app.net2.ActionDispatcher
import event.EventType
import iinterface.ServiceProvider
import net.quatavia.Interceptor
import net.quatavia.RealChain
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each network event to the registered [dispatchers]. In the DNS lookup chain it stands
 * before the dispatchers that are interceptors themselves and passes the lookup on.
 */
class EventDispatcher(private val logger: SdkLogger) : ActionDispatcher, Interceptor {

    val dispatchers = CopyOnWriteArrayList<ActionDispatcher>()

    override fun dispatch(r: EventType, w: ServiceProvider?, vararg params: Any?) {
        logger.verbose("EventDispatcher", "dispatch $r to ${dispatchers.size} dispatchers")
        for (dispatcher in dispatchers) {
            dispatcher.dispatch(r, w, *params)
        }
    }

    override fun intercept(chain: Interceptor.Chain): DnsResponse {
        chain as RealChain
        return chain.proceed(chain.request)
    }
}
