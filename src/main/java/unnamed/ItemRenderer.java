package unnamed;

public final class ItemRenderer extends Renderer {
    private Widget container;
    private ImageResources itemFactory;

    public ItemRenderer (final ImageResources itemFactory) {
        this.container = new Widget();
        this.itemFactory = itemFactory;
    }

    public final Component bind (final ListView folder, final Object o, final int i, final boolean b) {
        final FolderEntry item = (FolderEntry) o;
        if (b) {
            this.container.getItemStyle().setOpacity (0, false);
            this.container.setIcon (this.itemFactory.getImage (Constants.forItem (item, b)));
            return this.container;
        }
        return this;
    }

    public final Component getHighlight (final ListView folder) {
        return null;
    }
}
