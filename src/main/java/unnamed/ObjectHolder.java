package unnamed;

public class ObjectHolder {

    private Object value;

    public ObjectHolder(final Object obj) {
        value = obj;
    }

    public ObjectHolder(Object namedCode, int index) {
        value = namedCode;
    }

    public Object getValue() {
        return value;
    }

    public NamedCode asScreen() {
        if (value instanceof NamedCode) {
            return (NamedCode) value;
        }
        return null;
    }
}
