package com.renlano.common.card;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.renlano.common.card";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "brandaPallDomesticAall";
    public static final String FLAVOR_B = "branda";
    public static final String FLAVOR_P = "pall";
    public static final String FLAVOR_apilevel = "aall";
    public static final String FLAVOR_region = "domestic";
}
