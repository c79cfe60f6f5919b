package unnamed;

/** Listener of a list model whose data changed. */
public interface MailboxListener {
    void dataChanged(int type, int index);
}
