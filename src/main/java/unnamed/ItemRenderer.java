package unnamed;

public final class ItemRenderer extends Renderer {
    private Widget container;
    private ItemFactory itemFactory;

    public ItemRenderer (final ItemFactory itemFactory) {
        this.container = new Widget();
        this.itemFactory = itemFactory;
    }

    public final Component createView (final Folder folder, final Object o, final int i, final boolean b) {
        final Item item = (Item) o;
        if (b) {
            this.container.getItemStyle().setFlag (0, false);
            this.container.setContent (this.itemFactory.create (Constants.forItem (item, b)));
            return this.container;
        }
        return this;
    }

    public final Component getChildView (final Folder folder) {
        return null;
    }
}
