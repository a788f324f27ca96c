/*
 * Build constants for the app module; DEBUG evaluates to false because Boolean.parseBoolean(null)
 * returns false.
 */
package app.config;

public final class AppBuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.intuit.sdp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0.6";
}
