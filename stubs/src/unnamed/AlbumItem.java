// Stand-in for the MultipleImageSelect library (not served): an album (folder) of pictures.
package unnamed;

import java.util.ArrayList;

public class AlbumItem {
    public String name;
    public final ArrayList<String> paths = new ArrayList<>();

    public AlbumItem(String name) {
        this.name = name;
    }
}
