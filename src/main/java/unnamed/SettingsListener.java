/*
 * Applies one settings field's chosen value to the account, then refreshes the current settings
 * screen.
 */
package unnamed;

final class SettingsListener implements ItemListener {
	private final FormField item;
	private final SettingsScreen owner;
	
	SettingsListener(SettingsScreen owner, FormField item) {
		this.owner = owner;
		this.item = item;
	}

	public final void onCommand(NotificationBase evt) {
		// The label text decides the setting. values[0] indexes the cleanup options, so a choice
		// of 2 stores the third option's minutes and saves the account.
		if (item.label.equals("Schedule cleanup")) {
			SettingsScreen.getAccount(owner).cleanupMinutes = SettingsScreen
					.getCleanupOptions(owner)[item.values[0]];
			AccountManager.saveAccount(SettingsScreen
					.getAccount(owner));
		} else if (item.label
				.equals("New email notification")) {
			// A value of 1 enables notifications; any other value disables them.
			AccountManager.getInstance().setNotificationsEnabled(
					(item.values[0] == 1));
		}
		SettingsScreen.currentScreenOf(owner).refresh();
	}

}
