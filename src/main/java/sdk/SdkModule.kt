package sdk

/**
 * A module of the statistics SDK: its start task and its version.
 */
interface SdkModule {
    fun startTask()

    fun getSdkVersion(): String
}
