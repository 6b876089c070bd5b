package app.host

/** The check-update address must be an http or https url. */
object HostMatcher {
    val PATTERN = Regex("^https?://[^\\s/]+(/\\S*)?$")
}
