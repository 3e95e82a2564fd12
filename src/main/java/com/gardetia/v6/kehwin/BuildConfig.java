package com.gardetia.v6.kehwin;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
