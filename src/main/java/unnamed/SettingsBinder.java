/*
 * Opens a settings screen on the owner for the selected list row: 0 is login, 1 is rules and 2 is
 * advanced settings.
 */
package unnamed;

/**
 * List listener of the settings menu: Login, Rules, Advanced.
 */
final class SettingsBinder implements ActionListener {
	private final MainController owner;
	private final ListView list;

	SettingsBinder(MainController owner, ListView list) {
		this.owner = owner;
		this.list = list;
	}

	public final void actionPerformed(NotificationBase e) {
		switch (list.getSelectedIndex()) {
		case 0:
			owner.showLogin();
			break;
		case 1:
			owner.showRules();
			break;
		case 2:
			owner.showAdvancedSettings();
			break;
		// Any other index does nothing.
		default:
			break;
		}
	}
}
