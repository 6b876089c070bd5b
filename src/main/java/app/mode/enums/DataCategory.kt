/*
 * Data categories with integer codes: business 0, technical 1.
 */
package app.mode.enums

enum class DataCategory(private val dataType: Int) {

    BIZ(0),   //业务数据

    TECH(1);   //技术数据

    fun value(): Int {
        return dataType
    }
}
