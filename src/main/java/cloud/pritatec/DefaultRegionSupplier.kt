/*
 * Supplies an AreaHostParameterHandler's default region: the device info's region code, or the
 * RegionResolver result when that code is empty.
 */
package cloud.pritatec

class DefaultRegionSupplier(
    val parameterHandler: AreaHostParameterHandler<*>
) : () -> String {
    override fun invoke(): String {
        return parameterHandler.cloudConfigCtrl.deviceInfo.regionCode.ifEmpty {
            AreaHostParameterHandler.RESOLVER.resolveRegion(
                parameterHandler.cloudConfigCtrl.context,
                parameterHandler.cloudConfigCtrl.logger
            )
        }
    }
}
