package com.renlano.convertservice;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "";
  public static final String BUILD_TYPE = "";

  public static final String flytekUrl = "";
  public static final String enbackUrl = "";

  public static final String signture = "";

  public static final String pub = "";
  public static final String sec = "";

}
