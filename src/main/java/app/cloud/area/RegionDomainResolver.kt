/*
 * Public Endpoint that adds the area-host parameter-handler and call-adapter factories to a
 * CloudConfigCtrl, then hands host resolution and hardcode loading to an internal DynamicAreaHost.
 */
package app.cloud.area

import cloud.torranor.Endpoint
import cloud.pritatec.AreaHostParameterHandler
import cloud.pritatec.DynamicAreaHostAdapter

/**
 * 根据不同的区域获取不同的配置地址
 *
 */
class RegionDomainResolver : Endpoint {

    private val delegate = DynamicAreaHost()

    /**
     * 获取当前地区Host
     *
     * @return 当前区域的Host
     */
    override fun getAddress(): String = delegate.getAddress()

    override fun attach(configCtrl: CloudConfigCtrl) {
        val factory = AreaHostParameterHandler.getFactory()
        configCtrl.getConfigParserRegistry().let {
            // The contains check stops repeated attach calls from registering the same factory
            // twice.
            if (!it.parameterHandlerFactories.contains(factory)) {
                it.parameterHandlerFactories.add(factory)
            }
        }

        val adapterFactory = DynamicAreaHostAdapter.getFactory()
        if (!configCtrl.getCallAdapterFactories().contains(adapterFactory)) {
            //限制在第一位
            if (configCtrl.getCallAdapterFactories().size > 0) {
                configCtrl.getCallAdapterFactories().add(0, adapterFactory)
            } else {
                configCtrl.getCallAdapterFactories().add(adapterFactory)
            }
        }

        delegate.attach(configCtrl)
    }

    companion object {
        private val PREFIX = byteArrayOf(111, 112, 112, 111)
        private val PREFIX_S = String(PREFIX)
        /**
         * Both system property names embed the string built from PREFIX.
         */
        val REGION_PROP = "persist.sys.$PREFIX_S.region"
        val REGION_MARK_PROP = "ro.$PREFIX_S.regionmark"
    }
}
