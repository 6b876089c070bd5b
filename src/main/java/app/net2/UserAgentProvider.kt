/*
 * Contract exposing one user-agent string; UserAgentUtils registers an implementation.
 */
package app.net2

interface UserAgentProvider {
    fun getUserAgent(): String
}
