/*
 * Copies an edited form field into the AccountForm's account, choosing the target property by the
 * field's label and the account's type. It then saves the account, makes it current and shows the
 * form's current screen. Each type branch first checks that its required strings are non-empty. If
 * any is empty it shows a warning and returns before saving, so one blank required field blocks
 * every save for that account.
 */
package unnamed;

final class FormSubmitListener implements ChangeListener {
    private final FormField item;
    private final AccountForm form;

    FormSubmitListener(AccountForm form, FormField item) {
        this.form = form;
        this.item = item;
    }

    /**
     * Runs on each field change. The descriptor argument is not read; all input comes from the
     * stored field. Account types not listed in the switch skip both update and validation and are
     * saved as they are.
     */
    public final void onValueChanged(NotificationBase descriptor) {
        Account account = AccountForm.getAccount(form);
        switch (account.type) {
            // Type 6 takes both the incoming and the outgoing field sets. The two label chains are
            // tested one after the other, and each label matches at most one branch in total.
            case 6:
                if (item.label.equals("Incoming Server IP/Name")) {
                    account.incomingServer = (String) item.value;
                } else if (item.label.equals("Incoming Username")) {
                    account.username = (String) item.value;
                    account.name = account.username;
                } else if (item.label.equals("Incoming Password")) {
                    account.password = (String) item.value;
                } else if (item.label.equals("Use SSL on incoming")) {
                    // The field's first selected index picks an entry of the form's option values.
                    // Value 1 sets port 993 and any other value sets 143. This overwrites a port
                    // typed earlier, so a custom port has to be entered after the SSL choice.
                    account.incomingSsl = AccountForm.getOptionValues(form)[item.values[0]];
                    if (account.incomingSsl == 1) {
                        account.incomingPort = 993;
                    } else {
                        account.incomingPort = 143;
                    }
                } else if (item.label.equals("Incoming Server port")) {
                    account.incomingPort = item.number;
                }
                if (item.label.equals("Outgoing Server IP/Name")) {
                    account.outgoingServer = (String) item.value;
                } else if (item.label.equals("Outgoing Username")) {
                    account.outgoingUsername = (String) item.value;
                } else if (item.label.equals("Outgoing Password")) {
                    account.outgoingPassword = (String) item.value;
                } else if (item.label.equals("Use SSL on Outgoing")) {
                    // Works as on the incoming side: option value 1 sets 465, anything else sets
                    // 25.
                    account.outgoingSsl = AccountForm.getOptionValues(form)[item.values[0]];
                    if (account.outgoingSsl == 1) {
                        account.outgoingPort = 465;
                    } else {
                        account.outgoingPort = 25;
                    }
                } else if (item.label.equals("Outgoing Server port")) {
                    account.outgoingPort = item.number;
                } else if (item.label.equals("Mail protocol")) {
                    account.protocol = AccountForm.getOptionValues(form)[item.values[0]];
                } else if (item.label.equals("Mail address")) {
                    account.mailAddress = (String) item.value;
                }
                // All four strings must be non-empty, including ones other than the field just
                // edited; otherwise the warning appears and nothing is saved.
                if ((account.username.length() > 0) && (account.password.length() > 0) && (account.incomingServer.length() > 0) && (account.outgoingServer.length() > 0)) {
                    break;
                } else {
                    MainController.showDialog("Warning", "This field is mandatory,please enter the proper value!", (byte) 0, null);
                    return;
                }
            // Types 0 and 9 keep their credentials in accountUser and accountPassword rather than
            // username and password.
            case 0:
            case 9:
                if (item.label.equals("Username")) {
                    account.accountUser = (String) item.value;
                    account.name = account.accountUser;
                } else if (item.label.equals("Password")) {
                    account.accountPassword = (String) item.value;
                }
                if ((account.accountUser.length() > 0) && (account.accountPassword.length() > 0)) {
                    break;
                } else {
                    MainController.showDialog("Warning", "This field is mandatory,please enter the proper value!", (byte) 0, null);
                    return;
                }
            case 10:
                // Type 10 sets username but, unlike types 7, 3, 4 and 5, leaves the display name
                // unchanged.
                if (item.label.equals("Username")) {
                    account.username = (String) item.value;
                } else if (item.label.equals("Password")) {
                    account.password = (String) item.value;
                }
                if ((account.username.length() > 0) && (account.password.length() > 0)) {
                    break;
                } else {
                    MainController.showDialog("Warning", "This field is mandatory,please enter the proper value!", (byte) 0, null);
                    return;
                }
            case 7:
            case 3:
            case 4:
            case 5:
                if (item.label.equals("Username")) {
                    account.username = (String) item.value;
                    account.name = account.username;
                } else if (item.label.equals("Password")) {
                    account.password = (String) item.value;
                }
                if ((account.username.length() > 0) && (account.password.length() > 0)) {
                    break;
                } else {
                    MainController.showDialog("Warning", "This field is mandatory,please enter the proper value!", (byte) 0, null);
                    return;
                }
            case 2:
                if (item.label.equals("Server URL")) {
                    account.serverUrl = (String) item.value;
                } else if (item.label.equals("Username")) {
                    account.username = (String) item.value;
                    account.name = account.username;
                } else if (item.label.equals("Password")) {
                    account.password = (String) item.value;
                } else if (item.label.equals("Account Domain")) {
                    account.domain = (String) item.value;
                }
                // Type 2 requires server URL, username, password and domain to be non-empty before
                // saving.
                if ((account.serverUrl.length() > 0) && (account.username.length() > 0) && (account.password.length() > 0) && (account.domain.length() > 0)) {
                    break;
                } else {
                    MainController.showDialog("Warning", "This field is mandatory,please enter the proper value!", (byte) 0, null);
                    return;
                }
        }
        // Reached only through a break from a branch that passed validation, or through an
        // unlisted account type.
        AccountManager.saveAccount(account);
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.setCurrentAccount(account);
        AccountForm.currentScreenOf(form).show();
    }
}
