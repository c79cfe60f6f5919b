package unnamed;

/**
 * Handler of the account form: Next registers the account with the service, Confirm looks up a corporate
 * user's mail settings and shows the form again filled in, Back returns to the account types.
 */
final class AccountFormListener implements ActionListener, Runnable {
	private final MainController owner;
	private final AccountDefinitionForm form;
	private final int mode;

	AccountFormListener(MainController owner, AccountDefinitionForm form, int mode) {
		this.owner = owner;
		this.form = form;
		this.mode = mode;
	}

	public final void actionPerformed(NotificationBase e) {
		CommandItem c = e.getCommand();
		if (c == Constants.NEXT) { // Done is only there until the first key: the fields are still empty
			new Thread(this).start();
		} else if (c == Constants.CONFIRM) {
			String[] fields = new CommaSeparatedFields(com.miravio.utils.AppConfig.corpIspDbUrl + form.usernameField.getText()).getFields();
			if (fields == null || fields[8] == null) {
				MainController.showAlert("Unable to find the mail settings of this user", (byte) 1);
				return;
			}
			owner.corpSettings = fields;
			MainController.corpSettingsFound = true;
			owner.showAccountForm(mode);
		} else if (c == Constants.FORM_BACK) {
			owner.showAccountTypes();
		} else {
			owner.onCommand(e);
		}
	}

	/** Registers the account off the event thread: the service is asked first. */
	public final void run() {
		try {
			AccountManager.getInstance().registerAccount(form.buildAccount());
		} catch (Throwable t) {
			com.miravio.utils.Logger.getInstance().log("Throwable -> " + t);
			MainController.showAlert(t.getMessage() != null ? t.getMessage() : t.toString(), (byte) 1);
		}
	}
}
