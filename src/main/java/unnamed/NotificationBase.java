package unnamed;

public class NotificationBase {

    private Object value;

    public NotificationBase(final Object obj) {
        value = obj;
    }

    public NotificationBase(Object namedCode, int index) {
        value = namedCode;
    }

    public Object getSource() {
        return value;
    }

    public CommandItem getCommand() {
        if (value instanceof CommandItem) {
            return (CommandItem) value;
        }
        return null;
    }
}
