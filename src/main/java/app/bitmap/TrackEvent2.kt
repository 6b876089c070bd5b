/*
 * Pairs an event group with an event id; its text form is labelled TrackEvent.
 */
package app.bitmap

data class TrackEvent2(val eventGroup: String,val eventId:String) {
    override fun toString(): String {
        return "TrackEvent(eventGroup=$eventGroup, eventId=$eventId)"
    }
}
