package unnamed;

/**
 * Where saved pictures live on external storage. The folder name is the app_name string, the
 * folder the final screen saves into.
 */
public class StorageConstants {
    public static final String APP_FOLDER_NAME = "Photo Blend";
}
