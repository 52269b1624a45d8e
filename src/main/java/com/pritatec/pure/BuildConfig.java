package com.pritatec.pure;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
