/*
 * Shared constants kept in a companion object, so callers read them as Constant.X without an
 * instance.
 */
package com.renlano.convertservice.bean

class Constant {

    companion object {
        private const val TAG = "Constant"
        const val LONG_1000 = 1000L
        const val INT_1000 = 1000
        const val INT_0 = 0

        const val SIZE_1M = 1024 * 1024

        /** 值为 4K，并非 1024 */
        const val BUFFER_SIZE_1024 = 1024 * 4

        /**
         * 1024 * 1024 * 500 = 524,288,000 bytes, which still fits in an Int.
         */
        const val SIZE_500M = 1024 * 1024 * 500
        const val SIZE_10M = 1024 * 1024 * 10
        const val INT_60 = 60
        /**
         * 5 * 60 * 60 * 1000 = 18,000,000 ms, which is five hours.
         */
        const val TIME_5H = 5 * 60 * 60 * 1000
        const val APPID = "APP_ID_PLACEHOLDER"

        const val BUFFER_SIZE_4096 = 4096
    }
}
