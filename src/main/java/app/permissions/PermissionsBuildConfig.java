/*
 * Build constants for the permissions module; DEBUG is false because Boolean.parseBoolean(null)
 * returns false rather than throwing.
 */
package app.permissions;

public final class PermissionsBuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.marcoscg.easypermissions";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "1.2";
}
