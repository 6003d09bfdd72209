package com.sytadex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sytadex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "productCi";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "3.4";
  // Fields from product flavor: ci
  public static final String FLAVOR_javaMaxHeapSize1g = "ci";
  // Fields from product flavor: product
  public static final String FLAVOR_javaMaxHeapSize4g = "product";
}
