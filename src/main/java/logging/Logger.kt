package logging

/**
 * The network, config and statistics code names the shared logger Logger; it is [Logger2].
 */
typealias Logger = Logger2
