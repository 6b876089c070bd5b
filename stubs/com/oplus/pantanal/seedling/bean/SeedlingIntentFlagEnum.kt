// Stand-in for the live-card SDK's intent flags (com.oplus.pantanal.seedling.bean.SeedlingIntentFlagEnum).
package com.oplus.pantanal.seedling.bean

enum class SeedlingIntentFlagEnum(val flag: Int) {
    START(1),
    END(2),
}
