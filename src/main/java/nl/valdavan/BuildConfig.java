package nl.valdavan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
