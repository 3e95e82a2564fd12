package com.gardetia.v6.dangbei;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
