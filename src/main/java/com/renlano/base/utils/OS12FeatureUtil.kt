/*
 * Answers device and OS capability questions from system properties, an OS feature flag and the OS
 * major version number. The version and the RSA flag are each read once on first use. The Find X4
 * properties are read on every call.
 */
package com.renlano.base.utils

/**
 * 获取OS 1.2+的功能，新增需求相关
 */
object OS12FeatureUtil {
    const val TAG = "OS12FeatureUtil"

    private const val PROJECT_PROPERTIES_NAME = "ro.boot.prjname"
    private const val PRODUCT_PROPERTIES_NAME = "ro.oplus.version.my_product"
    private const val PROPERTY_RSA4_0 = "ro.oplus.rsa"
    private const val RSA4_0_VALUE = "rsa4-tier3" //RSA4.0机器属性
    private const val OS12_OPLUSFEATURE_NAME = "oplus.software.newsoundrecord.os12_1_function"

    // COLOROS 大版本号
    private const val COLOROS_11_3 = 22
    private const val COLOROS_12_0_VERSION = 23
    private const val COLOROS_13 = 26
    private const val COLOROS_13_2 = 29
    private const val COLOROS_14_1 = 33

    /**
     * Find X4 项目号集合
     */
    private val PRODUCTS_FIND_X4 = arrayOf(
        "21001",
        "21201",
        "21005",
        "21205",
        "21007"
    )

    /**
     * 是否是RSA4.0 PET项目标识
     */
    val isRSA4_0_PET: Boolean by lazy {
        // True only when the property equals the tier value exactly.
        val isRSA = RSA4_0_VALUE == OSDKCompatUtils.getFeatureProperty(PROPERTY_RSA4_0)
        DebugUtil.i(TAG, "is RSA4.0 : $isRSA")
        return@lazy isRSA
    }

    /**
     * 是否是超级录音机创新录音功能有效，兼容低版本，都有效
     */
    @JvmStatic
    fun isSuperSoundRecorderEpicEffective(): Boolean {
        return true
    }

    /**
     * Read once, so every version check here sees the same value for the life of the process.
     */
    private val osVersion by lazy { AddonAdapterCompatUtil.getOplusOSVERSION() }

    @JvmStatic
    fun isColorOs12(): Boolean {
        DebugUtil.i(TAG, "COLOROS_VERSION : $osVersion")
        // Accepts 23, 24 and 25. 26 is excluded because until is exclusive.
        return osVersion in COLOROS_12_0_VERSION until COLOROS_13
    }

    @JvmStatic
    fun isColorOs13OrLater(): Boolean {
        return osVersion >= COLOROS_13
    }

    @JvmStatic
    fun isColorOS11Point3Later(): Boolean {
        // Strictly greater than 22, so 23 is the first accepted value.
        return osVersion > COLOROS_11_3
    }

    @JvmStatic
    fun isFindX4(): Boolean {
        var isFindX4 = false
        // 通过读取 project properties 判断机型
        val projectName = OSDKCompatUtils.getFeatureProperty(PROJECT_PROPERTIES_NAME)
        DebugUtil.i(TAG, "isFindX4 projectName $projectName")
        // The project property takes priority and needs an exact match against the list. Only when
        // it is empty is the product property searched, where any list entry appearing anywhere
        // counts, ignoring case. If both are empty the result is false.
        if (projectName.isEmpty()) {
            val productName = OSDKCompatUtils.getFeatureProperty(PRODUCT_PROPERTIES_NAME)
            DebugUtil.i(TAG, "isFindX4 productName $productName")
            if (productName.isNotEmpty()) {
                for (product in PRODUCTS_FIND_X4) {
                    if (productName.contains(product, true)) {
                        isFindX4 = true
                        break
                    }
                }
            }
        } else {
            isFindX4 = projectName in PRODUCTS_FIND_X4
        }
        DebugUtil.w(TAG, "isFindX4 : $isFindX4")
        return isFindX4
    }

    @JvmStatic
    fun readFeatureByOplusFeature() : Boolean{
        val isFindX4AndNotConfidential = OSDKCompatUtils.getFeatureOldCompat(OS12_OPLUSFEATURE_NAME)
        DebugUtil.w(TAG, "readFeatureByOplusFeature result $isFindX4AndNotConfidential")
        return isFindX4AndNotConfidential
    }

    /**
     *  读取机器特征，是否是 FindX4 且非涉密机
     */
    @JvmStatic
    fun isFindX4AndNotConfidential() : Boolean{
        // The answer comes only from the feature flag, not from the property checks in isFindX4.
        val isFindX4AndNotConfidential = readFeatureByOplusFeature()
        return isFindX4AndNotConfidential
    }
    @JvmStatic
    fun isColorOS14OrLater(): Boolean {
        // Strictly greater than 29, so 30 is the first accepted value.
        return osVersion > COLOROS_13_2
    }
    @JvmStatic
    fun isColorOS14Point1OrLater(): Boolean {
        return osVersion >= COLOROS_14_1
    }
}
