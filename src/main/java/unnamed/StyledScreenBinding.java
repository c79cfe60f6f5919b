package unnamed;

final class StyledScreenBinding extends NotificationBase {
    StyledScreenBinding(StyleRegistry registry, Object form) {
        super(form);
    }

    public final CommandItem getStyle() {
        return Constants.STYLED_SCREEN;
    }
}
