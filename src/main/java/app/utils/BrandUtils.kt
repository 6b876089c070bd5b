package app.utils

import android.os.Build
import app.mode.enums.EventKeys

/** Which of the SDK's known brands the device is (1-3), 0 for any other. */
object BrandUtils {
    val brandType: Int by lazy {
        val brand = Build.BRAND ?: ""
        listOf(EventKeys.brandOfType1, EventKeys.brandOfType2, EventKeys.brandOfType3)
            .indexOfFirst { it.isNotEmpty() && it.equals(brand, ignoreCase = true) } + 1
    }
}
