package unnamed;

/**
 * Intent keys, preference names and links shared by the screens. Keys that one screen writes under
 * one name and another reads under another hold the same string.
 */
public class AppConstants {
    public static final String PREFS_NAME = "photoblend_prefs";
    public static final String KEY_LAUNCHED = "launched";
    public static final String KEY_INSTALL_STATUS = "install_status";
    public static final String VALUE_INSTALLED = "installed";

    /** The install/apps server; a system property of this name points it elsewhere. */
    public static final String BASE_URL = System.getProperty("photoblend.server", "http://127.0.0.1:8089/");
    public static final String SHARE_APP_LINK = "https://play.google.com/store/apps/details?id=com.torvedex.photoblend";

    public static final String EXTRA_SOURCE_TYPE = "extra_source_type";
    public static final String EXTRA_ACTION_TYPE = "source_type";
    public static final String KEY_SOURCE_TYPE = EXTRA_ACTION_TYPE;
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String KEY_CROP_IMAGE_PATH = EXTRA_IMAGE_PATH;
    public static final String KEY_IMAGE_PATH = "blend_image_path";
    public static final String KEY_BLEND_IMAGE_PATH = KEY_IMAGE_PATH;
    public static final String KEY_FILE_PATH = "file_path";
    public static final String KEY_FINAL_IMAGE_PATH = KEY_FILE_PATH;
}
