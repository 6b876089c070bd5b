package wn

/** A form of the text that is safe in a file name: characters other than letters, digits, '.', '_' and '-' become '_'. */
fun String.toFileKey(): String = replace(Regex("[^A-Za-z0-9._-]"), "_")
