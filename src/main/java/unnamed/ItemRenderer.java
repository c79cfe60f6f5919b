/*
 * Renders list rows: a selected row gets one shared widget whose icon is looked up from the image
 * resources for that item, while every other row is drawn by the renderer itself, and no highlight
 * component is given.
 */
package unnamed;

public final class ItemRenderer extends Renderer {
    private Widget container;
    private ImageResources itemFactory;

    public ItemRenderer (final ImageResources itemFactory) {
        // One widget is reused for every selected row, so each bind overwrites the icon set by the
        // previous one.
        this.container = new Widget();
        this.itemFactory = itemFactory;
    }

    public final Component bind (final ListView list, final Object value, final int index, final boolean selected) {
        final FolderEntry item = (FolderEntry) value;
        if (selected) {
            this.container.getItemStyle().setOpacity (0, false);
            this.container.setIcon (this.itemFactory.getImage (Constants.forItem (item, selected)));
            return this.container;
        }
        return this;
    }

    public final Component getHighlight (final ListView list) {
        return null;
    }
}
