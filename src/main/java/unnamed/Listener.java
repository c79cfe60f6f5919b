package unnamed;

public interface Listener {
    void onChange(final ItemKey oldKey, final ItemKey newKey, final int size, final int capacity, final String title);
    String describe(final int size, final int capacity, final ItemKey key);
}
