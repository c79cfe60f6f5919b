package unnamed;

final class StyledScreenBinding extends NotificationBase {
    StyledScreenBinding(MainController registry, Object form) {
        super(form);
    }

    public final CommandItem getCommand() {
        return Constants.emptyItem;
    }
}
