package com.oplus.recorder.questionnaire;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "oneplusPallDomesticAall";
    public static final String FLAVOR_B = "oneplus";
    public static final String FLAVOR_P = "pall";
    public static final String FLAVOR_apilevel = "aall";
    public static final String FLAVOR_region = "domestic";
    public static final String LIBRARY_PACKAGE_NAME = "com.oplus.recorder.questionnaire";
    public static final String QUESTIONNAIRE_CODE = "20007";
    public static final String QUESTIONNAIRE_ID = "YOUR_QUESTIONNAIRE_ID";
    public static final String QUESTIONNAIRE_KEY = "YOUR_QUESTIONNAIRE_KEY";
}
