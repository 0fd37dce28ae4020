package com.fm.castillo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
