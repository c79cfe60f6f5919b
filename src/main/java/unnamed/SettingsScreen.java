/*
 * Field binder for the advanced settings list that makes a SettingsListener for each form field.
 * It exposes the account, the cleanup option values and the controller's current screen through
 * static accessors.
 */
package unnamed;

/**
 * Binder of the advanced settings (cleanup schedule, notification); SettingsListener applies each field.
 */
final class SettingsScreen extends FieldBinder {
	private final MainController owner;
	private final Account account;
	private final int[] cleanupOptions;

	SettingsScreen(MainController m, ListView list, Account account, int[] cleanupOptions) {
		super(list);
		owner = m;
		this.account = account;
		this.cleanupOptions = cleanupOptions;
	}

	/**
	 * Each call builds a new listener bound to this binder and the given field.
	 */
	Object listenerOf(FormField field) {
		return new SettingsListener(this, field);
	}

	static Account getAccount(SettingsScreen b) {
		return b.account;
	}

	static int[] getCleanupOptions(SettingsScreen b) {
		return b.cleanupOptions;
	}

	static ImapMailbox currentScreenOf(SettingsScreen b) {
		return b.owner.currentScreen;
	}
}
