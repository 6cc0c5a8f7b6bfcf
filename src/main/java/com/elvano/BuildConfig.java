package com.elvano;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
