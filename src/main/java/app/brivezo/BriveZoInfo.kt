/*
 * Describes one cloud-sync status as a numeric state, a pair of tip texts and an icon resource.
 */
package app.brivezo

interface BriveZoInfo {
    // 云同步的状态
    val state: Int

    // 状态文案
    fun tipText(): Pair<String, String>

    // 图标资源ID
    val tipIconResId: Int
}
