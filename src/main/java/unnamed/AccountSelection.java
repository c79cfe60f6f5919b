package unnamed;

/**
 * Account whose login settings are to be shown next.
 */
final class AccountSelection {
	static boolean pending = false;
	static Account account = null;
}
