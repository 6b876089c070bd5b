/*
 * Three build modes, named like CloudEnv2's environments.
 */
package app.mode.enums

enum class BuildMode {

    RELEASE,

    TEST,

    DEV

}
