package com.quarinia.jingling100;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
