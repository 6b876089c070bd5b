package config.core

import app.core.StepExecutor

/** A config loading step whose result is the path or data it produced. */
interface LogCallback : StepExecutor<Any?, Any> {
    fun process(): Any

    override fun execute(): Any = process()
}
