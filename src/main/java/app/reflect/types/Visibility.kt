/*
 * Lists the four visibility levels a callable can report through getVisibility.
 */
package app.reflect.types

enum class Visibility {
    PUBLIC,

    PROTECTED,

    INTERNAL,

    PRIVATE;
}
