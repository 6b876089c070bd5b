/*
 * Upload network conditions: any network is level 1, Wi-Fi only is level 2.
 */
package app.mode.enums

/**
 * 网络类型
 */
enum class NetworkType(private val level: Int) {

    NET_TYPE_ALL_NET(1),//任意网络上传

    NET_TYPE_WIFI(2);//Wi-Fi环境上传

    companion object

    fun value(): Int {
        return level
    }
}
