/*
 * Hands the form to NotificationBase and always reports Constants.emptyItem as its command.
 */
package unnamed;

final class StyledScreenBinding extends NotificationBase {
    StyledScreenBinding(MainController controller, Object form) {
        super(form);
    }

    public final CommandItem getCommand() {
        return Constants.emptyItem;
    }
}
