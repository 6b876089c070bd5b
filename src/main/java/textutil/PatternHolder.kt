package textutil

import java.util.regex.Pattern

/**
 * The address patterns: [strictPattern] a dotted IPv4 address, [loosePattern] a domain name or an
 * IPv4 address.
 */
object PatternHolder {
    @JvmField
    val strictPattern: Pattern =
        Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")

    @JvmField
    val loosePattern: Pattern =
        Pattern.compile("^(([a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}|(\\d{1,3}\\.){3}\\d{1,3})$")
}
