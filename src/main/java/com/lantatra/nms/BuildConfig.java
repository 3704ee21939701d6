package com.lantatra.nms;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
