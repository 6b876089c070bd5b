package app.track4

abstract class TrackAdapter {
    /**
     * Insertion-ordered, and values may be null; subclasses read these in track().
     */
    val params: LinkedHashMap<String, String?> = linkedMapOf()

    abstract fun track()
}
