package unnamed;

/** A sticker in the picker: its drawable name and whether it is ticked. */
public class StickerItem {
    private final String name;
    private final boolean selected;

    public StickerItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
