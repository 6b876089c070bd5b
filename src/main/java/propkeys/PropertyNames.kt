package propkeys

/** The system property that marks a device as taking preview configs. */
object PropertyNames {
    const val propertyKey = "persist.sys.cloudconfig.preview"
}
