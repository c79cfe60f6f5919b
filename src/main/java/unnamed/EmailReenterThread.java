/*
 * Waits half a second, clears the owning form's emailAddress field, then shows an invalid-email
 * alert; an interrupted sleep skips the clearing but still shows the alert.
 */
package unnamed;

final class EmailReenterThread extends Thread {
    private final AccountDefinitionForm owner;

    EmailReenterThread(AccountDefinitionForm owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            Thread.sleep(500L);
            owner.emailAddress.setText("");
        } catch (InterruptedException e) {
            com.miravio.utils.Logger.getInstance().log("InterruptedException ->" + e);
            e.printStackTrace();
        }

        MainController.showAlert("Invalid email address, please reenter.", (byte) 1);
    }
}
