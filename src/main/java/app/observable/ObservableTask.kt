package app.observable

/** A task run by the config engine's scheduler. */
abstract class ObservableTask : Runnable
