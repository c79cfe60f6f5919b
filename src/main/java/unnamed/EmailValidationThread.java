/*
 * After a half-second pause, checks the owning form's usernameField text with EmailValidator and
 * shows an alert quoting that text if it fails; an interrupted sleep is logged and the check still
 * runs.
 */
package unnamed;

final class EmailValidationThread extends Thread {
    private final AccountDefinitionForm owner;

    EmailValidationThread(AccountDefinitionForm owner) {
        this.owner = owner;

    }

    public final void run() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            com.miravio.utils.Logger.getInstance().log("InterruptedException ->" + e);
        }

        if (!EmailValidator.isValidEmail(owner.usernameField.getText())) {
            MainController.showAlert("Invalid emails address. Please check: " + owner.usernameField.getText(), (byte) 1);
        }
    }
}
