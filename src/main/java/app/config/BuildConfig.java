package app.config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "example.app.free.talk2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "partner";
  public static final int VERSION_CODE = 205;
  public static final String VERSION_NAME = "1.2.5";
}
