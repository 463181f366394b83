package com.dalvilio.subreader;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.subreaderFree";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "General update to UI";
    public static final int VERSION_CODE = 77;
}
