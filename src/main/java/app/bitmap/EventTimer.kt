/*
 * A mutable end time whose equality, hash and text form all depend on endTime alone.
 */
package app.bitmap

class EventTimer {
    var endTime: Long = 0

    override fun toString(): String {
        return "EventTimer(startTime=0, endTime=$endTime)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventTimer) return false
        if (endTime != other.endTime) return false

        return true
    }

    override fun hashCode(): Int {
        // The seed 0L.hashCode() is 0, so the result equals endTime.hashCode().
        var result = 0L.hashCode()
        result = result * 31 + endTime.hashCode()
        return result
    }
}
