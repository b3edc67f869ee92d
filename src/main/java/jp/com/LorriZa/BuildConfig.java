package jp.com.LorriZa;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
