/*
 * Declares the read-only fields of a record: a numeric _id, a sequenceId string and three Long
 * values.
 */
package record

interface RecordEntity {
    val _id: Long
    val sequenceId: String
    val createNum: Long
    val uploadNum: Long
    val eventTime: Long
}
