package simon.application.jeuxaboire;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "simon.application.jeuxaboire";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 332;
  public static final String VERSION_NAME = "3.3.2";
  /**
   * @deprecated
   * Use "APPLICATION_ID" instead
   **/
  @Deprecated
  public static final String PACKAGE_NAME = APPLICATION_ID;
}
