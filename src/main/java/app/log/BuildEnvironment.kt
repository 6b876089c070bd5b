/*
 * Three build environments, declared in the order release, test, dev.
 */
package app.log

enum class BuildEnvironment {
    RELEASE, TEST, DEV
}
