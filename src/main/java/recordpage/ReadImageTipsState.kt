package recordpage

/**
 * 为外围耦合代码存储的state
 */
internal object ReadImageTipsState {

    /**
     * 是否显示读取照片权限提示
     */
    var showReadImagePermissionTips = true

    /**
     * Whether the record page offers the read-images tip at all (PopViewController).
     */
    var isSupportReadImageTip = true
}
