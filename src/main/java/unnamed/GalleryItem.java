package unnamed;

import com.google.gson.annotations.SerializedName;

/** One entry of the apps list. */
public class GalleryItem {
    @SerializedName("app_package")
    private String appPackage;

    public String getAppPackage() {
        return appPackage;
    }
}
