package jp.co.galmemex.biz.util.poweruptool;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "jp.co.galmemex.biz.util.poweruptool.densopoweruptool";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "densoBHT1700";
    public static final int VERSION_CODE = 1229;
    public static final String VERSION_NAME = "1.0.3_r1229";
}
