// Stand-in for the live-card SDK's panel-close behaviour (com.oplus.pantanal.seedling.bean.CancelPanelActionConfigEnum).
package com.oplus.pantanal.seedling.bean

enum class CancelPanelActionConfigEnum {
    Retract,
    Disappear,
}
