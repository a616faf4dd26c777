package com.valrotor.dunhuang;

public final class BuildConfig {
    public final static boolean DEBUG=true;
}
