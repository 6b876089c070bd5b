/*
 * Enumerates five trace name modes: NONE, HOST, URI, FULL and DEFAULT.
 */
package app.trace

enum class TraceNameMode {
	NONE,
	HOST,
	URI,
	FULL,
	DEFAULT
}
