/*
 * Notification whose command is the choice made in a "New mail has arrived" dialog offering View
 * and Dismiss; the thread argument is not kept.
 */
package unnamed;

final class NewMailNotification extends NotificationBase {

	NewMailNotification(NotificationThread notificationThread, Object source) {
	    super(source);
    }

	public final CommandItem getCommand() {
	    return MainController.showDialog("Notification","New mail has arrived", (byte) 3,new CommandItem[]{Constants.VIEW,Constants.DISMISS});
    }

}
