package com.coloros.soundrecorder;

public final class BuildConfig {

    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.coloros.soundrecorder";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "oneplusPallDomesticAall";

    public static final int VERSION_CODE = 14009025;

    public static final String VERSION_NAME = "14.9.25";

    public static final String FLAVOR_B = "oneplus";

    public static final String FLAVOR_P = "pall";

    public static final String FLAVOR_apilevel = "aall";

    public static final String FLAVOR_region = "domestic";

    public static final String enbackUrl = "";

    public static final String sec = "";

    public static final String flytekUrl = "";

    public static final String signture = "";

    public static final String pub = "";
}
