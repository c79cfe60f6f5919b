/*
 * Holds the owner, account and option values for the login settings list; listenerOf makes a
 * listener for each field, and the static getters let those listeners reach this state.
 */
package unnamed;

/**
 * Binder of an account's login settings (MainController.showLogin); FormSubmitListener applies each field.
 */
final class AccountForm extends FieldBinder {
	private final MainController owner;
	private final Account account;
	private final int[] optionValues;

	AccountForm(MainController owner, ListView list, Account account, int[] optionValues) {
		super(list);
		this.owner = owner;
		this.account = account;
		this.optionValues = optionValues;
	}

	/**
	 * Each call builds a new listener tied to this binder.
	 */
	Object listenerOf(FormField field) {
		return new FormSubmitListener(this, field);
	}

	static Account getAccount(AccountForm b) {
		return b.account;
	}

	static int[] getOptionValues(AccountForm b) {
		return b.optionValues;
	}

	/**
	 * Reads owner.currentScreen at the time of the call, not when the binder was built.
	 */
	static ImapMailbox currentScreenOf(AccountForm b) {
		return b.owner.currentScreen;
	}
}
