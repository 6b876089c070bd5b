package wn

import java.security.MessageDigest

/** A short key for the text that is safe in a file name: the hex MD5 of its UTF-8 bytes. */
fun String.toFileKey(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }
