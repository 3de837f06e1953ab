// Stand-in for the MultipleImageSelect library (not served): one picked picture, by file path.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageItem implements Parcelable {
    public String path;

    public ImageItem(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in.readString());
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
