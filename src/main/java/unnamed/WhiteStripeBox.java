/*
 * A non-focusable horizontal list drawn on the whiteStripe image.
 */
package unnamed;

public final class WhiteStripeBox extends ListView {

	public WhiteStripeBox(ItemModel root, ImageResources resourceManager) {
		super(root);
		setAlignment(4);
		setOrientation(1);
		getStyle().setBackgroundImage(resourceManager.getImage("whiteStripe"), false);
		setBordered(false);
		getStyle().setPadding(0, 0, 0, 0);
		getStyle().setMargin(0, 0, 0, 0);
		setFocusable(false);
		// Rows are drawn by ItemRenderer using the same resources.
		setRenderer(new ItemRenderer(resourceManager));
	}

	/**
	 * After normal key handling, a selected folder entry's folderType is copied into the account
	 * manager's syncMode. Other selected values leave syncMode unchanged.
	 */
	public final void handleKey(int keyCode) {
		super.handleKey(keyCode);
		Object selected = getSelectedItem();
		if (selected instanceof FolderEntry) {
			FolderEntry wsi = (FolderEntry) selected;
			AccountManager.getInstance().syncMode = wsi.folderType;
		}
	}
	
	public final void setFocus(boolean hasFocus) {
		super.setFocus(hasFocus);
	}
}
