/*
 * Network kinds, each carrying an integer code in type, from DEFAULT 0 to SUB_WIFI 3.
 */
package app.net.request

/**
 * 网络类型
 */
enum class ConnectionType(val type: Int) {
    DEFAULT(0),
    WIFI(1),
    CELLULAR(2),// 蜂窝
    SUB_WIFI(3);
}
