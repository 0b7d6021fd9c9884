package app.xg8.passkeeper;

/**
 * Build-time constants.
 */
public final class BuildConfig {

    /** Application package id. */
    public static final String APPLICATION_ID = "app.xg8.passkeeper";

    /** Version string. */
    public static final String VERSION_NAME = "0.6.5";

    /** Integer version code paired with {@link #VERSION_NAME}. */
    public static final int VERSION_CODE = 91;

    /** Build type. */
    public static final String BUILD_TYPE = "release";

    /** True for debug builds; false for release. */
    public static final boolean DEBUG = false;
}
