/*
 * A plain mutable record with a numeric id and twenty string columns, and no behavior beyond what
 * a data class generates.
 */
package app.dbutil

/**
 * Every parameter has a default, so a no-argument constructor exists and the fields can be set one
 * at a time.
 */
data class CoreEntity(
    var _id: Long = 0L,
    var data1: String = "",
    var data2: String = "",
    var data3: String = "",
    var data4: String = "",
    var data5: String = "",
    var data6: String = "",
    var data7: String = "",
    var data8: String = "",
    var data9: String = "",
    var data10: String = "",
    var data11: String = "",
    var data12: String = "",
    var data13: String = "",
    var data14: String = "",
    var data15: String = "",
    var data16: String = "",
    var data17: String = "",
    var data18: String = "",
    var data19: String = "",
    var data20: String = "",
)
