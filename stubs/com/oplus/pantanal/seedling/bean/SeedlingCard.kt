// Stand-in for the live-card SDK's card handle (com.oplus.pantanal.seedling.bean.SeedlingCard): one
// card that a host shows, named by its service id.
package com.oplus.pantanal.seedling.bean

data class SeedlingCard(val serviceId: String, val host: SeedlingHostEnum) {
    var cardId: Int = 0
    var cardIndex: Int = 0
    var hostId: Int = 0
}
