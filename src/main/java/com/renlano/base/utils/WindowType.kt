/*
 * Three window size classes, listed from smallest to largest.
 */
package com.renlano.base.utils

enum class WindowType {
    SMALL,
    MIDDLE,
    LARGE
}
