/*
 * Draws one list row, which is a plain string, a folder entry or null. A folder entry may also get
 * an unread counter. The one renderer instance is reconfigured on every bind and returned as the
 * row component, so bind rebuilds its style and icon each time. paint then overlays the counter.
 * The two static images must be set before any folder with unread mail or any selected row is
 * drawn.
 */
package unnamed;

public final class InboxItemRenderer extends Renderer {

	/**
	 * Icons for string rows, indexed by row position; this is null unless the array constructor
	 * was used.
	 */
	private Image2[] images;
	/**
	 * Needed for folder rows; only the ImageResources constructor sets it.
	 */
	private ImageResources bundle;
	public static Image2 counterImage;
	private Widget countLabel;
	private int unreadCount = 0;
	private TextFont textFont = TextFont.create(0, 0, 16);
	public static Image2 highlightImage;

	public InboxItemRenderer(Image2[] images) {
		super();
		this.images = images;
	}

	public InboxItemRenderer(ImageResources resourceManager) {
		super();
		bundle = resourceManager;
	}

	public InboxItemRenderer() {
		super();
	}

	/**
	 * Resetting the count first means a string or null row never shows the count left from the
	 * previous folder.
	 */
	public final Component bind(
			ListView list, Object value, int index,
			boolean isSelected) {
		
		unreadCount = 0;		
		if (value == null) { 
			setText("");
		} else if (value instanceof String) {
			setText((String) value);
			// An icon is set only when an image exists at that index. For example, a two-image
			// array gives icons to rows 0 and 1 only.
			if (index > -1) {

				if ((images != null) && (images.length > index)) {
					setIcon(images[index]);
				}
			}
		} else {			
			setAlignment(4);
			FolderEntry folder = (FolderEntry) value;			
			unreadCount = folder.unreadCount;
			// Only folders of type 1 with an account type of zero or more get the account-specific
			// inbox label. All other folders show their own name and a type-based icon.
			if ((folder.folderType != 1) || ((folder.accountType) <= -1)) {
				setText(folder.name);
				switch (folder.folderType) {
					case 2:
						setIcon(bundle.getImage("outbox_mail"));
						break;
					case 3:
						setIcon(bundle.getImage("sent_mail"));
						break;
					case 4:
						setIcon(bundle.getImage("draft_mail"));
						break;
					default:
						setIcon(null);
						break;
				}
			} else {
				switch (folder.accountType) {
					// The global PC-connector flag, or the account's own pcConnector value of 1,
					// selects the PC-Connector label. Otherwise the Enterprise label is used.
					case 0: {
						Account acc = AccountManager.getInstance()
								.getCurrentAccount();
						if (com.miravio.utils.AppFlags.pcConnectorMode
								|| (acc.pcConnector == 1)) {
							setIcon(bundle.getImage("EE"));
							setText("Inbox (PC-Connector)");
						} else {
							setText("Inbox (Enterprise)");
							setIcon(bundle.getImage("EPC"));
						}
						break;
					}
					case 2:
						setText("Inbox (OWA)");
						setIcon(bundle.getImage("OWA"));
						break;
					case 3:
						setIcon(bundle.getImage("gmail_mail"));
						setText("Inbox (Gmail)");
						break;
					case 4:
						setIcon(bundle.getImage("yahoo_mail"));
						setText("Inbox (Yahoo)");
						break;
					case 5:
						setIcon(bundle.getImage("MSN"));
						setText("Inbox (MSN/Homail)");
						break;
					case 6:
						setIcon(bundle.getImage("POP3"));
						setText("Inbox (IMAP/POP3)");
						break;
					case 7:
						setIcon(bundle.getImage("fb_mail"));
						setText("Inbox (Facebook)");
						break;
					case 9:
						setIcon(bundle.getImage("EE"));
						setText("Inbox (PC-Connector)");
						break;
					case 10:
						setIcon(bundle.getImage("POP3"));
						setText("Inbox (Corporate)");
						break;
					// Unlisted account types reuse the gmail_mail icon and take their label text
					// from AccountManager.
					default:
						setIcon(bundle.getImage("gmail_mail"));
						setText("Inbox ("
								+ AccountManager.getAccountTypeName(folder.accountType)
								+ ")");
						break;
				}
			}
		}
		if (unreadCount > 0) {
			// The counter widget is created once and reused; its background is the shared
			// counterImage.
			if (countLabel == null) {
				countLabel = new Widget();
				ItemStyle itemStyle;
				(itemStyle = countLabel.getStyle()).setBackgroundImage(InboxItemRenderer.counterImage, false);
				itemStyle.setColor(0xFFFFFF);
			}
			countLabel.setText("" + unreadCount);
			// The widget is sized to the counter image. Its Y is the row's midpoint minus half
			// that height, so a 40-pixel row with a 20-pixel image gives getY() + 10.
			countLabel.setHeight(InboxItemRenderer.counterImage.getHeight());
			countLabel.setWidth(InboxItemRenderer.counterImage.getWidth());
			// centre the counter vertically on this row
			countLabel.setY(getY() + (getHeight() / 2)
					- (countLabel.getHeight() / 2));
		}
		
		// The whole style is reapplied on every bind because the same instance serves every row.
		ItemStyle itemStyle;
		(itemStyle = getStyle()).setOpacity(0, false);
		itemStyle.setFont(textFont, false);
		itemStyle.setColor(0);
		itemStyle.setBorderWidth(0);
		if (isSelected) {
			itemStyle.setBackgroundImage(InboxItemRenderer.highlightImage, false);
		} else {
			itemStyle.setBackgroundImage(null, false);
		}
		return this;
	}

	/**
	 * The counter's Y is recomputed here because the row's position at paint time can differ from
	 * its position at bind.
	 */
	public final void paint(Painter p) {
		super.paint(p);
		if (countLabel != null && unreadCount > 0) {
			countLabel.setY(getY() + (getHeight() / 2) - (countLabel.getHeight() / 2));
			countLabel.paint(p);
		}
	}

	
	/**
	 * The highlight gets white focused text and no icon.
	 */
	public final Component getHighlight(ListView parent) {
		Component highlight = super.getHighlight(parent);		
		highlight.getStyle().setFocusedTextColor(0xFFFFFF);
	    ((Widget) highlight).setIcon(null);
		return highlight;
	}
}
