/*
 * Declares WindowLayoutInfoTesting as a class with no members or constructor parameters.
 */
package androidx.window.testing.layout

class WindowLayoutInfoTesting
