package app.device

/**
 * Boxes an incomplete job state, so that it can be kept where a finished value may also stand.
 */
class StateBox(@JvmField val state: Any?)
