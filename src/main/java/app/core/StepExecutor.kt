package app.core

/** One step of loading a config (download, verify, unpack); execute runs it and gives its result. */
interface StepExecutor<in In, out Out> {
    fun execute(): Out
}
