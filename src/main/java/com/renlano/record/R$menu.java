/*
 * Holds integer ids for two menu resources, and the class cannot be instantiated.
 */
package com.renlano.record;

public final class R$menu {
    public static final int menu_back_and_save = 2131558402;
    public static final int menu_picture_select = 2131558408;

    private R$menu() {
    }
}
