/*
 * Empty holder class whose only member is a private constructor, so no instances exist.
 */
package com.oplus.compat.view;

public class WindowManagerNative {
    private WindowManagerNative() {
    }
}
