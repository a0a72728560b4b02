package com.fenvovel.gamebooster;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
