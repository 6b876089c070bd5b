/*
 * Supplies a request-parameter handler for method parameters annotated with @AreaHost. The factory
 * checks the parameter's type and annotation, then builds a handler that carries the annotation's
 * field name. When a call runs, the handler turns its argument into an upper-case region code and
 * writes it into the RequestParams under that field name, under "countryCode", and with the config
 * code under "areaHost". A null or empty argument falls back to a default region. That default
 * comes from the device info's region code or, if that is empty, from RegionResolver, which
 * returns the first non-empty value among several system properties and the configuration locale.
 */
package cloud.pritatec

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import annotations.AreaHost
import app.buildinfo2.SystemPropertyReader
import app.cache.proxy.ParameterHandler
import app.cloud.area.CloudConfigCtrl
import app.cloud.area.RegionDomainResolver
import app.dbutil.RequestParams
import logging.Logger2
import net.ellazo.meta.ParameterHandlerFactory
import typeutil.DimenUtil
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.Locale

/**   动态域名解析Handler
 *
 * 处理@AreaHost注解参数 - 动态域名解析
 */
class AreaHostParameterHandler<T>(
    val cloudConfigCtrl: CloudConfigCtrl,
    method: Method,
    val methodName: String
) : ParameterHandler<T>() {


    /**
     * Computed on first access and then reused by this handler instance. Kotlin's default lazy
     * mode is synchronized, so concurrent callers get one value. It is the empty string when both
     * the device region code and the resolver give nothing.
     */
    val defaultRegion: Lazy<String> = lazy(DefaultRegionSupplier(this))

    /**
     * 设置国家代码参数
     * 如果未提供国家代码，则尝试获取默认国家代码
     */
    override fun applyCountryCode(queryParams: RequestParams, regionCode: T?) {
        // 获取并规范化国家代码
        val r = (regionCode?.let {
            // A null argument, or one whose toString() is empty, falls back to the default region.
            // Any other argument is converted with toString(), so an argument of "us" becomes "US"
            // on the next line.
            if (it.toString().isNotEmpty()) it.toString()  else defaultRegion.value
        }) ?: defaultRegion.value
        // Locale.ROOT keeps upper-casing independent of the device's language settings.
        var region = r.uppercase(Locale.ROOT)

        // 特殊区域处理
        if ("OC" == region) {
            // The check runs after upper-casing, so an argument of "oc" is also stored as "CN".
            region = "CN"
        }

        // The key is the @AreaHost field name passed in by the factory, so the same region appears
        // both under that key and under "countryCode".
        queryParams.params += (methodName to region)
        queryParams.addParam("countryCode", region)
        // "areaHost" receives the request's config code, not the region.
        queryParams.addParam("areaHost", queryParams.configCode)

    }

    /**
     * 解析设备国家代码
     *
     * 依次尝试以下来源获取地区信息：
     * 1. persist.sys.oplus.region
     * 2. RegionDomainResolver.REGION_PROP
     * 3. ro.oplus.pipeline.region
     * 4. RegionDomainResolver.REGION_MARK_PROP
     * 5. ro.vendor.oplus.regionmark
     * 6. 系统语言配置 Locale#getCountry()
     */
    class RegionResolver {
        /**
         * Each source sits in its own try block, so an exception from one read is logged and the
         * next source is still tried. The first non-empty value is returned, and with a null
         * logger nothing is logged.
         */
        fun resolveRegion(
            context: Context,
            logger: Logger2?
        ): String {
            // 步骤1: 获取用户 Region Code
            try {
                val userRegion = SystemPropertyReader.get("persist.sys.oplus.region")
                if (userRegion.isNotEmpty()) {
                    logger?.info(
                        "DynamicAreaHost",
                        "==== getOplusCountryCode【$userRegion】 from UserRegionCode"
                    )
                    return userRegion
                }
            } catch (e: Exception) {
                logger?.error(
                    "DynamicAreaHost",
                    e.message ?: "getUserRegionError",
                    e
                )
            }

            // 步骤2: 读取用户地区属性
            try {
                val property =
                    SystemPropertyReader.get(RegionDomainResolver.REGION_PROP)
                if (property.isNotEmpty()) {
                    logger?.info(
                        "DynamicAreaHost",
                        "==== getCountryCode【$property】 from UserRegionCode"
                    )
                    return property
                }
            } catch (e: Exception) {
                logger?.error(
                    "DynamicAreaHost",
                    e.message ?: "getUserRegionError",
                    e
                )
            }


            // 步骤3: 读取 ro.oplus.pipeline.region
            try {
                val property =
                    SystemPropertyReader.get("ro.oplus.pipeline.region")
                if (property.isNotEmpty()) {
                    logger?.info(
                        "DynamicAreaHost",
                        "==== getPICountryCode【$property】 from TrackRegionCode"
                    )
                    return property
                }
            } catch (e: java.lang.Exception) {
                logger?.error(
                    "DynamicAreaHost",
                    e.message ?: "getTrackRegionError",
                    e
                )
            }

            // 步骤4: 尝试从系统属性获取地区码
            try {
                val property =
                    SystemPropertyReader.get(RegionDomainResolver.REGION_MARK_PROP)
                if (property.isNotEmpty()) {
                    logger?.info(
                        "DynamicAreaHost",
                        "==== getCountryCode【$property】 from TrackRegionCode"
                    )
                    return property
                }
            } catch (e: java.lang.Exception) {
                logger?.error(
                    "DynamicAreaHost",
                    e.message ?: "getTrackRegionError",
                    e
                )
            }

            // 步骤5: 读 ro.vendor.oplus.regionmark
            try {
                val property =
                    SystemPropertyReader.get("ro.vendor.oplus.regionmark")
                if (property.isNotEmpty()) {
                    logger?.info(
                        "DynamicAreaHost",
                        "==== getCountryCode【$property】 from TrackRegionCode"
                    )
                    return property
                }
            } catch (e: java.lang.Exception) {
                logger?.error(
                    "DynamicAreaHost",
                    e.message ?: "getTrackRegionError",
                    e
                )
            }


            try {
                // 步骤6: 从系统语言设置获取国家信息（兜底方案）
                val resources: Resources = context.getResources()
                val configuration: Configuration = resources.getConfiguration()
                val locale: Locale = configuration.locale
                val country: String? = locale.country
                if (!country.isNullOrEmpty()) {
                    logger?.info(
                        "DynamicAreaHost",
                        "==== getCountryCode【$country】 from SettingRegionCode"
                    )
                    return country
                }
            } catch (e: java.lang.Exception) {
                logger?.error(
                    "DynamicAreaHost",
                    e.message ?: "getSettingRegionError",
                    e
                )
            }
            // Reached only when every source was empty or threw. The handler then falls back to
            // the empty string as its region.
            return ""
        }
    }

    companion object {
        /**
         * Shared instance used by DefaultRegionSupplier to resolve the default region.
         */
        val RESOLVER = RegionResolver()
        val FACTORY: ParameterHandlerFactory =
            object : ParameterHandlerFactory() {

                // Called once per annotated parameter; i is the parameter index and is used only
                // in error messages. Types containing type variables or wildcards are rejected
                // first. The annotation must then be an AreaHost instance, so a null or foreign
                // annotation also throws a parameter error.
                override fun <T> createParameterHandler(
                    cloudConfigCtrl: CloudConfigCtrl,
                    method: Method,
                    i: Int,
                    type: Type,
                    annotations: Array<Annotation?>,
                    areaHost: Annotation?
                ): ParameterHandler<T> {
                    if (DimenUtil.hasUnresolvableType(type)) {
                        throw DimenUtil.parameterError(
                            method, i,
                            "Parameter type must not include a type variable or wildcard: %s",
                            type
                        )
                    }

                    return if (areaHost is AreaHost) {
                        AreaHostParameterHandler<T>(
                            cloudConfigCtrl,
                            method,
                            areaHost.fieldName()
                        )
                    } else throw DimenUtil.parameterError(
                        method,
                        i,
                        "Parameter <areaHost> must not be null or empty",
                        type
                    )
                }

                // Lets the framework recognise the parameters whose annotation this factory
                // handles.
                override fun isFrameworkAnnotation(annotation: Annotation?): Boolean {
                    return annotation is AreaHost
                }
            }
    }
}
