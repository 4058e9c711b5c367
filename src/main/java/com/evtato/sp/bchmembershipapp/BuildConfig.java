package com.evtato.sp.bchmembershipapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evtato.sp.bchmembershipapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "BC_AProduction";
  public static final int VERSION_CODE = 2022111501;
  public static final String VERSION_NAME = "2.1.34";
  // Fields from product flavor: BC_AProduction
  public static final String ENVIRONMENT = "PRODUCTION";
  public static final String FLAVOR_environment = "production";
  public static final String FLAVOR_infra = "BC_A";
  public static final String INFRA = "BC_A";
}
