/*
 * Empty holder class whose only member is a private constructor, so no instances exist.
 */
package com.oplus.compat.os;

public class UserManagerNative {
    private UserManagerNative() {
    }
}
