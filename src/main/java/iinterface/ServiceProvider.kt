package iinterface

/**
 * Gives the dispatchers of a network event what the event's call carries (its attach info).
 */
interface ServiceProvider {
    fun getService(): Any?
}
