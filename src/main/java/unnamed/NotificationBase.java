package unnamed;

public class NotificationBase {

    private Object source;

    public NotificationBase(final Object source) {
        this.source = source;
    }

    public NotificationBase(Object source, int index) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }

    public CommandItem getCommand() {
        if (source instanceof CommandItem) {
            return (CommandItem) source;
        }
        return null;
    }
}
