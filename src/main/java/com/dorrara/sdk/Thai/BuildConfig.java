package com.dorrara.sdk.Thai;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
