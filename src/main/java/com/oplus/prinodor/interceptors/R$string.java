/*
 * Holds a single string resource id constant; the private constructor blocks instantiation.
 */
package com.oplus.prinodor.interceptors;

public final class R$string
{
    public static final int app_name = 2131755055;
    
    private R$string() {
    }
}
