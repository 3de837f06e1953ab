// Stand-in for the MultipleImageSelect library (not served): an album of pictures. The app only
// keeps a list of them, so it has no members.
package unnamed;

public class AlbumItem {
}
