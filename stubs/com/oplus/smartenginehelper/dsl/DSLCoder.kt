// Stand-in for the card engine's DSL coder (com.oplus.smartenginehelper.dsl.DSLCoder): collects the
// custom data that a card pack writes, keyed by the data id.
package com.oplus.smartenginehelper.dsl

class DSLCoder {
    val customData: MutableMap<String, Pair<String, String>> = LinkedHashMap()

    fun setCustomData(id: String, tag: String, data: String) {
        customData[id] = tag to data
    }
}
