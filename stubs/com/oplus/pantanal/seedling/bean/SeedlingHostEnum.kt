// Stand-in for the live-card SDK's host kinds (com.oplus.pantanal.seedling.bean.SeedlingHostEnum).
package com.oplus.pantanal.seedling.bean

enum class SeedlingHostEnum {
    StatusBar,
    Notification,
}
